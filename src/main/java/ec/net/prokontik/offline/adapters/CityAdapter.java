/*
 * A Filterable adapter for City items. addCities stores the given list as both the displayed list
 * and the unfiltered source tmpCities. ValueFilter builds either a list of copied matches or a
 * clone of the whole source on the filter's worker thread. publishResults then swaps that list in
 * as the displayed one and notifies the view.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.City;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter implements Filterable {
	
	private Context context;
	private ArrayList<City> cities;
	/**
	 * The unfiltered source list. After addCities it is the same object as cities until the first
	 * filter result replaces cities.
	 */
	private ArrayList<City> tmpCities;
	private ValueFilter valueFilter;
	
	public CityAdapter( Context context ) {
		this.context = context;
		cities = new ArrayList<City>();
	}
	
	public void addCities( ArrayList<City> cities ) {
		this.cities = cities;
		tmpCities = cities;
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing right after addCities also empties tmpCities, because both fields reference the
	 * same list at that point.
	 */
	public void removeCities() {
		cities.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int index) {
		return cities.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if ( view == null ) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			view = vi.inflate(R.layout.city_item, null);
		}
		
		City city = (City) getItem(position);
		
		TextView txtCity = (TextView) view.findViewById(R.id.txtCity);
		txtCity.setText( city.getName() );		
		
		return view;
	}
	
	@Override
	public Filter getFilter() {
		if ( valueFilter == null ) {
			valueFilter = new ValueFilter();
		}
		return valueFilter;
	}
	
	private class ValueFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			// Works on a shallow clone of the source, so later filtering never hands out the
			// source list object itself. With no source yet, it uses an empty list.
			ArrayList<City> cities = tmpCities != null ? ( ArrayList<City> ) tmpCities.clone() : new ArrayList<City>();
			
			FilterResults filterResults = new FilterResults();
			
			if ( constraint != null && constraint.length() > 0 ) {			
				ArrayList<City> tempList = new ArrayList<City>();				
				for ( int idx = 0; idx < cities.size(); idx++ ) {
					// Matching is a case-insensitive substring test. For example, constraint "sa"
					// becomes "SA" and matches the name "Sarajevo" via "SARAJEVO".
					if ( cities.get(idx).getName().toUpperCase().contains( constraint.toString().toUpperCase() ) ) {
						// Each match is copied into a new City that carries only the name and zip
						// code.
						City city = new City();
						
						city.setName( cities.get(idx).getName() );
						city.setZipCode( cities.get(idx).getZipCode() );						
						
						tempList.add(city);
					}
				}			
				filterResults.count = tempList.size();
				filterResults.values = tempList;
			} else {
				// A null or empty constraint yields the full cloned source, which restores the
				// unfiltered list.
				filterResults.count = cities.size();
				filterResults.values = cities;								
			}
			return filterResults;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and replaces the displayed list with the result list, so
			// getCount and getItem follow the filter from then on.
			cities = (ArrayList<City>) results.values;
			notifyDataSetChanged();
		}		
	}

}
