/*
 * Lets the user pick a from and to date, then loads PoslovnaAnalitikaDAO.getAllPoslovnuAnalitiku
 * for that range into the main list. Tapping a row runs a second AsyncTask that loads the details
 * for that row's id and the same range into a list inside an alert dialog. The DatumOd and DatumDo
 * fields are set by initDates and by the date pickers, and both tasks read them when they start.
 * Each task's query runs off the UI thread, and its onPostExecute sets the matching list's adapter
 * on the UI thread.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.PoslovnaAnalitikaAdapter;
import ec.net.prokontik.online.dao.PoslovnaAnalitikaDAO;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.PoslovnaAnalitika;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PoslovnaAnalitikaActivity extends Activity {

	private EditText editDatumOd;
	private EditText editDatumDo;
	private DatePickerDialog datePickerDatumOd;
	private DatePickerDialog datePickerDatumDo;
	/**
	 * Starts as the first of January of the current year and is replaced, not changed in place, by
	 * the from picker.
	 */
	private Date DatumOd;
	/**
	 * Starts as the last day of the current month and is replaced by the to picker.
	 */
	private Date DatumDo;
	private Button btnPrikaziAnalitiku;
	private View dialogView;
	private AlertDialog.Builder dialog;
	private ListView listAnalitika;
	private ListView listAnalitikaDetalj;
	private ProgressDialog prDialog;
	private List<PoslovnaAnalitika> poslovnaAnalitikaList;
	private List<PoslovnaAnalitika> poslovnaAnalitikaDetaljList;
	private SharedPreferences prefs;

	private String online;
	/**
	 * Static and shared, but used only on the UI thread, in onCreate and in the picker callbacks;
	 * day 7 of March prints as 07.03 followed by the four-digit year.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"dd.MM.yyyy");
	private Handler handler;

	final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, PoslovnaAnalitikaActivity.class));

		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_poslovna_analitika);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		handler = new Handler();

		setTitle("Poslovna analitika");

		prDialog = new ProgressDialog(PoslovnaAnalitikaActivity.this);
		prDialog.setMessage(getResources().getText(R.string.pDialogMessage));

		initDates();
		initDialog();
		initLists();
		initBtns();
	}

	private void initDates() {
		editDatumOd = (EditText) this.findViewById(R.id.editDateOd);
		// TYPE_NULL keeps the field from being edited by typing, so it changes only through the
		// picker opened on click.
		editDatumOd.setInputType(InputType.TYPE_NULL);
		DatumOd = new Date();

		final Calendar calendarOd = Calendar.getInstance();
		calendarOd.setTime(DatumOd);
		// A date on day 20 of any month becomes day 1, then January, in the same year; the current
		// time of day is kept.
		calendarOd.set(Calendar.DAY_OF_MONTH, 1);
		calendarOd.set(Calendar.MONTH, Calendar.JANUARY);
		DatumOd = calendarOd.getTime();

		editDatumOd.setText(sdf.format(DatumOd));
		// asignacion del evento clic para mostrar el calendario
		editDatumOd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDatumOd.show();
			}
		});

		editDatumDo = (EditText) this.findViewById(R.id.editDateDo);
		editDatumDo.setInputType(InputType.TYPE_NULL);
		DatumDo = new Date();

		final Calendar calendarDo = Calendar.getInstance();
		calendarDo.setTime(DatumDo);
		// getActualMaximum gives the length of the current month, for example 30 in April or 29 in
		// a leap-year February.
		calendarDo.set(Calendar.DAY_OF_MONTH,
				calendarDo.getActualMaximum(Calendar.DAY_OF_MONTH));

		DatumDo = calendarDo.getTime();

		editDatumDo.setText(sdf.format(DatumDo));
		// asignacion del evento clic para mostrar el calendario
		editDatumDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDatumDo.show();
			}
		});

		// asignacion del listener DatePickerDialog con el metodo onDateSet
		datePickerDatumOd = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based like Calendar.MONTH, so it passes straight
						// through; the time of day is the current one, not midnight.
						newDate.set(year, monthOfYear, dayOfMonth);
						DatumOd = newDate.getTime();

						editDatumOd.setText(sdf.format(DatumOd));
					}
				}, calendarOd.get(Calendar.YEAR),
				calendarOd.get(Calendar.MONTH),
				calendarOd.get(Calendar.DAY_OF_MONTH));
		datePickerDatumOd.setTitle("Izaberite datum od:");

		datePickerDatumDo = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						DatumDo = newDate.getTime();

						editDatumDo.setText(sdf.format(DatumDo));
					}
				}, calendarDo.get(Calendar.YEAR),
				calendarDo.get(Calendar.MONTH),
				calendarDo.get(Calendar.DAY_OF_MONTH));
		datePickerDatumDo.setTitle("Izaberite datum do:");
	}

	private void initDialog() {
		// Builds the dialog description, not the dialog itself; every dialog.show() in the list
		// click makes a new AlertDialog from this builder.
		dialog = new AlertDialog.Builder(PoslovnaAnalitikaActivity.this);
		dialog.setCancelable(false);
		dialogView = ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_poslovna_analitika, null);
		dialog.setView(dialogView);
		listAnalitikaDetalj = (ListView) dialogView
				.findViewById(R.id.listDetaljAnalitika);
		dialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rebuilds the builder with a freshly inflated view and detail list before
						// dismissing, so the next show does not reuse the view just shown.
						initDialog();
						dialog.dismiss();
					}
				});
	}

	private void initLists() {
		listAnalitika = (ListView) this.findViewById(R.id.listAnalitika);

		listAnalitika.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (DatumOd != null && DatumDo != null) {
							// position indexes poslovnaAnalitikaList, the list behind the current
							// adapter, so it matches the tapped row; the id is cast to long to fit
							// the Long arguments.
							new UcitajPoslovnuAnalitikuDetalj()
									.execute(DatumOd.getTime(),
											DatumDo.getTime(),
											(long) poslovnaAnalitikaList
													.get(position).getId());

						} else {
							Toast.makeText(PoslovnaAnalitikaActivity.this,
									"NISTE ODABRALI DATUME...",
									Toast.LENGTH_LONG).show();
						}
						// The dialog is shown at once, even when no dates are set; the task fills
						// its list when the query ends, and a failed load leaves the list empty.
						dialog.show();
					}
				});
	}

	private void initBtns() {
		btnPrikaziAnalitiku = (Button) this.findViewById(R.id.btnPrikaziAnalitiku);
		btnPrikaziAnalitiku.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DatumOd != null && DatumDo != null) {
							// onPostExecute assigns the list and fills the list view from it.
							new UcitajPoslovnuAnalitiku().execute(DatumOd, DatumDo);

						} else {
							Toast.makeText(PoslovnaAnalitikaActivity.this,
									"NISTE ODABRALI DATUME...",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Loads the detail rows for one item and shows them in the dialog's list.
	 */
	private class UcitajPoslovnuAnalitikuDetalj extends
			AsyncTask<Long, Integer, List<PoslovnaAnalitika>> {

		List<PoslovnaAnalitika> result;

		// arg: datum od (ms), datum do (ms), id analitike
		@Override
		protected List<PoslovnaAnalitika> doInBackground(Long... arg) {
			// The dates are rebuilt from milliseconds, and the id is narrowed back to int.
			result = PoslovnaAnalitikaDAO.getDetaljPoslovnuAnalitiku(
					arg[2].intValue(), new Date(arg[0]), new Date(arg[1]));
			return result;
		};

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<PoslovnaAnalitika> arg) {
			// result is the same list as arg; the ArrayList cast needs the DAO to return an
			// ArrayList.
			poslovnaAnalitikaDetaljList = result;

			PoslovnaAnalitikaAdapter poslovnaAnalitikaAdapter = new PoslovnaAnalitikaAdapter(
					PoslovnaAnalitikaActivity.this, R.layout.detalj_poslovna_analitika,
					(ArrayList<PoslovnaAnalitika>) result);

			// Reads the listAnalitikaDetalj field when the query ends, so if the dialog was closed
			// meanwhile, the list rebuilt by initDialog gets the rows.
			listAnalitikaDetalj.setAdapter(poslovnaAnalitikaAdapter);
		}
	}

	/**
	 * Loads the list for the chosen range; onPostExecute replaces both poslovnaAnalitikaList and
	 * the list's adapter.
	 */
	private class UcitajPoslovnuAnalitiku extends
			AsyncTask<Date, Integer, List<PoslovnaAnalitika>> {

		List<PoslovnaAnalitika> result;

		@Override
		protected List<PoslovnaAnalitika> doInBackground(Date... arg) {
			// Gets the same Date objects the fields held at click time; since the pickers assign
			// new Dates, a pick made during the query does not change it.
			result = PoslovnaAnalitikaDAO.getAllPoslovnuAnalitiku(arg[0],
					arg[1]);
			return result;
		};

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<PoslovnaAnalitika> arg) {
			poslovnaAnalitikaList = result;

			// The main list uses the same row layout as the detail list.
			PoslovnaAnalitikaAdapter poslovnaAnalitikaAdapter = new PoslovnaAnalitikaAdapter(
					PoslovnaAnalitikaActivity.this, R.layout.detalj_poslovna_analitika,
					(ArrayList<PoslovnaAnalitika>) result);

			listAnalitika.setAdapter(poslovnaAnalitikaAdapter);
		}
	}

}
