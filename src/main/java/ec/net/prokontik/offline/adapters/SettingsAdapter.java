/*
 * Fills a list with AppSettings entries in rows of the left_draw_item layout, each pairing an icon
 * with a label. The icon is the text from getImage drawn in the fontawesome-webfont.ttf font from
 * the app's assets.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.AppSettings;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

    private ArrayList<AppSettings> settings;
    private Context context;

    public SettingsAdapter(Context context) {

        this.context = context;
        this.settings = new ArrayList<>();

    }

    /**
     * Keeps the caller's list itself; later addSettings calls append to that same list.
     */
    public void addAllSettings(ArrayList<AppSettings> settings){

        this.settings = settings;
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list, leaving any list earlier passed to addAllSettings untouched.
     */
    public void removeAllSettings(){

        this.settings  = new ArrayList<>();
        this.notifyDataSetChanged();

    }

    public void addSettings(AppSettings s){

        this.settings.add(s);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.settings.size();
    }

    @Override
    public Object getItem(int position) {
        return this.settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if(view == null){

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.left_draw_item, null);

        }

        AppSettings s = (AppSettings) this.getItem(position);

        // The font is loaded from the asset file on every getView call; a missing asset file makes
        // this throw.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        TextView img = (TextView) view.findViewById(R.id.imgSettings);
        img.setTypeface(font);
        TextView txt = (TextView) view.findViewById(R.id.txtSettings);

        img.setText(s.getImage());
        txt.setText(s.getLabel());

        return view;
    }
}
