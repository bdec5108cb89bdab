package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.offline.models.Artikl;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Shows the items of an incoming or outgoing document. The document mode decides whether items can
 * be deleted and edited, and the stock and price figures for the chosen item are shown in an edit
 * dialog.
 */
public class UlazIzlazDetaljActivityOffline extends Activity {

    private ListView detalj;
    private CustomViewAdapterDetalj customAdapter;
    private List<Artikl> artikli;
    private AlertDialog.Builder dialogStavka;
    private Artikl selectedArtikl;

    DecimalFormat dff;
    DecimalFormat dfff;

    private String online;

    private TextView txtSuma;
    private TextView labCijena;
    private TextView txtSumaStavki;
    private TextView txtUkRabat;
    private Button btnRezervacije;
    private TextView txtKolicina;
    private TextView txtSlobodno;
    private TextView txtJedMjere;
    private TextView txtJedMjereOsnovna;
    private TextView txtUkCijena;
    private TextView txtCijena;
    private EditText editTextJedMjere;

    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private double defRabat;

    /**
     * Fills the item list from UlazIzlazActivityOffline's shared items and wires the click
     * handlers. Modes 1 and 3 only show info messages; any other mode allows deleting on long
     * press and editing on tap. Position indexes into artikli, so the adapter and artikli must
     * stay in the same order.
     */
    private void initDetalj(int rezim) {
        detalj = (ListView) findViewById(R.id.listViewDetalj);
        artikli = UlazIzlazActivityOffline.getStavke();
        customAdapter = new CustomViewAdapterDetalj(this, artikli);
        detalj.setAdapter(customAdapter);

        // Modes 1 and 3: the document is posted, items are read-only
        if (rezim == 1 || rezim == 3) {
            detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    alertBuilder.setTitle("INFO").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setMessage("Dokument je proknjižen. Stavke se ne mogu brisati.");
                    alertBuilder.show();
                    return true;
                }
            });

            detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    alertBuilder.setTitle("INFO").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setMessage("Dokument je proknjižen. Stavke se ne mogu mijenjati.");
                    alertBuilder.show();
                }
            });

        } else {

            detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    // The item is stored in a field rather than a local because the dialog's
                    // button callback runs later and reads selectedArtikl when it fires.
                    selectedArtikl = artikli.get(position);
                    alertBuilder.setTitle("POTVRDA BRISANJA STAVKE").setMessage("OBRIŠI STAVKU:\n"
                            + selectedArtikl.getProID()
                            + " - "
                            + selectedArtikl.getNaziv()).setPositiveButton("OBRIŠI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Deletion takes this branch only when a network is reachable
                                    // and the online field equals "ONLINE"; the check is
                                    // case-sensitive. Every other case goes to brisanjeStavkeOff,
                                    // which runs the same two tasks.
                                    if(isOnline() && online.equals("ONLINE")) {
                                        BrisanjeStavke brisanjeStavke = new BrisanjeStavke();
                                        try {
                                            // Each get() blocks until its task finishes, so the
                                            // Koristenje(1) call completes before BrisanjeStavke
                                            // starts, and both finish before the click handler
                                            // returns.
                                            new Koristenje().execute(1).get();
                                            brisanjeStavke.execute(selectedArtikl).get();
                                        } catch (InterruptedException e) {
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                                    UlazIzlazDetaljActivityOffline.this);
                                            alertBuilder.setTitle("GREŠKA").setMessage(
                                                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertBuilder.show();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                                    UlazIzlazDetaljActivityOffline.this);
                                            alertBuilder.setTitle("GREŠKA").setMessage(
                                                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertBuilder.show();
                                        }
                                    }else{
                                        brisanjeStavkeOff();
                                    }
                                }

                            }).setNegativeButton("OTKAŽI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                    try {
                                        // Cancelling sends Koristenje with 0, the counterpart of
                                        // the 1 sent before deleting or editing. Failures here are
                                        // swallowed and the dialog still closes.
                                        new Koristenje().execute(0).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }

                                    dialog.dismiss();
                                }

                            });
                    alertBuilder.show();
                    return true;
                }

            });

            detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Both selectedArtikl and artikl point to the same list element; defRabat is
                    // read through the second.
                    selectedArtikl = artikli.get(position);
                    Artikl artikl = artikli.get(position);

                    try {
                        // Editing also sends Koristenje(1) and waits for it. An interrupt is
                        // ignored and an execution failure is only logged, so the edit dialog
                        // opens either way.
                        new Koristenje().execute(1).get();
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                    // provjeriKolicine runs before the stock labels are filled, so the values it
                    // may update are the ones shown.
                    provjeriKolicine();

                    txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                    txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                    txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                    txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                    // An empty unit label disables the unit quantity field. Nothing in this
                    // handler enables it again, so it stays disabled for later items.
                    if (txtJedMjere.getText().toString().equals("")) {
                        editTextJedMjere.setEnabled(false);
                    }
                    btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
                    edTxtKol.setText(String.format("%.2f", selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);
                    // defRabat keeps the item's total discount as it was when the dialog opened.
                    defRabat = artikl.getUkupniRabat();
                    // MPC is shown as VPC times 1.17. For example, a VPC of 10.00 displays an MPC
                    // of 11.70.
                    txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));


                    // With no unit label, focus goes to the quantity field. Otherwise the unit
                    // field is filled and focused.
                    if (txtJedMjere.getText().toString().equals("")) {
                        edTxtKol.selectAll();
                        edTxtKol.requestFocus();
                    } else {
                        // The unit field shows quantity times getGramPoJM. For example, 2.00 at
                        // 0.5 shows 1.00.
                        editTextJedMjere.setText(String.format("%.2f", (selectedArtikl.getKolicina() * selectedArtikl.getGramPoJM())));
                        edTxtKol.selectAll();
                        editTextJedMjere.requestFocus();
                    }

                    // Discounts are stored as fractions and shown as percentages: 0.05 displays as
                    // 5.00.
                    edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat() * 100));
                    edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat() * 100));
                    edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));

                    txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat() * 100)) + " %");
                    // The discounted price uses the total discount. For example, a VPC of 20 with
                    // a total of 0.10 gives 18.
                    double temp = selectedArtikl.getVpc() * (1 - selectedArtikl.getUkupniRabat());
                    txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(temp)));
                    // A new dialog is created from the shared builder on each click. The builder
                    // keeps its view and buttons, and only the title changes here.
                    AlertDialog alertDialog = dialogStavka.create();
                    // The soft keyboard is requested visible so the focused quantity or unit field
                    // can be typed into at once.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Deletes selectedArtikl without the online check, first waiting for Koristenje(1) to finish.
     * An interrupt or an execution failure shows the same server error dialog.
     */
    private void brisanjeStavkeOff() {
        BrisanjeStavke brisanjeStavke = new BrisanjeStavke();
        try {
            new Koristenje().execute(1).get();
            brisanjeStavke.execute(selectedArtikl).get();
        } catch (InterruptedException e) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                    UlazIzlazDetaljActivityOffline.this);
            alertBuilder.setTitle("GREŠKA").setMessage(
                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            alertBuilder.show();
        } catch (ExecutionException e) {
            e.printStackTrace();
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                    UlazIzlazDetaljActivityOffline.this);
            alertBuilder.setTitle("GREŠKA").setMessage(
                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            alertBuilder.show();
        }
    }

    /**
     * Counts a network that is still connecting as online. With no active network it returns
     * false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * The header uses a monospaced font and fixed-width format fields so its columns line up with
     * the list rows below. The first line holds five columns and the second holds three.
     */
    private void initLabel() {
        txtSuma = (TextView) findViewById(R.id.txtSumaAdd);
        txtSumaStavki = (TextView) findViewById(R.id.txtSumaStavki);
        labCijena = (TextView) findViewById(R.id.labCijena);
        labCijena.setBackgroundColor(Color.DKGRAY);
        labCijena.setTypeface(Typeface.MONOSPACE);
        labCijena.setTextColor(Color.WHITE);
        labCijena.setTextSize(12f);
        labCijena.setText(String.format("%8s %8s %9s %9s %9s\n%15s %10s %15s", "Količina", "VPC", "Rabat", "Dod.rab", "Av.rab", "VPC sa rabatom", "Iznos", "Iznos + PDV"));
    }

    /**
     * Builds a new adapter over the same artikli list so the list shows changes after items are
     * added or removed.
     */
    private void refreshDetalj() {
        customAdapter = new CustomViewAdapterDetalj(this, artikli);
        detalj.setAdapter(customAdapter);
    }
}
