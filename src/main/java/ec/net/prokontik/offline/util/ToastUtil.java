/*
 * Builds an error toast with a custom view and returns it configured but not shown, so the caller
 * must call show() itself.
 */
package ec.net.prokontik.offline.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;

public class ToastUtil {

    /**
     * Wraps a 15sp red TextView in a LinearLayout that has the error background and 20px padding
     * on each side. The toast is then centered with a vertical offset of 50 and given the long
     * duration.
     */
    public static Toast createErrorToast(Context ctx, String msg) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setBackgroundResource(R.drawable.error_toast_background);
        TextView text = new TextView(ctx);
        text.setTextColor(Color.RED);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setText(msg);
        layout.addView(text);
        layout.setPadding(20, 20, 20, 20);
        Toast toast = new Toast(ctx);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }
}
