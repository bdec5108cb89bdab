/*
 * Fills the side menu with AppSettings items from the left_draw_item layout. Each row shows an
 * icon string drawn in the Font Awesome font from the assets next to a text label. The list starts
 * empty and can be replaced, emptied or added to, and each change triggers a redraw.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.AppSettings;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppSettings> settings;

    public SettingsAdapter(Context context){
        this.context = context;
        this.settings = new ArrayList<AppSettings>();
    }

    public void addAllSettings(ArrayList<AppSettings> settingList){
        // Keeps the caller's list itself; a later addSettings adds to that same list.
        settings = settingList;
        notifyDataSetChanged();
    }

    public void removeAllSettings(){
        // A new list is used, so the list passed to addAllSettings is not cleared.
        this.settings = new ArrayList<AppSettings>();
        notifyDataSetChanged();
    }

    public void addSettings(AppSettings set){
        // Appends to whichever list is current, the caller's own list included.
        settings.add(set);
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return settings.size();
    }

    @Override
    public Object getItem(int position){
        return settings.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        if(view==null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.left_draw_item, null);
        }

        AppSettings set = (AppSettings)getItem(position);
        
        // The font is loaded from assets on every getView; Typeface.createFromAsset throws a
        // RuntimeException if the file is missing.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"fontawesome-webfont.ttf");

        TextView imgSet = (TextView)view.findViewById(R.id.imgSettings);
        imgSet.setTypeface(font);
        TextView txtSet = (TextView)view.findViewById(R.id.txtSettings);

        // The image string is drawn in the icon font, so its characters appear as glyphs rather
        // than letters.
        imgSet.setText(set.getImage());
        txtSet.setText(set.getLabel());
        return view;
    }
}
