/*
 * Shows a list of Artikl items by name; each row is an artikl layout whose AutoCompleteTextView
 * holds the item's naziv.
 */
package ec.net.prokontik.online.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.util.List;

public class CustomViewAdapterArtikli extends BaseAdapter{
	
	private List<Artikl> artikli;
	private LayoutInflater inflater;  

    public CustomViewAdapterArtikli(Activity activity, List<Artikl> list){
  		  
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.artikli = list;  
    } 
    @Override
    public int getCount() {
        return artikli.size();
    } 

    @Override
    public Object getItem(int position) {
        return artikli.get(position);
    } 

    @Override
    public long getItemId(int position) {
        // Returns the item's auto id, so the id stays tied to the item rather than to its place in
        // the list.
        return artikli.get(position).getAutoId();
    } 

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	
    	Artikl a = artikli.get(position);
                
        // A row is inflated only when no recycled view is passed, so inflation happens only for
        // rows not yet created.
        if(view == null){           
            view = inflater.inflate(R.layout.artikl, null);           
        }
        
        AutoCompleteTextView txtV = (AutoCompleteTextView)view.findViewById(R.id.acArtikli);
        // setText replaces any existing text, so a recycled view shows only the current name.
        txtV.setText(a.getNaziv());    
                        
        return view;
    }
}
