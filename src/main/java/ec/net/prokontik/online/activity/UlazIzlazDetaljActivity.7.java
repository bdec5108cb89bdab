package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.ArtMagAdapter;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.adapters.SimpleArtMagAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.ArtiklMagacin;
import ec.net.prokontik.online.models.User;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity{
    private AutoCompleteTextView acDodajArtikl;
    private ArrayList<Artikl> addArtikli;
    private MojAdapter adapterArtikli;
    private TextView txtUkCijena;
    private TextView txtUkRabat;
    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private TextView txtCijena;
    DecimalFormat dfff;
    DecimalFormat dff;
    private AlertDialog.Builder dialogStavka;
    private Button btnAddPack;
    private Button btnMagacini;
    private DBHelper db;
    private Artikl selectedArtikl;
    private String online;
    private TextView txtSlobodno;
    private Button btnRezervacije;
    private TextView txtJedMjere;
    private EditText editTextJedMjere;
    private TextView txtKolicina;
    private TextView txtJedMjereOsnovna;
    private EditText editTextStavkaNapomena;

    /**
     * Builds the line-edit dialog and rebinds every widget field to the new view. It must be
     * called again after each use, because a builder cannot be shown twice with the same view and
     * the fields would otherwise point to the old one.
     */
    private void initStavkaDialog() {
        // Use an Alert Dialog Builder class
        dialogStavka = new AlertDialog.Builder(this);
        dialogStavka.setCancelable(false);
        // Set a title for alert dialog
        dialogStavka.setTitle("PODESI ATRIBUTE");
        LayoutInflater factory = LayoutInflater.from(this);
        // Get the custom alert dialog view widgets reference
        final View detaljDialogView = factory.inflate(R.layout.stavka_dialog_test, null);
        edTxtKol = detaljDialogView.findViewById(R.id.editTextKolicina);
        edTxtKol.setText("0.00");
        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();

        editTextJedMjere = detaljDialogView.findViewById(R.id.editTextJedMjere);
        editTextJedMjere.setText("0.00");
        editTextJedMjere.setSelectAllOnFocus(true);
        editTextStavkaNapomena =detaljDialogView.findViewById(R.id.editTxtStavkaNapomena);
        txtJedMjere = detaljDialogView.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = detaljDialogView.findViewById(R.id.textViewJedMjere2);
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString().equals(""))) {
                    if (s.toString().equals(".")) {
                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(s.length());
                    } else {
                        // Only a lone "." is rewritten before parsing, so any other text that is
                        // not a number, such as "1.2.", makes parseDouble throw out of this
                        // listener.
                        double kol = Double.parseDouble(s.toString());
                        // MPC is VPC times 1.17. The last figure is quantity over getKomPak, so 30
                        // pieces at 12 per pack shows "2.5". Integer getKomPak of zero gives
                        // Infinity, not an exception, because kol is a double.
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), kol / selectedArtikl.getKomPak()));
                        // Quantity times getGramPoJM, kept at two decimals; with 2.5 and 0.4 per
                        // unit this gives "1.00". The "%.2f" pattern follows the default locale,
                        // so the decimal separator can be a comma.
                        String kolInJedMjere = String.format("%.2f",kol*selectedArtikl.getGramPoJM());
                        // The unit field is only written when it lacks focus, so the user's typing
                        // there is not overwritten; that field's own listener writes back here
                        // under the mirror-image check, which keeps the two from echoing each
                        // other.
                        if (!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) editTextJedMjere.setText(kolInJedMjere);
                    }
                } else {
                    // An emptied quantity resets the unit field to "0.00" only when the user is
                    // not typing there.
                    if (!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("0.00");
                    }
                    // For empty input the pack count is 0.0 divided by getKomPak, which prints 0,
                    // or NaN when getKomPak is zero.
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), 0.0 / selectedArtikl.getKomPak()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString().equals(""))) {
                    if (s.toString().equals(".")) {
                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    } else {
                        // Same parsing rule as the quantity field: a lone "." becomes "0." and any
                        // other unparsable text throws here.
                        double jedMjere = Double.parseDouble(s.toString());
                        // Converts the entered amount back to quantity by dividing by getGramPoJM;
                        // with 500 per unit, an entry of 1000 gives 2.00. A zero getGramPoJM gives
                        // Infinity or NaN text instead of throwing.
                        double kolInKg = jedMjere/selectedArtikl.getGramPoJM();
                        String kolInKgS = String.format("%.2f",kolInKg);
                        // "%.2f" always prints two decimals, so this suffix check only matters for
                        // output that ends in a separator.
                        if(kolInKgS.endsWith(".")){
                            kolInKgS += "00";
                        }
                        // Writes the quantity only while it lacks focus, the counterpart of the
                        // check in the quantity listener, so typing in one field never loops back
                        // through the other.
                        if (!edTxtKol.hasFocus()) edTxtKol.setText(kolInKgS);
                    }
                }
                else {
                    if (!edTxtKol.hasFocus()) {
                        edTxtKol.setText("0.00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edTxtRab = detaljDialogView.findViewById(R.id.editTextRabat);
        edTxtRab2 = detaljDialogView.findViewById(R.id.editTextRabat2);
        edTxtRab3 = detaljDialogView.findViewById(R.id.editTextRabat3);
        btnMagacini = detaljDialogView.findViewById(R.id.btnMagacini);
        txtKolicina = detaljDialogView.findViewById(R.id.txtKol);
        txtSlobodno = detaljDialogView.findViewById(R.id.txtSlob);
        btnRezervacije = detaljDialogView.findViewById(R.id.btnRez);
        btnMagacini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.art_mag_simple_item, null);
                dialog.setView(view);
                TextView txtNaslov = view.findViewById(R.id.txtNaslovItem);
                txtNaslov.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                final ListView listArtMag = view.findViewById(R.id.listSimpleItem);
                SimpleArtMagAdapter adapterArtMag = new SimpleArtMagAdapter(getBaseContext());

                Button btnDetaljno = view.findViewById(R.id.btnDetaljno);

                try {
                    ArrayList<ArtiklMagacin> artMags = null;
                    // The server is queried only when the device is online and the mode string is
                    // "ONLINE"; in every other case the local database is used. online must be set
                    // before this click, or equals throws.
                    if(isOnline() && online.equals("ONLINE")){
                        artMags = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                    }
                    else{
                        artMags = DBHelper.getArtMagOff(db,selectedArtikl.getProID());
                    }
                    // Loading fills in free stock and pack size for each warehouse row, one lookup
                    // per row, made on the UI thread.
                    for (ArtiklMagacin artMag : artMags) {
                        Artikl kolSlob;
                        if(isOnline() && online.equals("ONLINE")){
                            kolSlob = ArtiklDAO.getKolSlob(artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                        }
                        else{
                            kolSlob = DBHelper.getKolSlobOff(db,artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                        }

                        artMag.getArtikl().setKomPak(kolSlob.getKomPak());
                        artMag.getArtikl().setRezervisano(kolSlob.getRezervisano());

                        // With getNeVidiKolicine equal to 1, the shown stock and free amount are
                        // capped at getLimitKomerc when it is positive. With limit 10, stock 25
                        // and free 4, this shows 10 in stock and 4 free. With limit 0 or less, the
                        // real stock is shown.
                        if (User.getNeVidiKolicine() == 1) {
                            double kol = artMag.getArtikl().getKolicina();
                            double limit = kolSlob.getLimitKomerc();
                            double slob = kolSlob.getSlobodno();
                            if (limit > 0) {
                                if (kol >= limit && slob >= limit) {
                                    artMag.getArtikl().setKolicinaLager(limit);
                                    artMag.getArtikl().setSlobodno(limit);
                                }
                                // This is not an else branch: when free equals the limit both
                                // blocks match, and they set the same values.
                                if (kol >= limit && slob <= limit) {
                                    artMag.getArtikl().setKolicinaLager(limit);
                                    artMag.getArtikl().setSlobodno(slob);
                                }
                                // When stock equals the limit, this branch also runs after the
                                // ones above and sets the same stock value, leaving the free
                                // amount already written.
                                if (kol <= limit) {
                                    artMag.getArtikl().setKolicinaLager(kol);
                                }
                            } else {
                                artMag.getArtikl().setKolicinaLager(kol);
                            }
                        } else {
                            artMag.getArtikl().setKolicinaLager(artMag.getArtikl().getKolicina());
                        }

                        adapterArtMag.addItem(artMag);
                    }
                    // The adapter is attached only when every row loaded. Any listed exception,
                    // including a null lookup result, leaves the list empty and the dialog still
                    // opens.
                    listArtMag.setAdapter(adapterArtMag);

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                btnDetaljno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder dialog2 = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                        dialog2.setCancelable(false);
                        LayoutInflater inflater2 = (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View view2 = inflater2.inflate(R.layout.magacin_artikl_dialog, null);
                        dialog2.setView(view2);
                        TextView txtNaslov2 = view2.findViewById(R.id.txtNaslov);
                        txtNaslov2.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                        final ListView listArtMag2 = view2.findViewById(R.id.listArtMag);
                        ArtMagAdapter adapterArtMag2 = new ArtMagAdapter(getBaseContext());
                        // Same loading and capping rules as the summary list, except that the
                        // reserved amount is not copied here.
                        try {
                            ArrayList<ArtiklMagacin> artMags2 = null;
                            if(isOnline() && online.equals("ONLINE")){
                                artMags2 = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                            }
                            else{
                                artMags2 = DBHelper.getArtMagOff(db,selectedArtikl.getProID());
                            }
                            for (ArtiklMagacin artMag : artMags2) {
                                Artikl kolSlob;
                                if(isOnline() && online.equals("ONLINE")){
                                    kolSlob = ArtiklDAO.getKolSlob(artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                                }
                                else{
                                    kolSlob = DBHelper.getKolSlobOff(db,artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                                }
                                artMag.getArtikl().setKomPak(kolSlob.getKomPak());
                                if (User.getNeVidiKolicine() == 1) {
                                    double kol = artMag.getArtikl().getKolicina();
                                    double limit = kolSlob.getLimitKomerc();
                                    double slob = kolSlob.getSlobodno();
                                    if (limit > 0) {
                                        if (kol >= limit && slob >= limit) {
                                            artMag.getArtikl().setKolicinaLager(limit);
                                            artMag.getArtikl().setSlobodno(limit);
                                        }
                                        if (kol >= limit && slob <= limit) {
                                            artMag.getArtikl().setKolicinaLager(limit);
                                            artMag.getArtikl().setSlobodno(slob);
                                        }
                                        if (kol <= limit) {
                                            artMag.getArtikl().setKolicinaLager(kol);
                                        }
                                    } else {
                                        artMag.getArtikl().setKolicinaLager(kol);
                                    }
                                } else {
                                    artMag.getArtikl().setKolicinaLager(artMag.getArtikl().getKolicina());
                                }
                                adapterArtMag2.addArtiklMagacin(artMag);
                            }
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Unlike the summary list, the adapter is attached even after an
                        // exception, so the rows loaded before the failure still show.
                        listArtMag2.setAdapter(adapterArtMag2);
                        dialog2.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog2.show();
                    }
                });
                dialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero getNeVidiRezervacije blocks the reservations screen and shows only
                // the warning.
                if (User.getNeVidiRezervacije() != 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                    alert.setTitle("UPOZORENJE").setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                    return;
                } else {
                    Intent i = new Intent(getApplicationContext(), RezervacijeActivity.class);
                    i.putExtra("proID", selectedArtikl.getProID());
                    i.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(i);
                }
            }
        });
        // Each discount field is editable only when its matching permission flag is 0. Leaving or
        // entering an enabled field recalculates the line through podesiAtributeStavke, on both
        // focus gain and loss.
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
        if (User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true);
            edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab3.setEnabled(false);
        }
        txtCijena = detaljDialogView.findViewById(R.id.txtCIjenaStavke);
        txtCijena.setTextColor(Color.BLACK);

        txtUkCijena = detaljDialogView.findViewById(R.id.txtCijena2);
        txtUkRabat = detaljDialogView.findViewById(R.id.txtUkupanRab);

        txtCijena.setEnabled(false);
        btnAddPack = detaljDialogView.findViewById(R.id.btnPak);
        btnAddPack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kolS = edTxtKol.getText().toString();
                // An empty quantity counts as zero, so the first press gives exactly one pack.
                double kol = Double.parseDouble(kolS.equals("") ? "0.00" : kolS);
                // Each press adds a whole getKomPak to the current quantity; from 12 with 12 per
                // pack the field becomes 24.00 and the label reads 2 packs.
                kol += selectedArtikl.getKomPak();
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), kol / selectedArtikl.getKomPak()));
                // Focus moves to the quantity before it is set, so the quantity listener skips the
                // unit field only if it had focus; it then recalculates that field by multiplying.
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", kol));
                // Runs only when the unit label has text. The value is quantity divided by
                // getGramPoJM, while the quantity listener above multiplies, so the two can differ
                // on the same press.
                if (!txtJedMjere.getText().toString().equals("")) {
                    editTextJedMjere.setText(String.format("%.2f",kol/selectedArtikl.getGramPoJM()));
                }
            }
        });
        dialogStavka.setView(detaljDialogView).setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The quantity before recalculation is kept so that the rejection paths can
                // restore it, since podesiAtributeStavke may change the line quantity.
                final double kolTemp = selectedArtikl.getKolicina();
                podesiAtributeStavke();
                // A quantity of zero or less never reaches the update; the user is asked to enter
                // a quantity first.
                if (selectedArtikl.getKolicina() > 0) {
                    // Only a quantity strictly below free stock is saved here. Equal to free stock
                    // matches none of the branches below, so nothing is saved and no message
                    // appears.
                    if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
                        IzmjenaStavke ts = new IzmjenaStavke();
                        try {
                            String stavkaNapomena = editTextStavkaNapomena.getText().toString();
                            selectedArtikl.setNapomena(stavkaNapomena);
                            // get() waits for IzmjenaStavke to finish, so the save completes
                            // before the keyboard is hidden. An interrupt is silently ignored.
                            ts.execute(selectedArtikl).get();
                        } catch (InterruptedException e1) {
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus may be null when no view has focus, which would throw
                        // here.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else{
                        // Over free stock, getNeDozvoliMinus equal to 1 blocks the save. Flag 0
                        // saves anyway, and any other value does nothing.
                        if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                            alert.setCancelable(false);
                            alert.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            acDodajArtikl.setText(null);
                                            acDodajArtikl.setHint("Dodaj stavku");
                                            InputMethodManager imm = (InputMethodManager)getSystemService(
                                                    Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromInputMethod(
                                                    getCurrentFocus().getWindowToken(),
                                                    InputMethodManager.HIDE_NOT_ALWAYS
                                            );
                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                                            acDodajArtikl.setAdapter(adapterArtikli);
                                            // On rejection the earlier quantity is restored and
                                            // the dialog is rebuilt, so the next line opens from a
                                            // clean state.
                                            selectedArtikl.setKolicina(kolTemp);
                                            initStavkaDialog();
                                            dialog.dismiss();
                                            try {
                                                new Koristenje().execute(0).get();
                                            } catch (InterruptedException e1) {
                                            } catch (ExecutionException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                            // The dialog builder is rebuilt before the alert shows, because this
                            // builder's widgets are stored in fields that the next stavka dialog
                            // reuses.
                            initStavkaDialog();
                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                            acDodajArtikl.setAdapter(adapterArtikli);
                            alert.show();
                        } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 0) {
                            IzmjenaStavke ts = new IzmjenaStavke();
                            try {
                                String stavkaNapomena = editTextStavkaNapomena.getText().toString();
                                selectedArtikl.setNapomena(stavkaNapomena);
                                ts.execute(selectedArtikl).get();
                                // When negative stock is allowed, the saved line is followed by a
                                // reload of the detail list and totals, then Koristenje(0), each
                                // waited on in order.
                                refreshDetalj();
                                racunajTotal();
                                new Koristenje().execute(0).get();
                                initStavkaDialog();
                            } catch (InterruptedException e1) {
                            } catch (ExecutionException e1) {
                                e1.printStackTrace();
                            }
                            InputMethodManager imm = (InputMethodManager)getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                    alert.setCancelable(false);
                    alert.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        new Koristenje().execute(0).get();
                                    } catch (InterruptedException e1) {

                                    } catch (ExecutionException e1) {
                                        e1.printStackTrace();
                                    }
                                    selectedArtikl.setKolicina(kolTemp);
                                }
                            });
                    // With an empty quantity the dialog is rebuilt right away. The earlier
                    // quantity is restored only after the user presses OK.
                    initStavkaDialog();
                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                    acDodajArtikl.setAdapter(adapterArtikli);
                    alert.show();
                }
            }
        })
                .setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling still runs Koristenje(0) and waits for it before the dialog
                        // is rebuilt.
                        try {
                            new Koristenje().execute(0).get();
                        } catch (InterruptedException e) {
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        initStavkaDialog();
                    }
                });
    }
}
