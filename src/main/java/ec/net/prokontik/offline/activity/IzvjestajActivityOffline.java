/*
 * Shows an offline debt report for one partner as of a chosen date. onCreate forces an English
 * locale, reads the company text and komID from the intent, and opens a date picker. Confirming
 * the date starts Izvjestaj, which loads debts through DugovanjeDAO on a separate thread and hands
 * the results back to the UI thread through the shared Handler. Once the data is loaded, the list,
 * the totals, the search box and the reset button are wired up. Picking a search suggestion
 * narrows the list to that one debt, and the reset button restores the full copy kept in
 * svaDugovanja.
 */
package ec.net.prokontik.offline.activity;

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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterDugovanje;
import ec.net.prokontik.offline.adapters.MojAdapterDugovanja;
import ec.net.prokontik.offline.dao.DugovanjeDAO;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Dugovanje;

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

public class IzvjestajActivityOffline extends Activity {
    /**
     * The pattern has two spaces between the date and the time; it is used for the "Na dan:" label
     * and for debug output.
     */
    private static final DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy  HH:mm:ss");
    /**
     * Groups thousands and always prints two decimals, e.g. 1234.5 becomes 1,234.50 under
     * English-style separators.
     */
    private static final Format decFormat = new DecimalFormat("#,##0.00");
    private DatePickerDialog datePickerDatDo;
    private ListView lista;
    private Handler handler;
    /**
     * dugovanja feeds the search box and the first report. svaDugovanja is a separate list copy
     * that keeps the full result for the totals and for the reset button.
     */
    private ArrayList<Dugovanje> dugovanja,svaDugovanja;
    private CustomViewAdapterDugovanje adapterDug;
    /**
     * Starts as the current moment, so the report date is now until the picker changes it.
     */
    private Date datumDo;
    private TextView txtFirma,txtNaDan,txtSumaDugaLab,txtSumaDuga;
    private int komID;
    private String firma;
    private AutoCompleteTextView acDugovanja;
    private MojAdapterDugovanja acAdapterDugovanja;
    private Button btnDel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, IzvjestajActivityOffline.class));

        // Sets the process default locale and the resource configuration to English before the
        // layout is inflated, so later default-locale formatting follows it.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_izvjestaj_offline);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        btnDel = (Button)findViewById(R.id.btnDelRep);
        // Fully transparent, so the button shows no background.
        btnDel.setBackgroundColor(Color.TRANSPARENT);
        datumDo = new Date();
        initDialogDugovanje();

        this.firma = getIntent().getStringExtra("firma");
        // Without a komID extra, -128 is passed on to the debt query unchanged.
        this.komID = getIntent().getIntExtra("komID",-128);

        handler = new Handler();

        // Nothing is loaded until the user confirms a date in this dialog.
        datePickerDatDo.show();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void initDialogDugovanje() {
        Calendar c = Calendar.getInstance();

        datePickerDatDo = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                // Only the year, month and day are replaced, so the chosen date keeps the current
                // time of day. The month is zero-based in both the picker and Calendar.
                c.set(year,month,day);
                Date newDate = new Date(c.getTimeInMillis());
                System.out.println("new Date popravljeni je "+sdf.format(newDate));
                datumDo = c.getTime();
            }
        },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE));
        datePickerDatDo.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerDatDo.onClick(dialog, which);
                System.out.println("new Date je "+sdf.format(datumDo));
                Izvjestaj izvjestaj = new Izvjestaj(IzvjestajActivityOffline.this);
                dialog.dismiss();
                try {
                    // get() blocks only until doInBackground returns, and that happens right after
                    // it starts its worker thread. The UI thread is therefore not held during the
                    // query, and the report appears later through handler posts.
                    izvjestaj.execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class Izvjestaj extends AsyncTask<Void,Integer,Void> {
        private final ProgressDialog dialog;

        public Izvjestaj(IzvjestajActivityOffline activityOffline) {
            dialog = new ProgressDialog(activityOffline);
            dialog.setTitle("GENERISANJE IZVJE\u0160TAJA U TOKU");
            dialog.setMessage("MOLIMO SA\u010cEKAJTE...");
            dialog.setCancelable(false);
        }



        @Override
        protected Void doInBackground(Void... params) {
            // The query runs on this extra thread. Every view or dialog change is posted to the
            // handler, which was created on the UI thread in onCreate.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        });
                        System.out.println("SELECTED DATE: "+sdf.format(datumDo));
                        dugovanja = DugovanjeDAO.getDugovanja(datumDo,komID);
                        // ArrayList.clone is a shallow copy: it holds the same Dugovanje objects
                        // in a separate list, so changing which list the adapters hold does not
                        // lose the full result.
                        svaDugovanja =(ArrayList<Dugovanje>) dugovanja.clone();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both posts go to the same queue, so the show call runs before
                                // this check, and the views are built only if the dialog is still
                                // up.
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                    initReport();
                                    initAcDug();
                                    initBtnDel();
                                }
                            }
                        });
                    } catch (SQLException e) {
                        // All three failure types end the same way, with the dialog dismissed and
                        // one long toast posted back to the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(IzvjestajActivityOffline.this,"DESILA SE GRE\u0160KA NA SERVERU...",Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(IzvjestajActivityOffline.this,"DESILA SE GRE\u0160KA NA SERVERU...",Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (ClassNotFoundException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(IzvjestajActivityOffline.this,"DESILA SE GRE\u0160KA NA SERVERU...",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }).start();
            return null;
        }
    }

    private void initReport() {
        txtFirma = (TextView)findViewById(R.id.txtLabFirma);
        txtNaDan = (TextView)findViewById(R.id.txtLabRep);
        txtSumaDugaLab = (TextView)findViewById(R.id.txtSumaDuga);
        txtSumaDuga = (TextView)findViewById(R.id.txtSuma);
        lista = (ListView)findViewById(R.id.listaDuznika);

        // Only the text before the first comma is shown; if there is no comma, the whole string is
        // used.
        String tmpfirma[] = firma.split(",");
        txtFirma.setText(tmpfirma[0]);
        txtNaDan.setText("Na dan: "+sdf.format(datumDo));

        adapterDug = new CustomViewAdapterDugovanje(this,dugovanja);

        lista.setAdapter(adapterDug);

        // Passing null makes sumirajDug total over svaDugovanja rather than show one debt.
        sumirajDug(null);
    }
    private void initAcDug() {
        acDugovanja = (AutoCompleteTextView)findViewById(R.id.acDugovanje);

        acAdapterDugovanja = new MojAdapterDugovanja(this, R.layout.partner,dugovanja);

        acDugovanja.setAdapter(acAdapterDugovanja);
        acDugovanja.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from dugovanja at the clicked position and handed to
                // FilterRep.
                final Dugovanje d = dugovanja.get(position);
                try {
                    new FilterRep().execute(d).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private class FilterRep extends AsyncTask<Dugovanje,Void,Void> {
        @Override
        protected Void doInBackground(Dugovanje... params) {
            final Dugovanje dug = params[0];
            // doInBackground runs off the UI thread, so the list swap is posted to the handler.
            // After it runs, the list holds only the chosen debt and the search text is cleared.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<Dugovanje> dugovanje = new ArrayList<>();
                    dugovanje.add(dug);
                    adapterDug = new CustomViewAdapterDugovanje(IzvjestajActivityOffline.this,dugovanje);
                    lista.setAdapter(adapterDug);
                    sumirajDug(dug);
                    acDugovanja.setText(null);
                }
            });
            return null;
        }

    }
    private void sumirajDug(Dugovanje dug) {
        double ukDug = 0D;
        double vanValuteDug = 0D;
        double preko30Dug=0D;
        // With null, each of the three totals sums over svaDugovanja, e.g. debts of 100.00 and
        // 50.25 give 150.25 KM. Otherwise the single debt's own figures are shown unchanged.
        if(dug==null) {
            for (Dugovanje d : svaDugovanja) {
                ukDug+=d.getUkupanDug();
                vanValuteDug+=d.getVanValuteTotal();
                preko30Dug+=d.getDugovanjePreko30();
            }
        } else {
            ukDug = dug.getUkupanDug();
            vanValuteDug = dug.getVanValuteTotal();
            preko30Dug = dug.getDugovanjePreko30();
        }
        txtSumaDugaLab.setText("UKUPAN DUG TOTAL:\nVAN VALUTE TOTAL:\nPREKO 30 DANA TOTAL:");
        txtSumaDugaLab.setBackgroundColor(Color.RED);
        txtSumaDugaLab.setTextColor(Color.WHITE);

        // Each line of this text lines up with one label line above, in the same order.
        txtSumaDuga.setText(String.format("%s KM\n%s KM\n%s KM",decFormat.format(ukDug),decFormat.format(vanValuteDug),decFormat.format(preko30Dug)));
        txtSumaDuga.setBackgroundColor(Color.RED);
        txtSumaDuga.setTextColor(Color.WHITE);

    }

    private void initBtnDel() {
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the full list and the grand totals after a search has narrowed the
                // report.
                adapterDug = new CustomViewAdapterDugovanje(IzvjestajActivityOffline.this,svaDugovanja);
                lista.setAdapter(adapterDug);
                sumirajDug(null);
            }
        });
    }

}
