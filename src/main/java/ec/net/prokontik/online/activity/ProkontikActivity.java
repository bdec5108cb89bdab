/*
 * Runs the login screen: it restores the last saved credentials, lists the saved firm connections
 * from a local database, and logs the user in online or offline. Tapping a firm writes its
 * connection details to shared preferences and sets it as the active Database connection. A long
 * press offers to delete that connection. The online and offline buttons record the mode in
 * preferences and in the online field, then call logIn. For an online login, or when the mode is
 * not ONLINE, a worker thread runs the UserLogIn AsyncTask and blocks on its result. Dialogs,
 * toasts and navigation go back to the main thread through handler. The logged-in user and firm
 * are kept in static fields so other screens can read them through the static getters.
 */
package ec.net.prokontik.online.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.offline.activity.ProkontikActivityOffline;
import ec.net.prokontik.online.adapters.FirmaKonekcijaAdapter;
import ec.net.prokontik.online.app.LocationFinder;
import ec.net.prokontik.online.dao.FirmaDAO;
import ec.net.prokontik.online.dao.UserDAO;
import ec.net.prokontik.online.database.DBFirma;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.exceptions.UserException;
import ec.net.prokontik.online.models.Firma;
import ec.net.prokontik.online.models.FirmaKonekcija;
import ec.net.prokontik.online.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ProkontikActivity extends Activity implements AdapterView.OnItemSelectedListener
{

	private Button btnOnLogin, btnImage, btnOffLogin;

	/**
	 * Request code passed to requestPermissions. onCreate sets it to 1 before the first-run branch
	 * that uses it.
	 */
	private int requestPerm;

	/**
	 * online holds "ONLINE" or "OFFLINE". It is read from preferences at startup and overwritten
	 * by the login buttons. Both logIn and UserLogIn.doInBackground read this field, not the
	 * preference, to choose between the server and the local database.
	 */
	private String online, lastUser, lastUserPassword, nazivBaze;

	/**
	 * ONLINE is also the preference key, because its value equals the literal "online" used by
	 * onCreate and the offline button. Renaming only one of them would split the two into separate
	 * keys.
	 */
	public final static String MY_PREFERENCES = "MyPrefs", ONLINE = "online";

	/**
	 * Set when a list row is tapped, and again when a delete is confirmed.
	 */
	private FirmaKonekcija selectedFirmaKonekcija;


	//checkbox
	private CheckBox chLozinka;

	//textviews
	private TextView txtPravo;

	//edit texts
	private EditText fldUser, fldPassword;

	//handler
	private Handler handler;

	//list views
	private ListView listaFirme;

	//database
	private DBHelper db;

	//shared preferences
	private SharedPreferences prefs;

	//user
	private static User userrrr;
	// firma
	private static Firma firma;

	//adapters
	private FirmaKonekcijaAdapter firmaKonekcijaAdapter;

	AlertDialog.Builder dialog;

	/**
	 * Local database helper for saved firm connections. It is created in initListaFirme, and the
	 * delete listener reuses it.
	 */
	private DBFirma dbFirma;

	/**
	 * A new UserLogIn is created for every attempt, because an AsyncTask instance can be executed
	 * only once.
	 */
	private UserLogIn userLogIn;

	//progress dialog
	private ProgressDialog prDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Installed first, so a crash in the rest of startup already reaches
		// DefaultExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, ProkontikActivity.class));

		// Forces English as the default locale and as the base context's resource configuration,
		// whatever the device language is. This happens before setContentView, so the layout
		// inflates with this configuration.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_prokontik_v2);
		prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		prefs.getBoolean("net.ec.prokontik.loggedin", false);
		// When no mode has been saved yet, it falls back to "OFFLINE". A fresh install therefore
		// logs in against the local database unless the online button is used.
		online = prefs.getString("online", "OFFLINE");
		/* init handler */
		handler = new Handler();
		//texts
		fldUser = (EditText) findViewById(R.id.fldKolicina);
		fldUser.setSelectAllOnFocus(true);
		fldPassword = (EditText) findViewById(R.id.fldPassword);
		fldPassword.setSelectAllOnFocus(true);
		// Gives Database the application context rather than the activity, so the stored context
		// does not hold on to this screen.
		Database database = new Database();
		database.setContext(getApplicationContext());

		//init checkbox
		initChLozinka();

		// inint button for login (OFF and ON)
		initLoginBtn();

		requestPerm = 1;

		// init list of companies
		initListaFirme();
		// Appends the current four-digit year to the layout text, for example "... 2024" if the
		// text ends with a label.
		txtPravo = (TextView) findViewById(R.id.txtPravo);
		txtPravo.setText(txtPravo.getText().toString()+" "+
				new SimpleDateFormat("yyyy").format(new Date())
		);

		//progress dialog init
		prDialog = new ProgressDialog(this);
		// setCancelable(false) keeps the user from dismissing the dialog while a login thread
		// runs. The posted runnables dismiss it. They also use isShowing to decide whether to
		// continue.
		prDialog.setMessage("MOLIMO SAČEKAJTE...");
		prDialog.setCancelable(false);

		// The image button greets the user by the typed name, or with a generic greeting when the
		// name field is empty.
		btnImage = (Button) findViewById(R.id.btnImage);
		btnImage.setBackgroundColor(Color.TRANSPARENT);
		btnImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!fldUser.getText().toString().equals(""))
					Toast.makeText(ProkontikActivity.this, "ZDRAVO, " + fldUser.getText().toString(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(ProkontikActivity.this, "ZDRAVO, KORISNIČE", Toast.LENGTH_SHORT).show();
			}

		});

		// Reads the last saved user and password. A UserException is handled as a first run: it
		// requests permissions, creates the user file and sets up the screen again.
		try
		{
			lastUser = Database.getLastUser(this);
			lastUserPassword = Database.getLastUserPassword(this);

			// Either branch ends with the stored name and password in the two fields.
			if (lastUser.equals(""))
			{
				lastUser = Database.getLastUser(this);
				lastUserPassword = Database.getLastUserPassword(this);
				fldUser.setText(lastUser);
				fldPassword.setText(lastUserPassword);
			}
			else
			{
				/* put in text view last logged in user name and password */
				fldUser.setText(lastUser);
				fldPassword.setText(lastUserPassword);
			}

		}
		catch (UserException e)
		{
			//request permissions
			ActivityCompat.requestPermissions(ProkontikActivity.this,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE}, requestPerm);

			// Creates the helper file that later reads of the last user depend on.
			Database.createUserFile(this);

			// The toast and the clearing of the field are posted to handler, so they run on the
			// main thread once the current onCreate work has finished.
			handler.post(
					new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(ProkontikActivity.this, "POMOĆNI FAJLOVI USPJEŠNO KREIRANI", Toast.LENGTH_SHORT).show();
							fldPassword.setText(null);
						}
					}
			);
			e.printStackTrace();

			// Looks up the fields again and re-attaches the checkbox and button listeners, so the
			// screen is fully wired in this branch too.
			fldUser = (EditText) findViewById(R.id.fldKolicina);
			fldUser.setSelectAllOnFocus(true);
			fldPassword = (EditText) findViewById(R.id.fldPassword);
			fldPassword.setSelectAllOnFocus(true);
			//init checkbox
			initChLozinka();

			// inint button for login (OFF and ON)
			initLoginBtn();

			// Starts location lookup only in the first-run branch.
			LocationFinder locationFinder = new LocationFinder(this);
			locationFinder.getLocation();
			// Retries the read. If the first getLastUser threw, lastUser is still null, so
			// lastUser.equals throws NullPointerException. The second catch then shows the
			// files-created toast instead of filling the fields.
			try
			{
				if(lastUser.equals(""))
				{
					lastUser = Database.getLastUser(this);
					lastUserPassword = Database.getLastUserPassword(this);
				}
				else
				{
					/* put in text view last logged in user name and password */
					fldUser.setText(lastUser);
					fldPassword.setText(lastUserPassword);
				}

				/* put in text view last logged in user name and password */
				fldUser.setText(lastUser);
				fldPassword.setText(lastUserPassword);
			}
			catch (UserException ex)
			{
				ex.printStackTrace();
			}
			catch (NullPointerException ex)
			{
				handler.post(
						new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(ProkontikActivity.this, "POMOĆNI FAJLOVI USPJEŠNO KREIRANI", Toast.LENGTH_SHORT).show();
								fldPassword.setText(null);
							}
						}
				);
			}
		}// end of catch UserException
	}


	/**
	 * Returns the user from the most recent login attempt. It is null before any attempt and after
	 * a failed one, because the login threads assign the result directly, even when it is null.
	 */
	public static User getUserrrr()
	{
		return userrrr;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pro_menu, menu);
		return true;
	}

	/**
	 * Sends the user to the home screen instead of finishing, so this activity stays in its task.
	 */
	@Override
	public void onBackPressed()
	{

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * The settings item opens PodesavanjaActivity. Every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			Intent preferences = new Intent(getApplicationContext(), PodesavanjaActivity.class);
			startActivity(preferences);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The firm is static and shared. The login threads set it before opening the main screen, and
	 * setFirma lets other code replace it.
	 */
	public static Firma getFirma()
	{
		return firma;
	}

	public static void setFirma(Firma firma)
	{
		ProkontikActivity.firma = firma;
	}


	/**
	 * metoda koja incijalizuje check box
	 */
	private void initChLozinka()
	{
		chLozinka = (CheckBox) findViewById(R.id.chLozinka);

		// Switches the password field between visible text and masked password input. The cursor
		// is then moved back to the end of the text, because setting the input type can move it.
		chLozinka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					fldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					fldPassword.setSelection(fldPassword.getText().toString().length());
				}
				else
				{
					fldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					fldPassword.setSelection(fldPassword.getText().toString().length());
				}
			}
		});

	}


	/**
	 * metoda koja incijalizuje listu firmi iz baze
	 */
	private void initListaFirme()
	{
		// Called from onCreate and after each deletion. Each call builds a new DBFirma, a new
		// adapter and new listeners from the current database rows.
		listaFirme = (ListView) findViewById(R.id.listViewFirme);

		// Opens the local firm database with schema version 1.
		dbFirma = new DBFirma(this, null, 1);

		final ArrayList<FirmaKonekcija> firme = DBFirma.getFirme(dbFirma);

		firmaKonekcijaAdapter = new FirmaKonekcijaAdapter(this);

		firmaKonekcijaAdapter.addCities(firme);

		// Single choice mode lets one row show as selected. The actual selection is handled by the
		// click listener below.
		listaFirme.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listaFirme.setAdapter(firmaKonekcijaAdapter);

		firme.size();

		// A tap stores the firm's name, server address, port and database name in preferences,
		// then opens that connection through Database.setConnection.
		listaFirme.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object o = parent.getItemAtPosition(position);

				if (o instanceof FirmaKonekcija)
				{
					selectedFirmaKonekcija = (FirmaKonekcija) o;
					SharedPreferences.Editor editor = prefs.edit();

					// uzimamo vrednosti iz adaptera na click list view itema i upisujemo u shared prefs
					editor.putString("firmaNaziv", selectedFirmaKonekcija.getNaziv());
					editor.putString("serverIP", selectedFirmaKonekcija.getKonekcijaString());
					// The port is stored as a string. setConnection below receives it through
					// Integer.parseInt, which throws NumberFormatException if the port is not
					// numeric.
					editor.putString("serverPort", "" + selectedFirmaKonekcija.getPort());
					editor.putString("baza", selectedFirmaKonekcija.getNazivBaze());
					// commit writes the values synchronously, so they are saved before
					// setConnection runs.
					editor.commit();

					//postavljamo konekciju za izabranu firmu
					Database.setConnection(ProkontikActivity.this, selectedFirmaKonekcija.getKonekcijaString(),
							selectedFirmaKonekcija.getNazivBaze(),
							Integer.parseInt(selectedFirmaKonekcija.getPort()),
							selectedFirmaKonekcija.getNaziv());
				}
			}
		});

		// The delete option appears only when more than one connection exists. With one row, a
		// long press does nothing, so the last connection cannot be removed this way.
		listaFirme.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long l)
			{
				if (firme.size() > 1)
				{
					final Spinner spn = new Spinner(ProkontikActivity.this);
					List<String> prazno = new ArrayList<String>();
					prazno.add("OBRIŠI KONEKCIJU");
					spn.setAdapter(new ArrayAdapter<String>(ProkontikActivity.this, android.R.layout.simple_spinner_dropdown_item, prazno));

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProkontikActivity.this);

					alertDialog
							.setTitle("")
							.setMessage("IZABERITE OPCIJU: ")
							.setView(spn)
							.setPositiveButton("DA", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// The spinner holds a single option, so pressing the positive
									// button after that option is selected starts the delete path.
									if (spn.getSelectedItem().toString().equals("OBRIŠI KONEKCIJU"))
									{
										// The success dialog is shown first. The row is actually
										// deleted only when its OK button is pressed.
										AlertDialog.Builder alert = new AlertDialog.Builder(ProkontikActivity.this);
										alert.setCancelable(false);
										alert.setTitle("INFO").setMessage("KONEKCIJA JE USPJEŠNO OBRISANA.").
												setPositiveButton("OK", new DialogInterface.OnClickListener()
												{
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														// position and parent are captured from the long
														// press, so the row is read again here, when OK is
														// pressed.
														Object o = parent.getItemAtPosition(position);

														if (o instanceof FirmaKonekcija)
														{
															selectedFirmaKonekcija = (FirmaKonekcija) o;

															// Deletes by the row's auto ID. initListaFirme then
															// reloads the list, so the adapter no longer shows
															// the deleted row.
															DBFirma.deleteFirma(dbFirma, selectedFirmaKonekcija.getAutoID());

															//pozivamo metodu za ponovo inicializovanje liste firmi
															initListaFirme();
														}
														dialog.dismiss();
													}
												});
										alert.show();
									}
								}
							})
							.setNegativeButton("NE", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

	}

	/**
	 * metoda inicijalizuje dugmad koja predstavljaju online, odnosno offline login opciju
	 */

	private void initLoginBtn()
	{
		btnOnLogin = (Button) findViewById(R.id.btnOnLogin);
		btnOffLogin = (Button) findViewById(R.id.btnOffLogin);

		// One editor is shared by both button listeners. Each click commits its own values.
		final SharedPreferences.Editor editor = prefs.edit();

		btnOnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editor.putString(ONLINE, "ONLINE");
				// Both buttons set the logged-in flag to true before the credentials are checked.
				editor.putBoolean("net.ec.prokontik.loggedin", true);
				editor.commit();
				// The field is updated as well as the preference, because logIn and UserLogIn read
				// the field.
				online = "ONLINE";
				logIn();
			}
		});

		btnOffLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editor.putString("online", "OFFLINE");
				editor.putBoolean("net.ec.prokontik.loggedin", true);
				editor.commit();
				online = "OFFLINE";

				// pozivamo metodu koja se prijavljuje offline
				logIn();
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	/**
	 * metoda logIn sluzi za prijavljivanje korisnika, online ili offline
	 */


	private void logIn()
	{
		/* we check if passwrod or username input text is empty */
		if (fldPassword.getText().toString().equals("") || fldUser.getText().toString().equals(""))
		{
			handler.post(
					new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(ProkontikActivity.this, "POPUNITE OBA POLJA DA BI STE SE PRIJAVILI", Toast.LENGTH_SHORT).show();
							fldPassword.setText(null);
						}
					}
			);
		}
		else
		{
			// Trimmed credentials are saved to preferences whenever both fields are filled, before
			// the mode or the network is checked.
			SharedPreferences.Editor editor = prefs.edit();
			//put username and password into shared preferences
			editor.putString("net.ec.prokontik.userpwd", fldPassword.getText().toString().trim());
			editor.putString("net.ec.prokontik.username", fldUser.getText().toString().trim());
			editor.commit();

			// There are three cases. Network plus ONLINE runs the server login on a worker thread.
			// ONLINE without network only shows a toast. OFFLINE always goes to loginOffline,
			// whether or not a network is available.
			if (isOnline() && online.equals("ONLINE"))
			{

				// A separate thread is used because get() below blocks until doInBackground
				// finishes. Blocking the main thread would freeze the screen and the progress
				// dialog.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						userLogIn = new UserLogIn();

						handler.post(
								new Runnable()
								{
									@Override
									public void run()
									{
										prDialog.show();
									}
								}
						);

						try
						{
							// get() returns the value from doInBackground, which is null when the
							// lookup found nothing or when it failed.
							userrrr = userLogIn.execute(fldUser.getText().toString().trim(), fldPassword.getText().toString().trim()).get();
							// doInBackground catches every exception into error and returns
							// normally, so the error is rethrown here to reach the server-error
							// handler below.
							if (userLogIn.error != null)
								throw new ExecutionException(userLogIn.error);
							// A null user with no error is treated as a wrong user name or
							// password.
							if (userrrr != null)
							{
								// Loads the firm with a null argument, and its name is then passed
								// to MainActivity.
								firma = FirmaDAO.getFirma(null);

								handler.post(
										new Runnable()
										{
											@Override
											public void run()
											{
												// Continues only if the progress dialog is still
												// showing, then saves these credentials as the last
												// user.
												if (prDialog.isShowing())
												{
													Intent intent = new Intent(getApplicationContext(), MainActivity.class);
													Database.setLast(fldUser.getText().toString().trim(),
															fldPassword.getText().toString().trim(),
															getApplicationContext());

													// MainActivity receives the user's id, worker id,
													// firm name and commercial id as extras.
													intent.putExtra("user", userrrr.getUserUI());
													fldPassword.setText("");
													intent.putExtra("radnikID", userrrr.getRadnikId());
													intent.putExtra("firma", firma.getNaziv());
													intent.putExtra("userKomID", userrrr.getKomercId());

													startActivity(intent);

													prDialog.dismiss();
												}
											}
										}
								);
							}
							else
							{
								handler.post(
										new Runnable()
										{
											@Override
											public void run()
											{
												if (prDialog.isShowing())
												{
													prDialog.dismiss();
													Toast.makeText(ProkontikActivity.this, "POGREŠAN KORISNIK ILI LOZINKA", Toast.LENGTH_SHORT).show();
													fldPassword.setText(null);
												}
											}
										}
								);
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
							handler.post(
									new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
											fldPassword.setText(null);
										}
									}
							);
						}
						catch (ExecutionException e)
						{
							e.printStackTrace();
							handler.post(
									new Runnable()
									{
										@Override
										public void run()
										{
											// Only the ExecutionException branch dismisses the
											// progress dialog before showing the toast.
											prDialog.dismiss();
											Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
											fldPassword.setText(null);
										}
									}
							);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							handler.post(
									new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
											fldPassword.setText(null);
										}
									}
							);
						}
						catch (SQLException e)
						{
							e.printStackTrace();
							handler.post(
									new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
											fldPassword.setText(null);
										}
									}
							);
						}
						catch (ClassNotFoundException e)
						{
							e.printStackTrace();
							handler.post(
									new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
											fldPassword.setText(null);
										}
									}
							);
						}
					}
				}).start();
			}
			else if (!isOnline() && online.equals("ONLINE"))
				Toast.makeText(this,
						"Nemate konekciju na internet. Molimo Vas da se prijavite na offline režim rada.",
						Toast.LENGTH_LONG).show();
			else
				loginOffline();
		}
	}

	/**
	 * AsyncTask klasa koja se koristi za prijavu korisnika (online ili offline)
	 */
	private class UserLogIn extends AsyncTask<String, Integer, User>
	{
		//objekat ove klase
		private User user = null;

		//greska pri prijavi, ako je doslo do nje
		private Exception error = null;

		/**
		 * Checks the network and the mode again on the background thread. The server is queried
		 * through UserDAO only when both say online. Otherwise the user is read from the local
		 * DBHelper, whose instance is kept in the db field.
		 */
		@Override
		protected User doInBackground(String... idKorisnik)
		{
			try
			{
				if (isOnline() && online.equals("ONLINE"))
				{
					//uzimamo informacije o korisniku sa servera
					user = UserDAO.getUser(idKorisnik[0], idKorisnik[1]);
					return user;

				}
				else
				{
					db = new DBHelper(ProkontikActivity.this, 1, false);
					user = DBHelper.getUserOff(db, idKorisnik[0], idKorisnik[1]);
					return user;

				}
			}
			catch (SQLiteException e)
			{
				// Exceptions are kept in error instead of being thrown, so the thread waiting on
				// get() receives a normal result and checks error.
				e.printStackTrace();
				error = e;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				error = e;
			}

			// Reached only after an exception. It returns user, which is null unless it was
			// assigned before the failure.
			return user;
		}

		/**
		 * Runs on the main thread after doInBackground. The waiting thread already has the result
		 * from get() and does not depend on this assignment.
		 */
		@Override
		protected void onPostExecute(User user)
		{
			this.user = user;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}


	}

	/**
	 * metoda koja se prijavljuje offline
	 */
	private void loginOffline()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				userLogIn = new UserLogIn();

				handler.post(
						new Runnable()
						{
							@Override
							public void run()
							{
								prDialog.show();
							}
						}
				);

				try
				{
					userrrr = userLogIn.execute(fldUser.getText().toString().trim(),
							fldPassword.getText().toString().trim()).get();
					if (userLogIn.error != null)
						throw new ExecutionException(userLogIn.error);
					// Offline login also requires the typed password to match the password stored
					// on the local user. A user found with a different password is rejected as a
					// wrong user name or password.
					if (userrrr != null && fldPassword.getText().toString().trim().equals(userrrr.getPassword()))
					{
						// The firm for MainActivityOffline's extras comes from the online
						// package's local DBHelper.
						db = new DBHelper(ProkontikActivity.this, 1, false);
						firma = DBHelper.getFirmaOffline(db);
						// the offline screens read the offline package's User rights and firm
						ec.net.prokontik.offline.database.DBHelper dbOff =
								new ec.net.prokontik.offline.database.DBHelper(ProkontikActivity.this, 1, false);
						ec.net.prokontik.offline.database.DBHelper.getUserOff(dbOff, fldUser.getText().toString().trim(),
								fldPassword.getText().toString().trim());
						ProkontikActivityOffline.setFirma(ec.net.prokontik.offline.database.DBHelper.getFirmaOffline(dbOff));

						handler.post(
								new Runnable()
								{
									@Override
									public void run()
									{
										if (prDialog.isShowing())
										{
											// MainActivityOffline receives the same extras as the
											// online screen.
											Intent intent = new Intent(getApplicationContext(), MainActivityOffline.class);

											Database.setLast(fldUser.getText().toString().trim(), fldPassword.getText().toString().trim(),
													getApplicationContext());

											intent.putExtra("user", userrrr.getUserUI());
											fldPassword.setText("");
											intent.putExtra("radnikID", userrrr.getRadnikId());
											intent.putExtra("firma", firma.getNaziv());
											intent.putExtra("userKomID", userrrr.getKomercId());

											startActivity(intent);

											prDialog.dismiss();
										}
									}
								}
						);
					}
					else
					{
						handler.post(
								new Runnable()
								{
									@Override
									public void run()
									{
										if (prDialog.isShowing())
										{
											prDialog.dismiss();
											Toast.makeText(ProkontikActivity.this, "POGREŠAN KORISNIK ILI LOZINKA", Toast.LENGTH_SHORT).show();
											fldPassword.setText(null);
										}
									}
								}
						);
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					handler.post(
							new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
									fldPassword.setText(null);
								}
							}
					);
				}
				catch (ExecutionException e)
				{
					// Only interrupted and execution failures are caught here. Other runtime
					// exceptions escape the thread and reach the default uncaught handler.
					e.printStackTrace();
					handler.post(
							new Runnable()
							{
								@Override
								public void run()
								{
									prDialog.dismiss();
									Toast.makeText(ProkontikActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
									fldPassword.setText(null);
								}
							}
					);
				}


			}
		}).start();
	}

	/**
	 * metoda koja vraca status konekcije
	 */
	private boolean isOnline()
	{
		// There is no active network when getActiveNetworkInfo returns null. A network that is
		// still connecting already counts as online.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

}
