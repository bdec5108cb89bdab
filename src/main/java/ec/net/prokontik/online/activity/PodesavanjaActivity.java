/*
 * Lets the user type a server address, database name, port and company name by hand and save them
 * as the active connection. On save, it checks that the port is a number, writes the four values
 * to the "MyPrefs" preferences, and passes them to Database.setConnection. It then adds the
 * connection as a row in the local DBFirma table. Finally it clears the fields and opens the main
 * activity.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.online.database.DBFirma;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.FirmaKonekcija;

import java.util.Locale;

public class PodesavanjaActivity extends Activity
{
    private SharedPreferences prefs;
    private DBFirma dbFirma;
    /**
     * The same preferences file name that other screens read by its literal value.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setDefaultUncaughtExceptionHandler is static, so this replaces the handler for every
        // thread in the process, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this,PodesavanjaActivity.class));

        prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // The English locale is applied before setContentView, so the layout is inflated with
        // English resources.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.podesavanje_v2);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        final Button saveBtn = (Button)findViewById(R.id.btnSave);
        final EditText txtIP = (EditText)findViewById(R.id.txtIP);
        final EditText txtBaza = (EditText)findViewById(R.id.labBaza);
        final EditText txtPort = (EditText)findViewById(R.id.txtPort);
        final EditText txtNazivFirme = (EditText)findViewById(R.id.txtNazivFirme);
        txtNazivFirme.requestFocus();
        handler = new Handler();
        dbFirma = new DBFirma(this,null,1);

        // Selecting all on focus lets a new value replace the old one instead of being appended to
        // it.
        txtIP.setSelectAllOnFocus(true);
        txtBaza.setSelectAllOnFocus(true);
        txtPort.setSelectAllOnFocus(true);

        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               String ip = txtIP.getText().toString().trim();
               String baza = txtBaza.getText().toString().trim();
               // The port is trimmed and parsed. Empty or non-numeric input shows a message and
               // nothing is saved.
               int port;
               try {
                   // For example, " 1433 " is trimmed and parsed to 1433, while "" or "14a" show
                   // the port message. The IP, database and name fields are not checked and may be
                   // saved empty.
                   port = Integer.parseInt(txtPort.getText().toString().trim());
               } catch (NumberFormatException e) {
                   Toast.makeText(PodesavanjaActivity.this,"NEISPRAVAN PORT",Toast.LENGTH_LONG).show();
                   return;
               }
               String naziv = txtNazivFirme.getText().toString().trim();

                // commit() writes synchronously, so the preferences, then the Database connection,
                // are updated before the DBFirma insert. A failed insert returns after both have
                // already changed.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("firmaNaziv",naziv);
                editor.putString("serverIP", ip);
                // The port is stored as text, so 1433 is saved as "1433".
                editor.putString("serverPort",port + "");
                editor.putString("baza", baza);
                editor.commit();
                Database.setConnection(PodesavanjaActivity.this, ip, baza, port, naziv);
                // Each save also stores the company connection in the local DBFirma table, whose
                // rows the launcher (ProkontikActivity) lists. A failed insert is shown and the
                // screen stays open.
                try {
                    DBFirma.insertFirme(dbFirma,new FirmaKonekcija(naziv,ip,String.valueOf(port),baza));
                } catch (SQLiteException e) {
                    Toast.makeText(PodesavanjaActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    return;
                }

                // Posting from the main thread runs this after onClick returns. The company name
                // field is not cleared here.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        txtIP.setText(null);
                        txtPort.setText(null);
                        txtBaza.setText(null);
                        Toast.makeText(PodesavanjaActivity.this,"USPJEŠNO STE PODESILI KONEKCIJU",Toast.LENGTH_LONG).show();

                        // The main activity is started on top, and this screen is not finished.
                        Intent mainIntent = new Intent(getApplicationContext(), ProkontikActivity.class);
                        startActivity(mainIntent);
                    }
                });


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is inflated, so the action bar offers only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent settingsIntent = new Intent(getApplicationContext(), PodesavanjaActivity.class);
                startActivity(settingsIntent);
                return true;
            }

            case android.R.id.home:
                // Goes to the parent activity declared for this screen in the manifest.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
