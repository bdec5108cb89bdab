/*
 * Shows a dialog with one switch that reads and writes a boolean preference. The value is stored
 * under SEARCH_CITY_PREF in the private "MyPrefs" preferences file. When the dialog is built, the
 * switch takes the stored value. Each click writes the switch's new state straight back, so the
 * value is saved on every toggle and not when the dialog closes.
 */
package ec.net.prokontik.online.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Switch;

import ec.net.prokontik.R;

public class SearchCityDialog extends DialogFragment {
	
	/**
	 * This is the key inside the "MyPrefs" file, not a file name, so anything reading this flag
	 * has to open that same file.
	 */
	public static final String SEARCH_CITY_PREF = "net.ec.prokontik.searchcityprefs";
	
	private SharedPreferences prefs;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
		
		prefs = getActivity().getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		//title
		builder.setTitle("Pretraga partnera po gradu");
		
		//inflate the layout
		LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.search_city_dialog, null);
	
		final Switch switchCity = (Switch) view.findViewById(R.id.switchCity);
	
		// A missing key reads as false, so the switch starts off on first use.
		if(prefs.getBoolean(SEARCH_CITY_PREF, false)){
			switchCity.setChecked(true);
		}else {
			switchCity.setChecked(false);
		}
		
		switchCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener runs after the switch has toggled, so isChecked() already
				// gives the new state to be saved.
				boolean ch = switchCity.isChecked();
				SharedPreferences.Editor ed = prefs.edit();
				if(ch){
					ed.putBoolean(SEARCH_CITY_PREF, true);
				}else{
					ed.putBoolean(SEARCH_CITY_PREF, false);
				}
				// commit() writes to storage at once on the UI thread before the listener returns.
				ed.commit();
			}
		});	
		
		builder.setView(view);
		
		Dialog d = builder.create();
		d.setCancelable(false);
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		return d;
	}
}
