package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity {
    private Handler handler;

    private DBHelper db;

    // formatiranje iznosa
    DecimalFormat dff;
    DecimalFormat dfff;


    private static double total = 0.0;
    private TextView txtSumaStavki;
    private int isProknjizen;
    private TextView txtGrupe;
    private String zahtjev;
    private EditText edTxtZaht;
    private static boolean active = false;
    private CheckBox chBtnRez;

    private short rezervacija;
    private int statusID;

    private String dtID;
    private int parID;
    private int vID;
    private String online;

    private ArrayList<Artikl> addArtikli;

    private ArrayAdapter<ec.net.prokontik.online.models.Status> adapterStatus;


    private Integer grupaID;
    private Integer podGrupaID;
    private Integer podPodgrupaID;

    private Spinner spnGrupe;
    private Spinner spnPodgrupe;
    private Spinner spnPodPodgrupe;

    private List<Artikl> artikli;
    private List<ec.net.prokontik.online.models.Status> statusi;


    private ProgressDialog progress;

    private AutoCompleteTextView acDodajArtikl;

    //adapter za autocompletetextview
    private MojAdapter adapterArtikli;

    private Artikl selectedArtikl;
    private TextView txtUkCijena;
    private TextView txtUkRabat;
    private Spinner spnStatus;
    private TextView txtSuma;
    private static String prefBrSuf;
    private AlertDialog.Builder dialogZahtjev;

    /**
     * Proknjizenje dokumenta u offline modu.
     */
    private void proknjiziDokumentOff() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("UPOZORENJE").setMessage("PROKNJIŽI IZABRANI DOKUMENT.").setNegativeButton("NE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("DA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is posted to the handler, so it shows on the UI thread
                // before the posting runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.show();
                    }
                });
                // Documents flagged as cards are never posted here. The user only gets a toast
                // saying they lack the permission.
                if (!MainActivity.getSelectedDok().isKartice()) {
                    final String jibOff = DBHelper.getJibOff(db, parID);
                    // A JIB longer than 10 characters is treated as present, and the document is
                    // posted at once. Anything shorter, including an empty string, goes through
                    // the confirmation dialog first.
                    if (jibOff.length() > 10) {
                        DBHelper.proknjiziDokumentOff(db, vID);
                        System.out.println("TEST KNJIZENJE 1");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                finish();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Not cancelable, so the user has to choose. The progress dialog
                                // is dismissed on both buttons.
                                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("UPOZORENJE").setIcon(R.drawable.alert).setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?").setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progress.dismiss();
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DBHelper.proknjiziDokumentOff(db, vID);
                                        System.out.println("TEST KNJIZENJE 2");
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                } else {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            String naziv = MainActivity.getSelectedDok().getNaziv();
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
                            TextView text = (TextView) layout.findViewById(R.id.text);
                            text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());

                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    });

                }
            }
        });
        builder.show();
    }

    /**
     * Postavljanje CheckBOxa dje traba
     */
    private void initChBox() {
        chBtnRez = (CheckBox) findViewById(R.id.chRez);
        // Sets the checkbox before the listener is attached, so the initial state does not start a
        // Rezervacija task.
        if (rezervacija == 1) {
            chBtnRez.setChecked(true);
        } else {
            chBtnRez.setChecked(false);
        }
        // Only document types 30600 and 30602 can change the reservation. For any other type the
        // checkbox shows the stored state but is disabled.
        if (dtID.equals("30600") || dtID.equals("30602")) {
            chBtnRez.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rezervacija = 1;
                        try {
                            // Calling get() blocks the UI thread until the task finishes, so the
                            // reservation is saved before the handler returns.
                            new Rezervacija().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    } else {
                        rezervacija = 0;
                        try {
                            new Rezervacija().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            chBtnRez.setEnabled(false);
        }

    }

    /**
     * Dijalog za unos zahtjeva
     */
    private void initDialogZahtjev() {
        dialogZahtjev = new AlertDialog.Builder(this);
        dialogZahtjev.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zahtjev, null);
        edTxtZaht = (EditText) view.findViewById(R.id.edTxtZaht);
        // Status 3 means the document is posted, and then the request text is read-only.
        if (isProknjizen == 3) {
            edTxtZaht.setEnabled(false);
        }
        dialogZahtjev.setView(view);
        dialogZahtjev.setTitle("ZAHTJEV");
        dialogZahtjev.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The builder is rebuilt after every close, so the next time it opens it shows a
                // fresh view and the current zahtjev.
                initDialogZahtjev();
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String zht = edTxtZaht.getText().toString().trim();
                // The server is only called when the trimmed text differs from the saved request.
                // zahtjev is updated only after get() returns without throwing.
                if (!zht.equals(zahtjev)) {
                    try {
                        new Zahtjev().execute(edTxtZaht.getText().toString().trim()).get();
                        zahtjev = zht;
                        initDialogZahtjev();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    initDialogZahtjev();
                }
            }
        });

    }

    /**
     * Provjerava da li je odabrani artikl vec na listi; ako jeste, prikazuje upozorenje.
     *
     * @return true ako artikl nije na listi
     */
    private synchronized boolean provjeriListu() {
        for (Iterator<Artikl> it = artikli.iterator(); it.hasNext(); ) {
            Artikl a = it.next();
            // On a duplicate, the dialog's OK resets the autocomplete adapter and reopens the item
            // dialog. The input is cleared straight away, and false tells the caller not to add
            // the item.
            if (a.provjeri(selectedArtikl)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                builder.setTitle("UPOZORENJE").setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                        acDodajArtikl.setAdapter(adapterArtikli);
                        initStavkaDialog();
                        ddStavka();
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                acDodajArtikl.setText(null);
                return false;
            }

        }
        return true;

    }

    /**
     * Podesava atribute odabrane stavke preko klase PodesavanjeAtributa.
     */
    private void podesiAtributeStavke() {

        PodesavanjeAtributa pa = new PodesavanjeAtributa();
        try {
            // Blocks until PodesavanjeAtributa returns the price with discount. If the call is
            // interrupted, the labels are left unchanged.
            double dd = (double) pa.execute().get();

            txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(dd)));
            // The total discount is stored as a fraction, so 0.15 shows as 15 %.
            txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat() * 100)) + " %");


        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronizirana metoda za racunanje total-a
     */
    private synchronized void racunajTotal() {
        double d = 0.0;
        for (Iterator<Artikl> iterator = artikli.iterator(); iterator.hasNext(); ) {
            Artikl a = iterator.next();
            // The unit price is rounded to nine decimal places before it is multiplied by the
            // quantity, so tiny floating-point tails do not add up across items. For example
            // 12.3400000000001 becomes 12.34, and with quantity 3 it adds 37.02. The division
            // works on a double, so the fraction is kept.
            double round = Math.round(a.getVpcRabPor() * 1000000000);
            double vpc = round / 1000000000;
            d += vpc * a.getKolicina();
        }
        txtSuma.setText("IZNOS: " + String.valueOf(dff.format(d)) + " KM");
        txtSumaStavki.setText("STAVKI: " + artikli.size());
        total = d;
    }

    /**
     * Isto kao metoda <i>racunajTotal</i> samo ne azurira txt labele.
     */
    private void racunajSumu() {
        double d = 0.0;
        for (Iterator<Artikl> iterator = artikli.iterator(); iterator.hasNext(); ) {
            Artikl a = iterator.next();
            // Uses the same nine-decimal rounding as racunajTotal, so both methods give the same
            // total for the same items.
            double round = Math.round(a.getVpcRabPor() * 1000000000);
            double vpc = round / 1000000000;
            d += vpc * a.getKolicina();
        }
        // Only the static total is updated. The labels keep their old text until racunajTotal
        // runs.
        total = d;
    }

    /**
     * Holds the total from the last racunajTotal or racunajSumu call. The field is static, so the
     * value is shared across instances and outlives this activity.
     */
    public static double getTotal() {
        return total;
    }

    private void initSpnStatus() {

        spnStatus = (Spinner) findViewById(R.id.spnStatusDet);
        // Online, the statuses for this document type come from MainActivity. Offline, they come
        // from the local database.
        if (isOnline()) {
            statusi = MainActivity.getAllStatusForDocumentId(dtID);
        } else {
            statusi = DBHelper.getStatusiOff(db, dtID);
        }
        adapterStatus = new ArrayAdapter<ec.net.prokontik.online.models.Status>(this, android.R.layout.simple_spinner_dropdown_item, statusi);
        spnStatus.setAdapter(adapterStatus);
        /*
         * Ako je dokument vec proknjizen, onda korisnik nema pravo mijenjanja statusa.
         */
        if (isProknjizen != 3) {
            spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ec.net.prokontik.online.models.Status s = (ec.net.prokontik.online.models.Status) spnStatus.getSelectedItem();
                    // Skips the save when the selection already matches statusID. This also covers
                    // the first selection fired by setSelection below.
                    if (statusID != s.getId()) {
                        statusID = s.getId();
                        try {
                            // Waits for the status to be saved before recoloring. Status 0 has no
                            // colour, and any other status uses its hex colour.
                            new AddStatusAsync().execute().get();
                            if (statusID == 0) {
                                spnStatus.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                            }
                        } catch (InterruptedException e) {

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Selects and colours the stored status. If no status matches, the spinner keeps its
            // default selection and colour.
            for (Iterator<ec.net.prokontik.online.models.Status> iterator = statusi.iterator(); iterator.hasNext(); ) {
                ec.net.prokontik.online.models.Status s = iterator.next();

                if (s.getId() == statusID) {
                    spnStatus.setSelection(statusi.indexOf(s));
                    if (statusID == 0) {
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }
        } else {
            // For a posted document the spinner is disabled, but it still shows the current status
            // and its colour.
            spnStatus.setEnabled(false);
            for (Iterator<ec.net.prokontik.online.models.Status> iterator = statusi.iterator(); iterator.hasNext(); ) {
                ec.net.prokontik.online.models.Status s = iterator.next();
                if (s.getId() == statusID) {
                    spnStatus.setSelection(statusi.indexOf(s));
                    if (statusID == 0) {
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }

        }
    }

    /**
     * Ucitava artikle preko klase ArtkliOver i ceka da se zavrsi.
     */
    private synchronized void initArtikli() {
        try {
            // Waits on get(), so artikli is filled before the caller goes on.
            new ArtkliOver().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Provjerava da li je odabrani artikl vec na listi, bez dijaloga.
     *
     * @return true ako artikl nije na listi
     */
    private synchronized boolean provjeriListuTulum() {
        // Does the same duplicate check as provjeriListu, but only returns the result and shows no
        // dialog or reset.
        for (Iterator<Artikl> it = artikli.iterator(); it.hasNext(); ) {
            Artikl a = it.next();
            if (a.provjeri(selectedArtikl)) {
                return false;
            }
        }
        return true;

    }

    /**
     * Dodaje celiju sa zadanim tekstom i fontom u tabelu.
     *
     * @param table PdfPTable
     * @param text  String
     * @param align int
     * @param colspan  int
     * @param font  Font
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {
        //create a new cell with the specified Text and Font
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the cell column span in case you want to merge two or more cells
        cell.setColspan(colspan);
        //in case there is no text and you wan to create an empty row
        if (text.trim().equalsIgnoreCase("")) {
            // A blank cell would collapse, so it is given a minimum height of 10 points to act as
            // an empty row.
            cell.setMinimumHeight(10f);
        }
        //add the cell to the table
        table.addCell(cell);

    }

    /**
     * Metoda koji dinamicki azurira label grupa i poodgrupa
     */
    private void updateLabelGrupe() {
        // Reads all three group spinners and stores their ids in the same pass. Each spinner must
        // have a selected item, or getId fails.
        Grupa g = (Grupa) spnGrupe.getSelectedItem();
        grupaID = g.getId();
        String s1 = g.toString() + " -> ";
        g = (Grupa) spnPodgrupe.getSelectedItem();
        podGrupaID = g.getId();
        String s2 = g.toString() + " -> ";
        g = (Grupa) spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = g.getId();
        String s3 = g.toString();
        txtGrupe.setText(s1 + s2 + s3);
    }

    public static String getPrefBrSuf() {
        return prefBrSuf;
    }


    /**
     * Static flag shared by the whole process. The setter can change it from outside this
     * activity.
     */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        UlazIzlazDetaljActivity.active = active;
    }
}
