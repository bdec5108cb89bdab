/*
 * Lets the user set the server address, database name and port for the connection, prefilled from
 * the MyPrefs preferences. On save, the port is parsed as an integer and the three values are
 * written back to the preferences. They are then handed to Database.setConnection, after which the
 * form is cleared and the main offline screen is started.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;

import java.util.Locale;

public class PodesavanjaActivityOffline extends Activity {

    private Handler handler;
    private SharedPreferences prefs;
    /**
     * Same name as the literal used below, so both refer to one preferences file.
     */
    public static final String MY_PREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //app crash handler
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(PodesavanjaActivityOffline.this, PodesavanjaActivityOffline.class));

        // Read before the form is filled, since the three fields are prefilled from it; missing
        // keys show as empty text.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Switches the default locale and resource configuration to English before the layout is
        // inflated.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.podesavanja_offline);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        final Button btnSave = (Button) findViewById(R.id.btnSave);
        final EditText txtIP = (EditText) findViewById(R.id.txtIP);
        txtIP.setText(prefs.getString("serverIP", ""));
        txtIP.requestFocus();
        final EditText txtBaza = (EditText) findViewById(R.id.labBaza);
        txtBaza.setText(prefs.getString("baza", ""));
        final EditText txtPort = (EditText) findViewById(R.id.txtPort);
        txtPort.setText(prefs.getString("serverPort", ""));
        handler = new Handler();
        // Focusing a field selects its whole text, so typing replaces the saved value.
        txtIP.setSelectAllOnFocus(true);
        txtBaza.setSelectAllOnFocus(true);
        txtPort.setSelectAllOnFocus(true);
        txtIP.requestFocus();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // IP and database name are only trimmed, not checked; an empty value is saved as
                // is.
                String serverIP = txtIP.getText().toString().trim();
                String baza = txtBaza.getText().toString().trim();
                // The port must be numeric. Empty or non-digit input shows an error,
                // and nothing is saved.
                int serverPort;
                try {
                    serverPort = Integer.parseInt(txtPort.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(PodesavanjaActivityOffline.this, "NEISPRAVAN PORT", Toast.LENGTH_LONG).show();
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("serverIP", serverIP);
                // The parsed number is stored back as text, so the input " 01433 " is saved as
                // "1433".
                editor.putString("serverPort", serverPort + "");
                editor.putString("baza", baza);
                // commit writes synchronously, so the values are stored before the connection is
                // configured.
                editor.commit();
                Database.setConnection(PodesavanjaActivityOffline.this, serverIP, baza, serverPort);
                // Runs after this click handler returns: clears the fields, shows a confirmation
                // toast and opens ProkontikActivityOffline.
                handler.post(new Runnable() {
                    public void run() {
                        txtIP.setText(null);
                        txtPort.setText(null);
                        txtBaza.setText(null);
                        Toast.makeText(PodesavanjaActivityOffline.this, "USPJEŠNO STE PODESILI KONEKCIJU", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getApplicationContext(), ProkontikActivityOffline.class));
                    }
                });
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Goes to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                return true;
            case R.id.action_settings:
                // Opens another instance of this settings screen on top of the current one.
                startActivity(new Intent(getApplicationContext(), PodesavanjaActivityOffline.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
