/*
 * Shows a debt report for one company as of a date the user picks. On creation it reads the
 * company name and komID from the intent and opens a date picker. Confirming the picker starts an
 * AsyncTask that starts a worker thread; that thread shows a progress dialog through the UI
 * handler, loads the debts for the date, and then posts setup of the list, the autocomplete filter
 * and the reset button. The full result stays in svaDugovanja, so the autocomplete can narrow the
 * list and totals to one debt and the reset button can bring back every debt and the grand totals.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterDugovanje;
import ec.net.prokontik.online.adapters.MojAdapterDugovanja;
import ec.net.prokontik.online.dao.DugovanjeDAO;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Dugovanje;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class IzvjestajActivity extends Activity {

	private Date datumDo;
	private DatePickerDialog datePickerDatDo;
	private ArrayList<Dugovanje> dugovanja;
	/**
	 * This is a copy of the loaded list, kept so the reset button and the unfiltered totals always
	 * have the full result set even while the list view shows only one filtered entry.
	 */
	private ArrayList<Dugovanje> svaDugovanja;
	private static final DateFormat sdf = new SimpleDateFormat(
			"dd.MM.yyyy  HH:mm:ss");
	/**
	 * Always shows two decimals and groups thousands, so a total of 1234.5 comes out with a
	 * separator and as .50 rather than .5.
	 */
	private static final Format decFormat = new DecimalFormat("#,##0.00");
	private MojAdapterDugovanja acAdapterDugovanja;
	private AutoCompleteTextView acDugovanja;
	private CustomViewAdapterDugovanje adapterDug;
	private TextView txtFirma;
	private TextView txtNaDan;
	private ListView lista;
	private Handler handler;
	private String firma;
	private int komID;
	private TextView txtSumaDugaLab;
	private TextView txtSumaDuga;
	private Button btnDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, IzvjestajActivity.class));

		//set en locale
		Locale locale = new Locale("en");
		// The default locale and the resource configuration are both changed, which affects
		// formatting and resources for the rest of the app, not only this activity.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_izvjestaj);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		btnDel = (Button) findViewById(R.id.btnDelRep);
		btnDel.setBackgroundColor(Color.TRANSPARENT);

		// set date to today's date
		datumDo = new Date();

		initDialogDugovanje();

		firma = getIntent().getStringExtra("firma");
		// If no komID extra was passed, -128 is used as the value.
		komID = getIntent().getIntExtra("komID", -128);

		// The handler is created on the UI thread, so runnables posted to it from the worker
		// thread run on the UI thread, where views may be touched.
		handler = new Handler();

		// show datePickerDatDo dialog
		datePickerDatDo.show();
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initDialogDugovanje() {

		Calendar calendar = Calendar.getInstance();

		// date picker dialog - datumDo
		datePickerDatDo = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						Calendar calendar1 = Calendar.getInstance();

						// Only year, month and day are set, so the calendar keeps the current time
						// of day and datumDo carries that clock time, which sdf then prints as
						// HH:mm:ss.
						calendar1.set(year, monthOfYear, dayOfMonth);

						Date date = new Date(calendar1.getTimeInMillis());

						System.out
								.println("new Date popravljeni je "
										+ sdf.format(date));

						datumDo = calendar1.getTime();

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		// datePickerDatDo onclick listener
		datePickerDatDo.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePickerDatDo.onClick(dialog, which);
						System.out.println("new Date je " + sdf.format(datumDo));

						Izvjestaj r = new Izvjestaj(IzvjestajActivity.this);
						dialog.dismiss();
						try {
							// get() returns quickly because doInBackground only starts a separate
							// thread and returns null; the report is loaded later on that thread.
							r.execute().get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * START OF ASYNC TASK
	 */
	private class Izvjestaj extends AsyncTask<Void, Integer, Void> {

		private ProgressDialog dialog;

		public Izvjestaj(IzvjestajActivity report) {

			dialog = new ProgressDialog(report);
			dialog.setTitle("GENERISANJE IZVJEŠTAJA U TOKU");
			dialog.setMessage("MOLIMO SAČEKAJTE...");
			dialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The query runs on this extra thread, which outlives the AsyncTask, so every UI
			// change from here is posted through handler.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.show();

							}
						});

						System.out.println("SELECTED DATE: "
								+ sdf.format(datumDo));

						// May throw SQLException, IOException or ClassNotFoundException; each is
						// caught below and shown as the same server-error toast, and then no view
						// setup is done.
						dugovanja = DugovanjeDAO.getDugovanja(datumDo, komID);

						// ArrayList.clone gives a new list holding the same Dugovanje objects, so
						// later changes to one list's contents do not change the other.
						svaDugovanja = (ArrayList<Dugovanje>) dugovanja.clone();

						handler.post(new Runnable() {

							@Override
							public void run() {

								// The views are set up only while the progress dialog is still
								// showing; if it has already closed, this returns and the report
								// stays empty.
								if (dialog.isShowing()) {
									dialog.dismiss();
								} else {
									return;
								}

								// initialise view elements
								initReport();
								initAcDug();
								initBtnDel();
							}

						});

					} catch (SQLException e) {

						// The toast must be posted because this catch block runs on the worker
						// thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(IzvjestajActivity.this,
										"DESILA SE GREŠKA NA SERVERU...",
										Toast.LENGTH_LONG).show();
							}
						});

					} catch (IOException e) {

						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(IzvjestajActivity.this,
										"DESILA SE GREŠKA NA SERVERU...",
										Toast.LENGTH_LONG).show();
							}
						});

					} catch (ClassNotFoundException e) {

						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(IzvjestajActivity.this,
										"DESILA SE GREŠKA NA SERVERU...",
										Toast.LENGTH_LONG).show();
							}
						});

					}
				}
			});

			t.start();

			return null;
		}
	}

	private void initReport() {

		txtFirma = (TextView) findViewById(R.id.txtLabFirma);
		txtNaDan = (TextView) findViewById(R.id.txtLabRep);

		//init total - labels
		txtSumaDugaLab = (TextView) findViewById(R.id.txtSumaDuga);

		//init total - values
		txtSumaDuga = (TextView) findViewById(R.id.txtSuma);

		//init listView
		lista = (ListView) findViewById(R.id.listaDuznika);

		//report - title
		String[] tmpfirma = firma.split(",");
		// Only the text before the first comma of firma is used as the title.
		txtFirma.setText(tmpfirma[0]);

		txtNaDan.setText("Na dan: " + sdf.format(datumDo));

		//report - dugovanja for composition
		adapterDug = new CustomViewAdapterDugovanje(IzvjestajActivity.this,dugovanja);
		lista.setAdapter(adapterDug);
		
		// Passing null makes the totals cover every loaded debt.
		sumirajDug(null);
	}

	private void initAcDug() {
		acDugovanja = (AutoCompleteTextView) findViewById(R.id.acDugovanje);

		acAdapterDugovanja = new MojAdapterDugovanja(this, R.layout.partner,
				dugovanja);

		acDugovanja.setAdapter(acAdapterDugovanja);

		acDugovanja.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				//get selected dugovanje
				final Dugovanje dug = dugovanja.get(position);

				try {
					// FilterRep also only posts to the handler, so get() does not wait for the
					// list to change.
					new FilterRep().execute(dug).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void sumirajDug(Dugovanje dug) {

		double ukupanDug = 0;
		double vanValute = 0;
		double duploPreko = 0;

		// if filter is initialised, assign filter's dugs to local double
		// variables
		// else assign sum of all debts to local variables
		if (dug != null) {
			// With a selected debt, the totals are that single record's own totals; with null, the
			// loop below adds up every record in svaDugovanja, so debts totalling 100 and 50 give
			// 150.
			ukupanDug = dug.getUkupanDug();
			vanValute = dug.getVanValuteTotal();
			duploPreko = dug.getDugovanjePreko30();
		} else {
			for (Dugovanje i : svaDugovanja) {

				ukupanDug += i.getUkupanDug();
				vanValute += i.getVanValuteTotal();
				duploPreko += i.getDugovanjePreko30();

			}
		}

		//labels of total list
		txtSumaDugaLab.setText("UKUPAN DUG TOTAL:" + "\n"
				+ "VAN VALUTE TOTAL:" + "\n" + "PREKO 30 DANA TOTAL:");

		txtSumaDugaLab.setBackgroundColor(Color.RED);
		txtSumaDugaLab.setTextColor(Color.WHITE);

		//values of total list
		txtSumaDuga.setText(String.format("%s KM" + "\n" + "%s KM" + "\n"
				+ "%s KM", decFormat.format(ukupanDug), decFormat.format(vanValute),
				decFormat.format(duploPreko)));

		// The label and value views get the same red background so the three label lines and three
		// value lines appear as one block.
		txtSumaDuga.setBackgroundColor(Color.RED);
		txtSumaDuga.setTextColor(Color.WHITE);

	}

	private class FilterRep extends AsyncTask<Dugovanje, Void, Void> {
		@Override
		protected Void doInBackground(Dugovanje... params) {

			final Dugovanje prmBck = params[0];

			// The list and totals change on the UI thread through the handler, because
			// doInBackground runs on a background thread.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// create ArrayList first
					List<Dugovanje> sortDugList = new ArrayList<Dugovanje>();

					// insert selected dug inside empty sortDugList
					sortDugList.add(prmBck);

					adapterDug = new CustomViewAdapterDugovanje(  IzvjestajActivity.this,
							sortDugList);

					lista.setAdapter(adapterDug);

					sumirajDug(prmBck);

					// Clearing the text empties the autocomplete field so the next search starts
					// blank.
					acDugovanja.setText(null);
				}
			});

			return null;
		}
	}

	private void initBtnDel() {
		btnDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the adapter from svaDugovanja, so the full list comes back whatever
				// filter was applied, and the totals are recomputed over all debts.
				adapterDug = new CustomViewAdapterDugovanje( IzvjestajActivity.this,
					    svaDugovanja);
				lista.setAdapter(adapterDug);

				sumirajDug(null);
			}
		});

	}

}
