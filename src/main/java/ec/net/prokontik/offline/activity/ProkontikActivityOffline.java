/*
 * Login screen that checks a user name and password against either UserDAO or the local DBHelper
 * store, then opens MainActivityOffline with the user's identifiers and firm name. The two login
 * buttons record the chosen mode in the "MyPrefs" preferences and in the online field. logIn then
 * routes by that mode and by current connectivity to a worker thread. Each worker runs the inner
 * UserLogIn AsyncTask, blocks on its result and posts every UI change back through handler, which
 * lives on the main thread. The logged-in User and its Firma are kept in static fields behind
 * static accessors, and onCreate must run first because it builds the handler, dialog and view
 * references every later step uses.
 */
package ec.net.prokontik.offline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.dao.FirmaDAO;
import ec.net.prokontik.offline.dao.UserDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.exceptions.UserException;
import ec.net.prokontik.offline.models.Firma;
import ec.net.prokontik.offline.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Implements OnItemSelectedListener, but both of its callbacks at the bottom of the class are
 * empty.
 */
public class ProkontikActivityOffline extends Activity implements AdapterView.OnItemSelectedListener {
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Used as the preference key for the login mode, whose stored values are "ONLINE" or
     * "OFFLINE".
     */
    public static final String ONLINE = "online";
    /**
     * Written by the login worker threads from the UserLogIn result and read on the UI thread; it
     * stays null until an attempt finishes and is overwritten, possibly with null, on every
     * attempt.
     */
    private static User userrrr;
    /**
     * Set after a successful login, from FirmaDAO online or DBHelper.getFirmaOffline offline;
     * setFirma lets other code replace it.
     */
    private static Firma firma;
    private SharedPreferences prefs;
    private EditText fldUser;
    private EditText fldPassword;
    private Button btnOnLogin;
    private Button btnOffLogin;
    private Button btnImage;
    private CheckBox chLozinka;
    /**
     * A new instance is created for every attempt, because an AsyncTask can be executed only once.
     */
    private UserLogIn userLogIn;
    /**
     * Created in onCreate on the main thread; every view and dialog change made from a worker
     * thread is posted through it.
     */
    private Handler handler;
    /**
     * Reassigned on each offline lookup, both inside UserLogIn and in loginOffline.
     */
    private DBHelper db;
    /**
     * Mirrors the ONLINE preference and is overwritten by each login button tap before logIn reads
     * it.
     */
    private String online;
    private String lastUser;
    private String nazivBaze;
    private ProgressDialog prDialog;
    private TextView txtPravo;
    /**
     * Request code passed to requestPermissions on first run.
     */
    private int requestPerm;
    AlertDialog.Builder dialog;

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  Hvatanje svih necekiranih izuzetaka

        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(ProkontikActivityOffline.this, ProkontikActivityOffline.class));
        // The English locale is forced before setContentView so the layout is inflated with
        // English resources.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_prokontik);

        // prefs must be set before initLoginBtn, which creates its editor from it.
        prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs.getBoolean("net.ec.prokontik.loggedin", false);

        // Defaults to "OFFLINE" when no mode has been stored yet.
        online = prefs.getString(ONLINE, "OFFLINE");

        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // main thread.
        handler = new Handler();
        // The user name field is found under the id fldKolicina; select-all on focus lets typing
        // replace the prefilled last user.
        fldUser = findViewById(R.id.fldKolicina);
        fldUser.setSelectAllOnFocus(true);

        fldPassword = findViewById(R.id.fldPassword);
        fldPassword.setSelectAllOnFocus(true);

        // Both init methods need prefs and the field references above, because their listeners use
        // them.
        initChLozinka();
        initLoginBtn();
        // Database gets the application context rather than the activity before the static
        // Database calls below.
        Database link = new Database();
        link.setContext(ProkontikActivityOffline.this.getApplicationContext());
        requestPerm = 1;


        txtPravo = findViewById(R.id.txtPravo);
        // Appends a space and the current four-digit year to the text already in the layout.
        String text = txtPravo.getText().toString() + " " + new SimpleDateFormat("yyyy").format(new Date());
        txtPravo.setText(text);
        prDialog = new ProgressDialog(this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        // Not cancelable, so the dialog stays up until a runnable posted by a worker dismisses it.
        prDialog.setCancelable(false);

        btnImage = findViewById(R.id.btnImage);
        btnImage.setBackgroundColor(Color.TRANSPARENT);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greets with the typed user name, or with a generic greeting when the field is
                // empty.
                if (!fldUser.getText().toString().equals(""))
                    Toast.makeText(ProkontikActivityOffline.this, "ZDRAVO, " + fldUser.getText().toString(), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(ProkontikActivityOffline.this, "ZDRAVO, KORISNIČE", Toast.LENGTH_SHORT).show();
            }
        });
        // Prefills the user name with the last successful login and moves focus to the password.
        try {
            lastUser = Database.getLastUser();
            if (lastUser.equals("")) {
                lastUser = Database.getLastUser();
                fldUser.setText(lastUser);
                fldPassword.requestFocus();
            } else {
                fldUser.setText(lastUser);
                fldPassword.requestFocus();
            }
        } catch (UserException e) {
            ActivityCompat.requestPermissions(ProkontikActivityOffline.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPerm);
            Database.createUserFile();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ProkontikActivityOffline.this, "POMOĆNI FAJLOVI USPJEŠNO KREIRANI", Toast.LENGTH_SHORT).show();
                    fldPassword.setText(null);
                }
            });
            e.printStackTrace();
            // Repeats the view lookup and listener setup done above.
            fldUser = findViewById(R.id.fldKolicina);
            fldUser.setSelectAllOnFocus(true);

            fldPassword = findViewById(R.id.fldPassword);
            fldPassword.setSelectAllOnFocus(true);

            initChLozinka();
            initLoginBtn();
            // On a new instance lastUser is still null here, because the first getLastUser call
            // threw, so equals throws the NullPointerException caught below.
            try {
                if (lastUser.equals("")) {
                    lastUser = Database.getLastUser();
                } else {
                    fldUser.setText(lastUser);
                    fldPassword.requestFocus();
                }
                fldUser.setText(lastUser);
                fldPassword.requestFocus();
            } catch (UserException e1) {
                e1.printStackTrace();
            } catch (NullPointerException ee) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProkontikActivityOffline.this, "POMOĆNI FAJLOVI USPJEŠNO KREIRANI", Toast.LENGTH_SHORT).show();
                        fldPassword.setText(null);
                    }
                });
            }
        }
    }

    /**
     * Static, so code outside this activity can read the result of the latest login attempt.
     */
    public static User getUserrrr() {
        return userrrr;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pro_menu, menu);
        return true;
    }

    /**
     * Brings up the home screen instead of finishing, so the login screen stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens PodesavanjaActivityOffline; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), PodesavanjaActivityOffline.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static Firma getFirma() {
        return firma;
    }

    public static void setFirma(Firma firma) {
        ProkontikActivityOffline.firma = firma;
    }

    /**
     * The checkbox toggles the password between visible and masked input, and setSelection puts
     * the cursor back at the end of the text after each input type change.
     */
    private void initChLozinka() {
        chLozinka = findViewById(R.id.chLozinka);
        chLozinka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    fldPassword.setSelection(fldPassword.getText().toString().length());
                } else {
                    fldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    fldPassword.setSelection(fldPassword.getText().toString().length());
                }
            }
        });
    }

    /**
     * One editor is captured by both listeners; each tap writes the mode and the logged-in flag
     * synchronously, sets the online field that logIn and UserLogIn test, then calls logIn.
     */
    private void initLoginBtn() {
        btnOnLogin = findViewById(R.id.btnOnLogin);
        btnOffLogin = findViewById(R.id.btnOffLogin);
        SharedPreferences.Editor editor = prefs.edit();
        btnOnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editor.putString(ONLINE, "ONLINE");
                editor.putBoolean("net.ec.prokontik.loggedin", true);
                editor.commit();
                online = "ONLINE";
                logIn();
            }

        });
        btnOffLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString(ONLINE, "OFFLINE");
                editor.putBoolean("net.ec.prokontik.loggedin", true);
                editor.commit();
                online = "OFFLINE";
                logIn();

            }
        });
    }

    /**
     * Routes by mode and connectivity: ONLINE with a network starts an online worker; ONLINE
     * without a network only shows a long toast; any other mode goes to loginOffline whatever the
     * network state.
     */
    private void logIn() {

        // The emptiness check uses the untrimmed text, so a value of spaces passes here even
        // though it is stored and sent trimmed as "".
        if (!fldPassword.getText().toString().equals("") && !fldUser.getText().toString().equals("")) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("net.ec.prokontik.userpwd",
                    fldPassword.getText().toString().trim());
            editor.putString("net.ec.prokontik.username",
                    fldUser.getText().toString().trim());

            // commit blocks until the credentials are written, unlike apply.
            editor.commit(); //Očicajte da su vrijednosti sigurno spašene!!!
            if (isOnline() && online.equals("ONLINE")) {

                        // A worker thread is used because get() below blocks until doInBackground
                        // returns.
                        Thread ttt = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                userLogIn = new UserLogIn();
                                // The show is posted first, so the success and failure runnables
                                // posted later run after it in queue order.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });
                                try {
                                    // get() returns the User from doInBackground, which may be
                                    // null; greska is read only after get returns.
                                    userrrr = userLogIn.execute(fldUser.getText().toString().trim(),
                                            fldPassword.getText().toString().trim()).get();
                                    // Errors are checked before the user, so a failed lookup goes
                                    // to prikaziGresku even when a user object exists.
                                    if (userLogIn.greska != null) {
                                        prikaziGresku();
                                    } else if (userrrr != null) {
                                        // The firm is loaded on the worker before the UI runnable
                                        // that reads firma.getNaziv is posted.
                                        firma = FirmaDAO.getFirma(null);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (prDialog.isShowing()) {
                                                    Intent intent = new Intent(getApplicationContext(), MainActivityOffline.class);
                                                    // Recording the name here lets the next onCreate
                                                    // prefill it through getLastUser.
                                                    Database.setLast(fldUser.getText().toString().trim());
                                                    // MainActivityOffline receives the user id, worker
                                                    // id, firm name and commercial id as extras.
                                                    intent.putExtra("user", userrrr.getUserUI());
                                                    fldPassword.setText("");
                                                    intent.putExtra("radnikID", userrrr.getRadnikId());
                                                    intent.putExtra("firma", firma.getNaziv());
                                                    intent.putExtra("userKomID", userrrr.getKomercId());
                                                    startActivity(intent);
                                                    prDialog.dismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        // A null user with no error means the lookup found no
                                        // match: the dialog is dismissed, a toast is shown and the
                                        // password is cleared.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (prDialog.isShowing()) {
                                                    prDialog.dismiss();
                                                    Toast.makeText(ProkontikActivityOffline.this, "POGREŠAN KORISNIK ILI LOZINKA", Toast.LENGTH_SHORT)
                                                            .show();
                                                    fldPassword.setText(null);
                                                }
                                            }
                                        });
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                }
                            }
                        });
                        ttt.start();
            } else if (!isOnline() && online.equals("ONLINE")) {
                Toast.makeText(this, "Nemate konekciju na internet. Molimo Vas da se prijavite na offline režim rada.", Toast.LENGTH_LONG).show();
            } else {
                // Reached for any stored mode other than "ONLINE".
                loginOffline();
            }
        } else {
            // Posted although this already runs on the UI thread, so it runs after the current
            // click handling.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ProkontikActivityOffline.this, "POPUNITE OBA POLJA DA BI STE SE PRIJAVILI", Toast.LENGTH_SHORT).show();
                    fldPassword.setText(null);
                }
            });
        }
    }

    /**
     * Mirrors the online flow, but UserLogIn takes its local branch here because online is not
     * "ONLINE". The trimmed typed password must also equal userrrr.getPassword(), for example
     * typed " abc " becomes "abc" and must match the stored value.
     */
    private void loginOffline() {
                        Thread ttt = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                userLogIn = new UserLogIn();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });
                                try {
                                    userrrr = userLogIn.execute(fldUser.getText().toString().trim(),
                                            fldPassword.getText().toString().trim()).get();
                                    if (userLogIn.greska != null) {
                                        prikaziGresku();
                                    } else if (userrrr != null && fldPassword.getText().toString().trim().equals(userrrr.getPassword())) {
                                        // A fresh DBHelper is opened on the worker to read the
                                        // firm from local storage.
                                        db = new DBHelper(ProkontikActivityOffline.this, 1, false);
                                        firma = DBHelper.getFirmaOffline(db);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (prDialog.isShowing()) {
                                                    Intent intent = new Intent(getApplicationContext(), MainActivityOffline.class);
                                                    Database.setLast(fldUser.getText().toString().trim());
                                                    intent.putExtra("user", userrrr.getUserUI());
                                                    fldPassword.setText("");
                                                    intent.putExtra("radnikID", userrrr.getRadnikId());
                                                    intent.putExtra("firma", firma.getNaziv());
                                                    intent.putExtra("userKomID", userrrr.getKomercId());
                                                    startActivity(intent);
                                                    prDialog.dismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (prDialog.isShowing()) {
                                                    prDialog.dismiss();
                                                    Toast.makeText(ProkontikActivityOffline.this, "POGREŠAN KORISNIK ILI LOZINKA", Toast.LENGTH_SHORT)
                                                            .show();
                                                    fldPassword.setText(null);
                                                }
                                            }
                                        });
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT)
                                                    .show();
                                            fldPassword.setText(null);
                                        }
                                    });
                                }
                            }
                        });
                        ttt.start();

    }

    /**
     * Called from worker threads, so the dismissal, toast and password clearing are posted to the
     * main thread.
     */
    private void prikaziGresku() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed only if showing, because the show runnable is posted
                // separately.
                if (prDialog.isShowing()) {
                    prDialog.dismiss();
                }
                Toast.makeText(ProkontikActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
                fldPassword.setText(null);
            }
        });
    }

    /**
     * True when the active network is connected or still connecting, and false when there is no
     * active network. logIn and doInBackground each call it, so connectivity is checked twice per
     * online attempt.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Required by OnItemSelectedListener; selections are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Takes the user name as params[0] and the password as params[1] and returns the matching
     * User, or null. The outer code calls it with execute().get() from a worker thread.
     */
    private class UserLogIn extends AsyncTask<String, Integer, User> {

        private User loadedUser = null;
        /**
         * Holds any exception caught in doInBackground; callers test it after get() to tell a
         * failure from a plain miss.
         */
        private Exception greska = null;

        @Override
        protected User doInBackground(String... params) {
            try {
                // Repeats logIn's routing test on the background thread: a remote lookup through
                // UserDAO for online mode, otherwise the local DBHelper store.
                if (isOnline() && online.equals("ONLINE")) {
                    loadedUser = UserDAO.getUser(params[0], params[1]);
                } else {
                    // Assigns the outer db field from the background thread.
                    db = new DBHelper(ProkontikActivityOffline.this, 1, false);
                    loadedUser = DBHelper.getUserOff(db, params[0], params[1]);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                greska = e;
            } catch (Exception e) {
                e.printStackTrace();
                greska = e;
            }
            // Returns null when the lookup threw or matched nothing.
            return loadedUser;
        }

        @Override
        protected void onPostExecute(User u) {
            loadedUser = u;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
