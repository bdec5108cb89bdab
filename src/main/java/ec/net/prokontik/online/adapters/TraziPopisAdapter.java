/*
 * Shows Artikl items as "proID - naziv" rows and filters them by a case-insensitive substring
 * match against each item's getFind() text. The constructor copies the starting list into
 * itemsAll, and every filtering pass searches that copy, so matches can be found again after the
 * visible list has been cleared. performFiltering gathers matches into the shared suggestions list
 * and returns a copy of it. publishResults then clears the adapter and runs a Search task, which
 * posts addAll and notifyDataSetChanged to the Handler made in the constructor.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;

public class TraziPopisAdapter extends ArrayAdapter<Artikl> implements Filterable{

	/**
	 * The same list is handed to super, so ArrayAdapter's clear() and addAll() change it and
	 * getView reads the changed contents.
	 */
	private ArrayList<Artikl> items;
	private ArrayList<Artikl> itemsAll;
	private ArrayList<Artikl> suggestions;
	private int viewResourceId;
	private Handler hand;
	private final String MY_DEBUG_TAG = "TraziPopisAdapter";

	@SuppressWarnings("unchecked")
	public TraziPopisAdapter(Context context, int textViewResourceId, ArrayList<Artikl> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		// A shallow copy: filtering reads from it, so clearing the adapter's list does not empty
		// the source of future matches.
		this.itemsAll = (ArrayList<Artikl>) items.clone();
		this.suggestions = new ArrayList<Artikl>();
		this.viewResourceId = textViewResourceId;
		// A Handler built without arguments is bound to the looper of the thread that runs this
		// constructor, so posted work runs on that thread.
		hand = new Handler();		
		// dff and dfff are already set by their field initializers here; the patterns give three
		// and two decimals, e.g. 1234.5 becomes "1.234,500" and "1.234,50" with German separators.
		dff.applyPattern("#,##0.000");
		dfff.applyPattern("#,##0.00");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(viewResourceId, null);
		}
		Artikl artikl = items.get(position);
		if (artikl != null) {
			TextView txtPopis = (TextView) v.findViewById(R.id.txtPopisFilter);
			txtPopis.setTextColor(Color.BLACK);
			// Even positions (0, 2, 4) get the coloured background and odd ones are transparent,
			// so rows alternate.
			if(position%2 == 0){
				txtPopis.setBackgroundColor(Color.parseColor("#FFF4B5"));
			}else{
				txtPopis.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if (txtPopis != null) {
				txtPopis.setText(artikl.getProID()+ " - " + artikl.getNaziv());
			}
		}
		return v;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			// Autocomplete writes the chosen item's naziv into the text field, not the "proID -
			// naziv" row text.
			return ((Artikl) resultValue).getNaziv();
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint gives empty results with count 0, which publishResults ignores.
			// The shown list is left as it was.
			if(constraint != null) {
				suggestions.clear();
				for (Artikl p : itemsAll) {
					// Both sides are lowercased, so the constraint "ab" matches find text "XABY".
					if(p.getFind().toLowerCase().contains(constraint.toString().toLowerCase())){
						suggestions.add(p);
					}
				}
				FilterResults filterResults = new FilterResults();
				// The results hold a copy of the shared suggestions list, which is cleared again on
				// the next filtering pass.
				filterResults.values = new ArrayList<Artikl>(suggestions);
				filterResults.count = suggestions.size();
				System.out.println("SUGESTIJE: " + suggestions.size() + " *****************************");
				if (!suggestions.isEmpty()) {
					System.out.println("Artikl :"+suggestions.get(0));
				}
				return filterResults;
			} else {
				return new FilterResults();
			}		
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<Artikl> filterList = (ArrayList<Artikl>) results.values;
			// When nothing matches, count is 0 and the list keeps its previous contents instead of
			// going empty.
			if(results != null && results.count > 0) {
				clear();
				Search search = new Search();
				try{
					// get() waits for doInBackground to finish. The posted Runnable then runs on
					// the Handler's thread after this method returns.
					search.execute(filterList).get();
				}catch(Exception e){
					Log.e("PEEEETAAAAAAAA","AutoCompletaError: " + e.getMessage() + "  " + e.getCause() + " " + e.getLocalizedMessage());
				}
			}
		}
	};

	private class Search extends AsyncTask<ArrayList<Artikl>, Void, ArrayList<Artikl>>{
		ArrayList<Artikl> result;
		@Override
		protected ArrayList<Artikl> doInBackground(ArrayList<Artikl>... arrayLists) {
			result = new ArrayList<Artikl>();
			for (Artikl artikl : arrayLists[0]) {					
				result.add(artikl);
			}
			hand.post(new Runnable() {
				@Override
				public void run() {
					addAll(result);
					notifyDataSetChanged();
				}
			});
			return result;
		}
	};

	private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
	/**
	 * These casts give the static instances, so applyPattern in each constructor changes formats
	 * shared by every adapter.
	 */
	DecimalFormat dff = (DecimalFormat) decForm;
	private static final Format decFormMpc = DecimalFormat.getInstance(Locale.GERMANY);
	DecimalFormat dfff = (DecimalFormat) decFormMpc;



	public ArrayList<Artikl> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(ArrayList<Artikl> suggestions) {
		// Later filtering passes fill whichever list is set here.
		this.suggestions = suggestions;
	}

	public ArrayList<Artikl> getItems() {
		return items;
	}

	public void setItems(ArrayList<Artikl> items) {
		// getView reads this field, while clear() and addAll() act on the list given to super.
		this.items = items;
	}

}
