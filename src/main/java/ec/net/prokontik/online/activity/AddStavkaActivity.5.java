/*
 * Runs the dialog where the user sets quantity, an alternate-unit amount, three discounts and a
 * note for the chosen article, and then inserts it as a document line. The two amount fields are
 * kept in step through the article's gramPoJM factor. On OK, podesiAtributeStavke runs first.
 * Quantity is then checked against free stock and the user's flags, and InsertNovaStavka stores
 * the line; the note, an optional InsertAvansniRabat, the line number, listaStavkiObj and the
 * RacunanjeTotala total follow. Worker threads send UI work through handler. After every outcome
 * initStavkaDialog rebuilds the dialog and the autocomplete adapter is rebuilt from a clone of the
 * list chosen by chArtikliOver.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Holds the list of inserted lines and the autocomplete used to pick the next article, which is
 * then edited in the dialog built by initStavkaDialog.
 */
public class AddStavkaActivity extends Activity {

    /**
     * Autocomplete used to pick the article. Its text is cleared and its adapter rebuilt after
     * every dialog outcome.
     */
    private AutoCompleteTextView acStavka;
    /**
     * Source list for the autocomplete when chArtikliOver is checked. It is cloned each time an
     * adapter is built, so every adapter gets its own list instance.
     */
    private ArrayList<Artikl> artikliOver;
    /**
     * Source list for the autocomplete when chArtikliOver is unchecked. The not-enough-stock path
     * reloads it from DBHelper.getArtikliByMidOFF.
     */
    private ArrayList<Artikl> arttikli;
    /**
     * Replaced on every initStavkaDialog call, together with freshly inflated views, so the view
     * fields below always refer to the most recently built dialog.
     */
    private AlertDialog.Builder dialogStavka;
    /**
     * Quantity field. Its watcher derives editTextJedMjere as quantity times gramPoJM.
     */
    private EditText edTxtKol;
    /**
     * Alternate-unit amount. Its watcher derives the quantity as this amount divided by gramPoJM.
     */
    private EditText editTextJedMjere;
    private MojAdapter mojAdapter;
    private CustomViewAdapterNovaStavka customAdapter;
    private ListView listaStavki;
    private TextView txtUkupnoStavki;
    private TextView txtSumaDokumenta;
    /**
     * Lines already inserted, in insertion order. Both worker threads and the UI thread append to
     * it, RacunanjeTotala sums it, and the list adapter is rebuilt on it.
     */
    private List<Artikl> listaStavkiObj;
    private DBHelper db;
    private TextView txtCijena,
            txtKolicina, txtSlobodno, txtJedMjere, txtJedMjereOsnovna, txtUkCijena,
            txtUkRabat;
    private EditText edTxtRab, edTxtRab2, edTxtRab3, editTextStavkaNapomena;
    private Button btnRezervacije, btnAddPak;
    /**
     * Article being edited. Every watcher and button in the dialog dereferences it, so it must be
     * set before the dialog is shown. OTKAŽI sets it back to null.
     */
    private Artikl selectedArtikl;
    /**
     * Progress shown while a background insert runs. The success update only takes effect while
     * this is still showing.
     */
    private ProgressDialog prDialog;
    /**
     * Used to post UI work, such as showing progress, updating labels and rebuilding adapters,
     * from the insert threads.
     */
    private Handler handler;
    /**
     * Chooses whether adapters are built from artikliOver (checked) or arttikli (unchecked).
     */
    private CheckBox chArtikliOver;

    /**
     * Formats the MPC part of the price line and the document total in the threaded insert paths.
     */
    DecimalFormat dff;
    /**
     * Formats the VPC part of the price line and the document total in the synchronous insert
     * path.
     */
    DecimalFormat dfff;

    /**
     * Sums the lines through an AsyncTask. Every caller blocks on get(), so in practice the total
     * is ready before the labels are set.
     */
    private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {

        // Sum of all items: price * quantity, including VAT
        private double preracunajTotal() {
            // Example: one line with price 10, quantity 3 and pdv 0.17 gives 35.1, a second line
            // with price 5, quantity 2 and pdv 0 adds 10, so the total is 45.1. An empty list
            // gives 0.
            double premija = 0;
            for (Artikl artikl : listaStavkiObj) {
                premija += artikl.getNovaCena() * artikl.getKolicina() * (1 + artikl.getPdv());
            }
            return premija;
        }

        @Override
        protected Double doInBackground(Void... voids) {
            return preracunajTotal();
        }
    }

    /**
     * Builds a new builder and re-inflates the layout on each call, which resets quantity and
     * amount to "0.00" and clears the other inputs. It does not show the dialog.
     */
    private void initStavkaDialog() {
        dialogStavka = new AlertDialog.Builder(this);
        // The back key cannot dismiss the dialog, so it closes only through OK or OTKAŽI, and the
        // reset code in those handlers always runs.
        dialogStavka.setCancelable(false);

        View alertDialogView = LayoutInflater.from(this).inflate(R.layout.stavka_dialog_test,
                null);
        edTxtRab = alertDialogView.findViewById(R.id.editTextRabat);
        edTxtRab2 = alertDialogView.findViewById(R.id.editTextRabat2);
        edTxtRab3 = alertDialogView.findViewById(R.id.editTextRabat3);

        // Read when OK is pressed and stored through ArtiklDAO.InsertStavkaNapomena once the new
        // row id is known.
        editTextStavkaNapomena = alertDialogView.findViewById(R.id.editTxtStavkaNapomena);

        btnAddPak = alertDialogView.findViewById(R.id.btnPak);

        edTxtKol = alertDialogView.findViewById(R.id.editTextKolicina);
        // The initial text is set before the watcher is attached at the addTextChangedListener
        // call below. This keeps the "0.00" from triggering a recalculation that would dereference
        // selectedArtikl.
        edTxtKol.setText("0.00");
        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();
        editTextJedMjere = alertDialogView.findViewById(R.id.editTextJedMjere);
        // Also set before its watcher is attached, for the same reason as the quantity field.
        editTextJedMjere.setText("0.00");
        editTextJedMjere.setSelectAllOnFocus(true);
        txtCijena = alertDialogView.findViewById(R.id.txtCIjenaStavke);
        // Given a fixed black colour and disabled, so it works as a read-only price line that only
        // the watchers and the pack button rewrite.
        txtCijena.setTextColor(Color.BLACK);
        txtCijena.setEnabled(false);
        txtKolicina = alertDialogView.findViewById(R.id.txtKol);
        txtSlobodno = alertDialogView.findViewById(R.id.txtSlob);
        txtJedMjere = alertDialogView.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = alertDialogView.findViewById(R.id.textViewJedMjere2);
        txtUkCijena = alertDialogView.findViewById(R.id.txtCijena2);
        txtUkRabat = alertDialogView.findViewById(R.id.txtUkupanRab);
        btnRezervacije = alertDialogView.findViewById(R.id.btnRez);

        // On every edit, rewrites the price line and mirrors the quantity into the alternate-unit
        // field.
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // A lone "." cannot be parsed as a double, so it is replaced with "0.". That
                    // setText fires this watcher again with "0.", which parses to 0.0.
                    if (s.toString().equals(".")) {
                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(s.length());
                    } else {
                        // Only reached for non-empty text other than ".".
                        double broj = Double.parseDouble(s.toString());

                        // Example: price 10, komPak 12 and quantity 24 give VPC 10, MPC 10 * 1.17
                        // = 11.7 and "Kom/pak: 12 x 2.0". The division is in double, so a komPak
                        // of 0 prints Infinity, or NaN when the quantity is also 0.
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f",
                                dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                                selectedArtikl.getKomPak(), broj / (double) selectedArtikl.getKomPak()));

                        // A gramPoJM of 0 is replaced by 1 on the article itself. From then on
                        // both fields show the same number, and later divisions by gramPoJM never
                        // divide by zero.
                        if (selectedArtikl.getGramPoJM() == 0.0) {
                            selectedArtikl.setGramPoJM(1.0);
                        }
                        // Example: quantity 3 with gramPoJM 0.5 gives "1.50". String.format uses
                        // the default locale, so the decimal separator follows the phone's
                        // language.
                        String ussume = String.format("%.2f",
                                (broj * selectedArtikl.getGramPoJM()));
                        // Skipped while the user is typing in the amount field, so their input is
                        // not overwritten. This also stops the two watchers from feeding each
                        // other: the write fires the other watcher, whose write-back is skipped
                        // because this field has focus.
                        if (!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) {
                            editTextJedMjere.setText(ussume);
                        }
                    }
                } else {
                    // An emptied quantity resets the amount field to "0.00" unless the user is
                    // typing there.
                    if (!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("0.00");
                    }
                    // With no quantity the pack count is 0 / komPak printed with no decimals, that
                    // is "0".
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f",
                            dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                            selectedArtikl.getKomPak(), 0.0 / (double) selectedArtikl.getKomPak()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Reverse of the quantity watcher: the quantity is this amount divided by gramPoJM.
        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // Same handling of a lone "." as in the quantity watcher, with the cursor
                    // moved to the end of the new text.
                    if (s.toString().equals(".")) {
                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    } else {
                        double broj = Double.parseDouble(s.toString());
                        // The same replacement of a 0 factor by 1 as in the quantity watcher. Here
                        // it prevents dividing by zero.
                        if (selectedArtikl.getGramPoJM() == 0) {
                            selectedArtikl.setGramPoJM(1.0);
                        }
                        // Example: amount 1.5 with gramPoJM 0.5 gives quantity "3.00".
                        String ussume = String.format("%.2f",
                                (broj / selectedArtikl.getGramPoJM()));
                        if (ussume.endsWith(".")) {
                            ussume = ussume + "00";
                        }
                        // Written back only while the quantity field lacks focus, which ends the
                        // round trip started by the quantity watcher.
                        if (!edTxtKol.hasFocus()) {
                            edTxtKol.setText(ussume);
                        }
                    }
                } else {
                    // An emptied amount resets the quantity to "0.00" unless the quantity field
                    // has focus.
                    if (!edTxtKol.hasFocus()) {
                        edTxtKol.setText("0.00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A flag value of 0 lets the user edit the first discount. The focus listener ignores
        // hasFocus, so podesiAtributeStavke runs both when the field gains focus and when it loses
        // it.
        if (User.getNeMijenjaOsnovni() == 0) {
            edTxtRab.setSelectAllOnFocus(true);
            edTxtRab.setEnabled(true);
            edTxtRab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab.setEnabled(false);
        }

        // Same rule for the second discount, driven by its own user flag.
        if (User.getNeMijenjaDodatni() == 0) {
            edTxtRab2.setSelectAllOnFocus(true);
            edTxtRab2.setEnabled(true);
            edTxtRab2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab2.setEnabled(false);
        }

        // Same rule for the third discount, driven by its own user flag.
        if (User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true); edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab3.setEnabled(false);
        }

        // Users whose flag is non-zero get a warning instead. Otherwise RezervacijeActivity opens
        // with the article's proID and name.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getNeVidiRezervacije() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
                    builder.setTitle("UPOZORENJE")
                            .setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    Intent i = new Intent(getApplicationContext(), RezervacijeActivity.class);
                    i.putExtra("proID", selectedArtikl.getProID());
                    i.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(i);
                }
            }
        });

        // Adds one pack, that is komPak units, to the current quantity.
        btnAddPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtBroj = edTxtKol.getText().toString();
                // An empty quantity counts as 0.
                double broj = Double.parseDouble(txtBroj.equals("") ? "0.00" : txtBroj);
                double ukBroj = broj + selectedArtikl.getKomPak();

                // Example: quantity 5 and komPak 12 give ukBroj 17. The label shows 17 / 12 with
                // no decimals, that is "1".
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f",
                        dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                        selectedArtikl.getKomPak(), ukBroj / (double) selectedArtikl.getKomPak()));

                // The quantity field takes focus before its text is set. Its watcher may then
                // write the amount field, whose own write-back is skipped because the quantity
                // field is focused.
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", ukBroj));
                // The amount field is written only when the unit label has text, using ukBroj
                // divided by gramPoJM.
                if (!txtJedMjere.getText().toString().equals("")) {
                    editTextJedMjere.setText(String.format("%.2f", (ukBroj / selectedArtikl.getGramPoJM())));
                }
            }
        });

        // OK handler: validates the quantity against free stock and the user's flags, then chooses
        // one of three insert paths or a warning.
        dialogStavka.setView(alertDialogView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs before any selectedArtikl getter below is read.
                podesiAtributeStavke();
                // A quantity of 0 or less skips all inserts and shows the "enter quantity first"
                // warning at the end.
                if (selectedArtikl.getKolicina() > 0.0) {
                    // The comparison is strict. Example: quantity 5 with free stock 5 does not
                    // take this path; it goes on to the flag checks below.
                    if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
                        // Enough free stock: insert in the background
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is a view, so it is shown through handler
                                // rather than from this worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });
                                // Arguments in order: proID, quantity, realna, price, price with
                                // tax, pdv, total discount, fakturna, a fixed "0.00", additional
                                // discount. get() blocks this worker thread until the new row id
                                // is returned.
                                InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                Double kolic = selectedArtikl.getKolicina();
                                Double realna = selectedArtikl.getRealna();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double cijena = selectedArtikl.getCena();
                                Double cijenaw = selectedArtikl.getCenaSaPor();
                                Double rabat = selectedArtikl.getUkupniRabat();
                                Double dodatnirab = selectedArtikl.getDodatniRabat();
                                // Concatenation turns the pdv value into the string that
                                // InsertNovaStavka receives.
                                String poreskastopa = "" + selectedArtikl.getPdv();
                                String napomena = editTextStavkaNapomena.getText().toString();
                                try {
                                    long autoID = insertNovaStavka
                                            .execute(selectedArtikl.getProID(), kolic.toString(),
                                                    realna.toString(), cijena.toString(), cijenaw.toString(), poreskastopa,
                                                    rabat.toString(), fakturna.toString(), "0.00",
                                                    dodatnirab.toString())
                                            .get();
                                    System.out.println("UKUPNI RABAT: " + rabat.toString());

                                    // The note can only be stored after the insert, because it is
                                    // keyed by the returned row id.
                                    ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                    if (selectedArtikl.getAkcijskiRabat() > 0.0) {
                                        // Started without waiting for its result.
                                        new InsertAvansniRabat().execute();
                                    }

                                    selectedArtikl.setAutoId(autoID);
                                    selectedArtikl.setNapomena(napomena);
                                    // The line number is looked up by row id and narrowed to
                                    // short.
                                    selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                    // Appended only after the insert returned, and before the
                                    // total is recomputed so that the new line is included.
                                    listaStavkiObj.add(selectedArtikl);
                                    final double filCijena = new RacunanjeTotala().execute().get();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs only if the progress dialog is still up.
                                            // Otherwise the labels, adapters and dialog rebuild in
                                            // this block are skipped.
                                            if (prDialog.isShowing()) {
                                                txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                txtSumaDokumenta.setText(dff.format(filCijena) + " KM");
                                                acStavka.setText(null);
                                                acStavka.setHint("Dodaj stavku");
                                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                                listaStavki.setAdapter(customAdapter);
                                                if (chArtikliOver.isChecked()) {
                                                    // Cloned so the new adapter gets a list instance
                                                    // separate from the source list.
                                                    ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                                    acStavka.setAdapter(mojAdapter);
                                                } else {
                                                    ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                                    acStavka.setAdapter(mojAdapter);
                                                }

                                                // The edit dialog is rebuilt before the progress
                                                // dialog goes away, so the next article starts from
                                                // a reset form.
                                                initStavkaDialog();
                                                prDialog.dismiss();
                                            }
                                        }
                                    });
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                                            System.out.println("DESIO SE NULL EXCEPTION..........");
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });
                                } catch (NumberFormatException e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE. PREPORUČENI JEZIK TELEFONA JE ENGLESKI", Toast.LENGTH_SHORT).show();
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Quantity above free stock is refused when the user's flag equals 1.
                        // Nothing is inserted and a non-cancelable warning is shown.
                        if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno()
                                && User.getNeDozvoliMinus() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("UPOZORENJE")
                                    .setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Resets the autocomplete and rebuilds the line list
                                            // and adapters once the warning is confirmed.
                                            acStavka.setText(null);
                                            acStavka.setHint("Dodaj stavku");

                                            customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                            listaStavki.setAdapter(customAdapter);
                                            // Hides the soft keyboard using the window token of
                                            // the currently focused view.
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                            if (chArtikliOver.isChecked()) {
                                                ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                                acStavka.setAdapter(mojAdapter);
                                            } else {
                                                ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                                acStavka.setAdapter(mojAdapter);
                                            }
                                            initStavkaDialog();
                                            dialog.dismiss();
                                        }
                                    });
                            // Before the warning appears, the dialog is rebuilt and arttikli is
                            // reloaded for App.getInstance().getSelectedMagacin(). The adapter
                            // here uses that reloaded list directly, not a clone.
                            initStavkaDialog();
                            arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
                            acStavka.setAdapter(mojAdapter);
                            builder.show();
                        } else {
                            // Also reached when quantity equals free stock. A flag value of 0
                            // inserts on a worker thread exactly as in the first path.
                            if (User.getNeDozvoliMinus() == 0) {
                                // Negative stock allowed: insert in the background
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                prDialog.show();
                                            }
                                        });
                                        InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                        Double kolic = selectedArtikl.getKolicina();
                                        Double realna = selectedArtikl.getRealna();
                                        Double fakturna = selectedArtikl.getFakturna();
                                        Double cijena = selectedArtikl.getCena();
                                        Double cijenaw = selectedArtikl.getCenaSaPor();
                                        Double rabat = selectedArtikl.getUkupniRabat();
                                        // A null total discount is sent as 0.0, so the toString
                                        // below does not dereference null.
                                        boolean promijeniStatus = (rabat == null);
                                        String napomena = editTextStavkaNapomena.getText().toString();
                                        rabat = promijeniStatus ? 0.0 : rabat;
                                        Double dodatnirab = selectedArtikl.getDodatniRabat();
                                        String tarifnabroj = "" + selectedArtikl.getPdv();
                                        try {
                                            // Same argument order as the first path, except that
                                            // the fixed ninth argument is "0.0".
                                            final long autoID = insertNovaStavka
                                                    .execute(selectedArtikl.getProID(), kolic.toString(),
                                                            realna.toString(), cijena.toString(), cijenaw.toString(), tarifnabroj,
                                                            rabat.toString(), fakturna.toString(), "0.0",
                                                            dodatnirab.toString())
                                                    .get();
                                            System.out.println("PROSAO INSERT");
                                            // Here the InsertAvansniRabat task starts before the
                                            // note is stored. The first path stores the note
                                            // first.
                                            if (selectedArtikl.getAkcijskiRabat() > 0.0) {
                                                new InsertAvansniRabat().execute();
                                            }

                                            ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                            selectedArtikl.setAutoId(autoID);
                                            selectedArtikl.setNapomena(napomena);
                                            selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                            listaStavkiObj.add(selectedArtikl);
                                            // Total includes the line just appended.
                                            double filCijena = new RacunanjeTotala
                                                    ().execute().get();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Same guard as in the first path: the refresh
                                                    // happens only while progress is showing.
                                                    if (prDialog.isShowing()) {
                                                        txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                        txtSumaDokumenta.setText(dff.format(filCijena) + " KM");
                                                        acStavka.setText(null);
                                                        acStavka.setHint("Dodaj stavku");
                                                        customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                                        listaStavki.setAdapter(customAdapter);

                                                        if (chArtikliOver.isChecked()) {
                                                            ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                                            acStavka.setAdapter(mojAdapter);
                                                        } else {
                                                            ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                                            acStavka.setAdapter(mojAdapter);
                                                        }

                                                        initStavkaDialog();
                                                        prDialog.dismiss();
                                                    }
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                            System.out.println("NULL POINTER AT 1216.....");
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU. POKUŠAJTE PONOVO.", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                // Reached when the flag is non-zero and quantity is not above free
                                // stock while the flag equals 1. Example: quantity 5, free stock 5
                                // and flag 1 land here. This path runs on the main thread, so
                                // get() blocks the UI until the insert returns.
                                InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                Double kolic = selectedArtikl.getKolicina();
                                Double cijena = selectedArtikl.getCena();
                                Double cijenaw = selectedArtikl.getCenaSaPor();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double rabat = selectedArtikl.getUkupniRabat();
                                Double dodatnirab = selectedArtikl.getDodatniRabat();
                                String tarifnabroj = "" + selectedArtikl.getPdv();
                                String napomena = editTextStavkaNapomena.getText().toString();
                                // Stays 0 if the insert throws, and the line is still appended
                                // below with row id 0.
                                long autoID = 0;
                                try {
                                    // Unlike the threaded paths, realna is always sent as "0.00"
                                    // here.
                                    autoID = insertNovaStavka
                                            .execute(selectedArtikl.getProID(), kolic.toString(),
                                                    "0.00", cijena.toString(), cijenaw.toString(), tarifnabroj,
                                                    rabat.toString(), fakturna.toString(), "0.00",
                                                    dodatnirab.toString())
                                            .get();
                                    if (selectedArtikl.getAkcijskiRabat() > 0.0) {
                                        new InsertAvansniRabat().execute();
                                    }
                                    ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                selectedArtikl.setAutoId(autoID);
                                selectedArtikl.setNapomena(napomena);
                                // The line-number lookup has its own try, so a failure there still
                                // lets the line be appended.
                                try {
                                    selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                listaStavkiObj.add(selectedArtikl);
                                RacunanjeTotala racunanjeTotala = new RacunanjeTotala();
                                try {
                                    // Waits on the main thread for the sum. The total here is
                                    // formatted with dfff rather than dff.
                                    double filCijena = racunanjeTotala.execute().get();
                                    txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                    txtSumaDokumenta.setText(dfff.format(filCijena) + " KM");
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                acStavka.setText(null);
                                acStavka.setHint("Dodaj stavku");
                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                listaStavki.setAdapter(customAdapter);
                                // Hides the keyboard before the autocomplete adapter is rebuilt.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                if (chArtikliOver.isChecked()) {
                                    ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                    acStavka.setAdapter(mojAdapter);
                                } else {
                                    ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                    acStavka.setAdapter(mojAdapter);
                                }
                                // Rebuilt directly, since no progress dialog or handler is
                                // involved in this path.
                                initStavkaDialog();

                            }
                        }
                    }
                } else {
                    // Warning shown for a quantity of 0 or less. The form is rebuilt and the
                    // adapter reset before the warning appears.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("UPOZORENJE")
                            .setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // Rebuilding here discards whatever the user had typed for this article.
                    initStavkaDialog();
                    if (chArtikliOver.isChecked()) {
                        ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                        acStavka.setAdapter(mojAdapter);
                    } else {
                        ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                        acStavka.setAdapter(mojAdapter);
                    }
                    builder.show();
                }
            }
        })
                .setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling inserts nothing. It clears the autocomplete text and
                        // selectedArtikl, rebuilds the adapter from the active source list and
                        // rebuilds the dialog.
                        dialog.dismiss();
                        acStavka.setText(null);
                        selectedArtikl = null;
                        if (chArtikliOver.isChecked()) {
                            ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                            acStavka.setAdapter(mojAdapter);
                        } else {
                            ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                            acStavka.setAdapter(mojAdapter);
                        }

                        initStavkaDialog();
                    }
                });

    }

}
