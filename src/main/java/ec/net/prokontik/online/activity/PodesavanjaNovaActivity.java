/*
 * Lets the user pick one saved company connection from a list in an autocomplete field and make it
 * the active connection. initFirme loads the list from FirmaDAO on the main thread, fills the
 * adapter and wires the field's listeners. A pick from the drop-down sets selectedFirmaKonekcija,
 * and emptying the field clears it again. Save works only with a selection. It copies the
 * selection's name, connection string, database and port into the "MyPrefs" preferences and
 * Database.setConnection, then opens the main activity.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.FirmaKonekcijaAdapter;
import ec.net.prokontik.online.dao.FirmaDAO;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.FirmaKonekcija;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

public class PodesavanjaNovaActivity extends Activity
{

    private SharedPreferences prefs;
    private AutoCompleteTextView acPodesavanjaFirma;
    private FirmaKonekcijaAdapter firmaKonekcijaAdapter;
    /**
     * Set only by choosing an item from the drop-down. Typed text never sets it.
     */
    private FirmaKonekcija selectedFirmaKonekcija;
    private Handler handler;
    public static final String MY_PREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This replaces the default uncaught exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, PodesavanjaNovaActivity.class));

        prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.podesavanja_nova);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        final Button saveBtn = (Button) findViewById(R.id.btnSavePodesavanja);
        acPodesavanjaFirma = (AutoCompleteTextView) findViewById(R.id.acPodesavanja);
        // The last saved company name is shown as text but does not set selectedFirmaKonekcija. A
        // prefilled name alone therefore gives the "not selected" message on save.
        acPodesavanjaFirma.setText(prefs.getString("firmaNaziv", ""));
        acPodesavanjaFirma.requestFocus();
        handler = new Handler();

        firmaKonekcijaAdapter = new FirmaKonekcijaAdapter(this);
        // Runs synchronously during onCreate, so the screen appears only after the list has been
        // read or the read has failed.
        initFirme();

        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectedFirmaKonekcija != null)
                {
                    String naziv = selectedFirmaKonekcija.getNaziv().trim();
                    // The connection string is stored under the same "serverIP" key the manual
                    // settings screen uses.
                    String ip = selectedFirmaKonekcija.getKonekcijaString().trim();
                    String baza = selectedFirmaKonekcija.getNazivBaze().trim();
                    // The stored port text is parsed here, so "1433" becomes 1433 and is saved
                    // back as "1433".
                    int port = Integer.parseInt(selectedFirmaKonekcija.getPort());

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("firmaNaziv", naziv);
                    editor.putString("serverIP", ip);
                    editor.putString("serverPort", port + "");
                    editor.putString("baza", baza);
                    editor.commit();
                    Database.setConnection(PodesavanjaNovaActivity.this, ip, baza, port, naziv);

                    // Posted to run after the click handler returns, like the manual settings
                    // screen does.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            Toast.makeText(PodesavanjaNovaActivity.this, "USPJEŠNO STE PODESILI KONEKCIJU", Toast.LENGTH_LONG).show();

                            Intent mainIntent = new Intent(getApplicationContext(), ProkontikActivity.class);
                            startActivity(mainIntent);
                        }
                    });
                } else
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(PodesavanjaNovaActivity.this, "NISTE ODABRALI FIRMU", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the connection list, hands it to the adapter through addCities and attaches the
     * adapter and listeners to the field. It is called from onCreate and again after each pick.
     */
    public void initFirme()
    {
        try
        {
            // The list is read on the main thread. If it throws, the error is printed and shown to
            // the user, and the field is left without an adapter or listeners.
            ArrayList<FirmaKonekcija> list = FirmaDAO.getFirmaKonkcije();

            firmaKonekcijaAdapter.addCities(list);
            acPodesavanjaFirma.setAdapter(firmaKonekcijaAdapter);

            acPodesavanjaFirma.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {
                    // The item comes from the adapter's current filtered list. The instanceof
                    // check ignores anything that is not a FirmaKonekcija.
                    Object item = adapterView.getItemAtPosition(position);
                    if (item instanceof FirmaKonekcija)
                    {
                        selectedFirmaKonekcija = (FirmaKonekcija) item;
                        // The selection is set before the text. The watcher clears it only on
                        // empty text, so showing the chosen name keeps it.
                        acPodesavanjaFirma.setText(selectedFirmaKonekcija.getNaziv());
                        // Re-reads the list from FirmaDAO after every pick.
                        initFirme();
                    }
                }
            });

            acPodesavanjaFirma.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    String txt = acPodesavanjaFirma.getText().toString();
                    // The selection is dropped only when the field becomes empty. For example,
                    // after picking "A", deleting all the text clears it, but editing "A" to "AB"
                    // keeps "A" selected.
                    if (txt == null || txt.equals(""))
                        selectedFirmaKonekcija = null;
                }
            });

        } catch (SQLException | IOException | ClassNotFoundException e)
        {
            // The three checked exceptions from the DAO end up here. The user sees a load error,
            // and saving stays impossible because nothing can be picked.
            e.printStackTrace();
            Toast.makeText(PodesavanjaNovaActivity.this, "GREŠKA PRI UČITAVANJU FIRMI", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is inflated, so the action bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent settingsIntent = new Intent(getApplicationContext(), PodesavanjaNovaActivity.class);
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
