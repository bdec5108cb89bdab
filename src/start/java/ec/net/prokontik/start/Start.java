/*
 * Robolectric test that starts the server through SqlServerStandIn, brings up the launcher
 * activity, prints every visible text of its window and saves a PNG snapshot. start() builds the
 * activity through setup() so it is created, started and resumed, then walks the decor view with
 * print and draws it into a bitmap. print recurses depth-first and skips an invisible view
 * together with all of its children.
 */
package ec.net.prokontik.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ec.net.prokontik.online.activity.ProkontikActivity;
import ec.net.prokontik.stubs.sqlserver.SqlServerStandIn;

/** Starts the app in Robolectric: the server stand-in, then the launcher activity; prints its texts, draws target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SqlServerStandIn.start();
        // setup() runs the whole lifecycle up to resume, so the layout is inflated and measured
        // before it is read.
        Activity activity = Robolectric.buildActivity(ProkontikActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets draw() paint
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint in square brackets, so empty inputs still show
            // which field they are.
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
