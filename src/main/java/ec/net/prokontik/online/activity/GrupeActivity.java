/*
 * Builds a three-level cascading group picker where each spinner's choice decides what the next
 * spinner lists. On creation it loads the top-level groups (parent id 0) from the local database
 * into the first spinner. Selecting a group looks up its children and gives them to the second
 * spinner, and selecting there fills the third the same way. Each selection writes its id into a
 * public static field, so other code can read the picked group, subgroup and sub-subgroup through
 * the static getters after this screen is gone.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ec.net.prokontik.R;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Grupa;

import java.util.ArrayList;

public class GrupeActivity extends Activity{

	private DBHelper db;
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;

	private ArrayList<Grupa> grupe;

	/**
	 * These ids are static, so they are shared across all instances and outlive the activity; each
	 * one holds the last selection made at its level until a later selection overwrites it.
	 */
	public static int grupaID;
	public static int podGrupaID;
	public static int podPodgrupaID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This replaces the process-wide default handler, so it applies to uncaught exceptions on
		// every thread, not only this screen's.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, GrupeActivity.class));

		setContentView(R.layout.dialog_grupe);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//getting instance of local db
		db = new DBHelper(this, 1, false);

		//initialise array from which spinners are initialised
		grupe = DBHelper.getGrupe(db, 0);

		// Must run after grupe is loaded, because the first spinner's adapter is built directly
		// from that list.
		initSpnGrupe();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initSpnGrupe(){
		// The three spinners are looked up together here because each selection listener below
		// writes into the next spinner's adapter.
		spnGrupe = (Spinner) findViewById(R.id.spnDlgGrupe);
		spnPodgrupe = (Spinner) findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner) findViewById(R.id.spnDlgPpodgrupa);

		//initialise adapter for grupe
		ArrayAdapter<Grupa> adapter = new ArrayAdapter<Grupa>(this, android.R.layout.simple_spinner_dropdown_item, grupe);
		spnGrupe.setAdapter(adapter);

		//onclick listener of grupe spinner
		spnGrupe.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				//get grupaID
				Grupa g = (Grupa) spnGrupe.getSelectedItem();
				grupaID = g.getId();

				int id2;

				//if grupaID stays unchanged it's 0
				//if grupa is changed appropriate grupaID is assigned
				if(grupaID != 0){
					id2 = grupaID;
				} else {
					id2 = 0;
				}

				//get Array of grupe with parentId = grupa.getId()
				ArrayList<Grupa> parnerGrupe = DBHelper.getGrupe(db, id2);

				//initialise grupe adapter
				ArrayAdapter<Grupa> adapter = new ArrayAdapter<Grupa>(GrupeActivity.this, android.R.layout.simple_spinner_dropdown_item, parnerGrupe);
				// Setting a new adapter replaces the subgroup list; once the spinner selects its
				// first entry, that spinner's listener runs in turn and refills the third level.
				spnPodgrupe.setAdapter(adapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		//onclick listener of podgrupe spinner
		spnPodgrupe.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				//get podGrupaID
				Grupa g = (Grupa) spnPodgrupe.getSelectedItem();
				podGrupaID = g.getId();

				int id2;

				//if podgrupaID stays unchanged it's 0
				//if podgrupa is changed appropriate podGrupaID is assigned
				if(podGrupaID != 0){
					id2 = podGrupaID;
				} else {
					id2 = 0;
				}

				//get Array of grupe with parentId = podgrupa.getId()
				ArrayList<Grupa> parnerGrupe = DBHelper.getGrupe(db, id2);

				//initialise grupe adapter
				ArrayAdapter<Grupa> adapter = new ArrayAdapter<Grupa>(GrupeActivity.this, android.R.layout.simple_spinner_dropdown_item, parnerGrupe);
				// Filled with the children of the chosen subgroup, using the same parent-id lookup
				// as the level above.
				spnPodPodgrupe.setAdapter(adapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		//onclick listener of podpodgrupe spinner
		spnPodPodgrupe.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//get podPodGrupaID
				Grupa g = (Grupa) spnPodPodgrupe.getSelectedItem();
				// The last level has no children to load, so its listener only records the id.
				podPodgrupaID = g.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});
	}

	/**
	 * Returns 0 until a group has been selected, because static int fields start at 0.
	 */
	public static int getGrupaID() {
		return grupaID;
	}

	public static int getPodGrupaID() {
		return podGrupaID;
	}

	public static int getPodPodgrupaID() {
		return podPodgrupaID;
	}

}
