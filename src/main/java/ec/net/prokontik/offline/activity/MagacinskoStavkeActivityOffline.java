/*
 * Shows the lines of one order (intent extra vID) so they can be checked off in the warehouse.
 * onCreate reads the extras and builds the progress dialog and adapter. initUiComponents then
 * starts StavkeAsync, which loads the lines off the main thread into stavke and hands them to the
 * adapter and the totals. The text field filters the list as the user types; a burst of more than
 * four characters, such as a scan, instead opens the matching line's edit dialog through a list
 * click. Back asks for confirmation, and only when every line has its check bit set does
 * UpdateDocAsync mark the document finished before the screen closes.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.PorudzbaStavkeAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.dialog.UpdatePorudzbaStavkaDialog;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.util.TextDrawable;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Offline twin of MagacinskoStavkeActivity: the lines of one reserved order (extra "vID"), checked
 * off by tapping or scanning; leaving with every line checked marks the document finished.
 */
public class MagacinskoStavkeActivityOffline extends Activity
{
    /**
     * Both values come from the intent and form the title. vID is also the key for loading lines,
     * for the edit dialog and for the status update, and it must parse as a number for
     * UpdateDocAsync.
     */
    private String partnerPorudzba,vID;
    private TextView txtStavki,txtSuma;
    private ProgressDialog pDialog;
    private AutoCompleteTextView acMagStavka;
    private ListView listViewMagStavka;
    /**
     * Stays null until StavkeAsync finishes, and stays null if loading failed; the watcher and
     * onBackPressed check for that. It always holds the full list, while the adapter may hold a
     * filtered subset.
     */
    private ArrayList<Artikl> stavke;
    /**
     * German grouping and decimals: 1234.5 is shown as "1.234,5".
     */
    private Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private PorudzbaStavkeAdapter pStavkaAdapter;
    private SharedPreferences prefs;
    private String online;
    private int komID;
    private int mID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_magacinsko_stavke);

        partnerPorudzba = getIntent().getStringExtra("partner");
        vID = getIntent().getStringExtra("vID");
        setTitle(partnerPorudzba + " - " + vID);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Forces English resources; Locale.setDefault changes the default for the whole process,
        // not only this screen.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Both ids fall back to 0 when the extra is absent.
        komID = getIntent().getIntExtra("komID", 0);
        mID = getIntent().getIntExtra("mID", 0);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        online = prefs.getString("online", "");

        pDialog = new ProgressDialog(this);
        pDialog.setTitle(R.string.pDialogTitle);
        pDialog.setMessage(getResources().getText(R.string.pDialogMessage));

        pStavkaAdapter = new PorudzbaStavkeAdapter(this);

        initUiComponents();
    }

    @Override
    public void onBackPressed()
    {
        int count=0;

        // The lines are not loaded yet, or loading failed, so the screen closes without asking.
        if (stavke == null)
        {
            super.onBackPressed();
            return;
        }

        // Counts the lines whose lowest ecBit bit is clear, that is, the lines not yet checked.
        for(Artikl art : stavke)
            if((art.getEcBit() & 1) != 1)
                count++;

        System.out.println("COUNT : " + count);

        AlertDialog.Builder builder = new AlertDialog.Builder(MagacinskoStavkeActivityOffline.this);
        builder.setTitle("Da li ste sigurni da želite da izađete iz dokumenta?");

        // Copied into a final local so the anonymous listener can read it.
        final int finalCount = count;
        builder.setPositiveButton("DA", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Any unchecked line keeps the user on the screen with a toast. With none, the
                // update starts, and only a successful update closes the screen.
                if (finalCount != 0)
                    Toast.makeText(getApplicationContext(), R.string.notCheckedMsg, Toast.LENGTH_LONG).show();
                else
                {
                    new UpdateDocAsync().execute();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NE", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The action-bar up arrow goes through the same confirmation as the hardware back
                // key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.online_status, menu);

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        CharSequence iconBack = getResources().getText(R.string.fa_back);

        // The item with id action_bar_btn_logout is reused as a back button, drawn as a red 20dp
        // Font Awesome glyph by TextDrawable.
        MenuItem icon = menu.findItem(R.id.action_bar_btn_logout);
        icon.setTitle("Nazad");

        TextDrawable drawable = new TextDrawable(this);
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        drawable.setTextColor(getResources().getColor(R.color.red));
        drawable.setTypeface(font);
        drawable.setText(iconBack);
        icon.setIcon(drawable);

        icon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Calls Activity's own back handling and skips this class's override, so neither
                // the confirmation nor the status update runs.
                MagacinskoStavkeActivityOffline.super.onBackPressed();
                return false;
            }
        });

        return true;
    }

    private void initUiComponents()
    {
        acMagStavka = (AutoCompleteTextView)findViewById(R.id.acMagStavka);
        acMagStavka.setSingleLine();

        initAutoComplete();

        listViewMagStavka = (ListView) findViewById(R.id.listViewMagStavka);
        // onPostExecute runs on the main thread after this method has returned. By then the
        // adapter is attached and txtStavki and txtSuma have been found, which initLabels needs.
        new StavkeAsync().execute();
        listViewMagStavka.setAdapter(pStavkaAdapter);
        initListView();

        txtStavki = (TextView)findViewById(R.id.txtSumaStavkiMag);
        txtSuma = (TextView)findViewById(R.id.txtSumaMagAdd);
    }

    private void initListView()
    {
        listViewMagStavka.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // The item comes from the adapter, which may hold a filtered subset, so position
                // indexes the visible rows, not stavke.
                Artikl listItem = (Artikl) listViewMagStavka.getItemAtPosition(position);

                // The dialog edits the line. The refresh, the cleared field and the totals below
                // run as soon as the dialog is shown.
                UpdatePorudzbaStavkaDialog dialog = new UpdatePorudzbaStavkaDialog();
                dialog.setArtikl(listItem);
                dialog.setvID(vID);
                dialog.show(getFragmentManager(), "");

                pStavkaAdapter.notifyDataSetChanged();
                // Clearing the field re-enters the watcher, which lists all lines again.
                acMagStavka.setText("");
                initLabels();
            }
        });
    }

    private void initLabels()
    {
        // Counts and sums all of stavke, whatever the filter shows. For example, 4 × 1.50 plus 1 ×
        // 10 gives "IZNOS: 16".
        txtStavki.setText("STAVKI: " + stavke.size());
        double iznos = 0;

        for (Artikl a : stavke)
            iznos += a.getCena() * a.getKolicina();
        txtSuma.setText("IZNOS: " + decFormat.format(iznos));
    }

    private void initAutoComplete()
    {
        acMagStavka.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // Ignores typing until the lines have loaded.
                if (stavke == null)
                    return;
                String textStr = acMagStavka.getText().toString();

                // Only a single change that adds more than four characters counts as a scan. A
                // scanner inserting 13 digits into an empty field gives count 13 and before 0, so
                // 13 > 4; typing one key gives 1 and takes the filter branch.
                if (count - before > 4)
                {
                    boolean notExists = true;
                    for (Artikl a : stavke)
                    {
                        // Matching is a case-insensitive substring test on the find text. Every
                        // matching line is clicked, so a scan that matches two lines runs the
                        // click twice.
                        if (a.getFind().toLowerCase().contains(textStr.toLowerCase()))
                        {
                            // Returns -1 when the line is not among the adapter's current rows. No
                            // click happens then, but the scan still counts as found.
                            int position = pStavkaAdapter.getItemPosition(a);
                            if (position != -1)
                            {
                                // Goes through the listener set in initListView, as a tap would.
                                // getView builds a fresh row view just for this call.
                                listViewMagStavka.performItemClick(listViewMagStavka.getAdapter().getView(position, null, null), position, listViewMagStavka.getItemIdAtPosition(position));
                                // Re-enters the watcher with count minus before negative, so the
                                // filter branch runs with empty text; that matches every line and
                                // restores the full list.
                                acMagStavka.setText("");
                            }
                            notExists = false;
                        }
                    }

                    if (notExists)
                    {
                        Toast.makeText(getApplicationContext(), "Artikl sa skeniranim barkodom ne postoji!", Toast.LENGTH_LONG).show();
                        acMagStavka.setText("");
                    }
                } else
                {
                    // An empty text matches every line, because any string contains "".
                    ArrayList<Artikl> tempMItems = new ArrayList<>();

                    for (Artikl a : stavke)
                    {
                        if (a.getFind().toLowerCase().contains(textStr.toLowerCase()))
                            tempMItems.add(a);
                    }
                    pStavkaAdapter.addStavke(tempMItems);
                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    class StavkeAsync extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Any of the caught exceptions leaves stavke null, and onPostExecute reports that.
                stavke = UlazIzlazDAO.getPorudzbaStavke(vID);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            if (stavke == null)
                Toast.makeText(getApplicationContext(), "DOŠLO JE DO GREŠKE...", Toast.LENGTH_LONG).show();
            else
            {
                pStavkaAdapter.addStavke(stavke);
                initLabels();
            }

            // The dialog is dismissed only if it is still showing.
            if(pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    class UpdateDocAsync extends AsyncTask<Void,Void,Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            try
            {
                // Writes the finished status for the document. It then updates the in-memory copy
                // held by App, so lists built from it show the new status without a reload.
                UlazIzlazDAO.updateDocStatus(Integer.parseInt(vID), true);

                UlazIzlaz uz = App.getInstance().getPorudzbaByVid(Long.parseLong(vID));

                // The copy is null when App's cache does not hold this order; only the stored
                // status changes then.
                if(uz != null)
                    uz.setStatusID(Integer.parseInt(uz.getStatusZavrseno()));
                return true;
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            // Reached only after a caught exception; onPostExecute then shows a toast and the
            // screen stays open.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean zavrseno)
        {
            super.onPostExecute(zavrseno);
            if(pDialog.isShowing())
                pDialog.dismiss();
            if (zavrseno)
                MagacinskoStavkeActivityOffline.super.onBackPressed();
            else
                Toast.makeText(getApplicationContext(), "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
        }
    }
}
