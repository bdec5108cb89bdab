/*
 * Shows a dialog with a single switch for a partner search by city, as its title says, stored as a
 * boolean in the MyPrefs shared preferences. The switch starts from the stored value, or false
 * when the key is absent. Each click writes the new state straight away, so other code reading the
 * key sees it without waiting for the dialog to close.
 */
package ec.net.prokontik.offline.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import ec.net.prokontik.R;

public class SearchCityDialog extends DialogFragment{
	/**
	 * This is the key inside MyPrefs, not the name of a preferences file.
	 */
	public static final String SEARCH_CITY_PREF = "net.ec.prokontik.searchcityprefs";
	private SharedPreferences prefs;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		prefs = this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Pretraga partnera po gradu");
		LayoutInflater inflater = (LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.search_city_dialog, null);
		final Switch switchCity = (Switch) v.findViewById(R.id.switchCity);
		boolean pretragaPoGradu = prefs.getBoolean(SEARCH_CITY_PREF, false);
		if(pretragaPoGradu)
			switchCity.setChecked(true);
		else
			switchCity.setChecked(false);
		switchCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ch = switchCity.isChecked();
				SharedPreferences.Editor editor = prefs.edit();
				if(ch)
					editor.putBoolean(SEARCH_CITY_PREF, true);
				else
					editor.putBoolean(SEARCH_CITY_PREF, false);
				// commit writes synchronously on the UI thread before the click handler returns.
				editor.commit();
			}
		});
		builder.setView(v);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}
}
