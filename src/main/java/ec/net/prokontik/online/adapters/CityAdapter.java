/*
 * Backs a filterable list of cities and shows each city's name. addCities supplies the full list,
 * which is kept both as the displayed list and as the source for filtering. The ValueFilter
 * returned by getFilter builds a list of the cities whose names contain the typed text.
 * publishResults then swaps that list in for display, so a later search still starts from the full
 * source rather than from the previous result.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.City;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter implements Filterable{

	private Context context;
	private ValueFilter valueFilter;
	private ArrayList<City> cities;
	private ArrayList<City> tmpCities;
	
	public CityAdapter(Context context){
		this.context = context;
		cities = new ArrayList<City>();		
	}
			
	/**
	 * Both fields point at the passed list itself; no copy is made.
	 */
	public void addCities(ArrayList<City> cities){
		this.cities = cities;
		tmpCities = cities;
		notifyDataSetChanged();
	}
	
	public void removeCities(){
		cities.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {		
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.city_item, null);

		}
		else
			v = convertView;
		
		City city = (City)getItem(position);
		TextView city_name = (TextView)v.findViewById(R.id.txtCity);
		city_name.setText(city.getName());		
		return v;
	}

	@Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }
	
	private class ValueFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
        	// start every search from the full, unfiltered list
        	ArrayList<City> cities = tmpCities != null ? (ArrayList<City>) tmpCities.clone() : new ArrayList<City>();
            FilterResults results = new FilterResults();
       
			if(constraint != null && constraint.length() > 0){
				ArrayList<City> lista = new ArrayList<City>();			
				
				for(int i = 0; i<cities.size(); i++){	
					
					// Matching ignores case by upper-casing both sides, so the text "ab" matches a
					// name "Cab"; each match is copied into a new City that carries only the name
					// and zip code.
					if(cities.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())){
						City c = new City();
						c.setName(cities.get(i).getName());
						c.setZipCode(cities.get(i).getZipCode());
						lista.add(c);
					}
				}

				results.count = lista.size();
				results.values = lista;
			}
			else{
				// An empty or null constraint returns the whole copied source, which restores the
				// unfiltered list.
				results.count = cities.size();
				results.values = cities;
			}
			return results;
        }


        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
        	        	
        	cities = (ArrayList<City>) results.values;
            notifyDataSetChanged();
            }
 
    }
}
