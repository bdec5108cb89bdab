/*
 * Builds the dialog where an article picked in the autocomplete field gets a quantity and
 * discounts and is then added as a document line. initStavkaDialog inflates a new dialog view,
 * binds its widgets to the shared fields, links the quantity and unit-measure fields so editing
 * one rewrites the other, enables each discount field according to a User flag, and wires the OK
 * and cancel buttons. On OK, the quantity, the free stock and User flags decide the path: the line
 * is inserted on a background thread, refused with a warning, or inserted on the calling thread.
 * After an insert the article is appended to listaStavkiObj, RacunanjeTotala recomputes the
 * document total, and the counters, line list and autocomplete adapter are rebuilt. Each OK and
 * cancel outcome calls initStavkaDialog again, so the next article gets a fresh builder and fresh
 * views.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import ec.net.prokontik.offline.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The fields hold two kinds of state: dialog views that are replaced on every initStavkaDialog
 * call, and screen-level state (line list, totals, autocomplete sources) that persists from one
 * added article to the next.
 */
public class AddStavkaActivityOffline extends Activity {

    /**
     * The views from here to btnAddPak, plus editTextJedMjere, are reassigned each time
     * initStavkaDialog inflates a new layout. Listeners read them through these fields, so they
     * always reach the most recently built dialog.
     */
    private TextView txtKolicina;
    private TextView txtSlobodno;
    private TextView txtJedMjere;
    private TextView txtJedMjereOsnovna;
    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private TextView txtCijena;
    private TextView txtUkCijena;
    private TextView txtUkRabat;
    private Button btnRezervacije;
    private Button btnAddPak;
    private ProgressDialog prDialog;
    private TextView txtUkupnoStavki;
    private TextView txtSumaDokumenta;


    private EditText editTextJedMjere;
    /**
     * Article source for the autocomplete when chArtikliOver is unchecked; the reset paths pass a
     * clone of it to each new MojAdapter, and the stock-shortage branch reloads it from the
     * database.
     */
    private ArrayList<Artikl> arttikli;
    /**
     * Article source used instead of arttikli when chArtikliOver is checked; it is also handed
     * over as a clone.
     */
    private ArrayList<Artikl> artikliOver;
    private AutoCompleteTextView acStavka;
    private CheckBox chArtikliOver;
    private ListView listaStavki;
    /**
     * Lines already added to the document. Every successful insert appends selectedArtikl here;
     * the list size feeds the "Stavki" counter and RacunanjeTotala sums over it.
     */
    private List<Artikl> listaStavkiObj;
    /**
     * Background insert threads post the progress dialog and every view change through this
     * handler instead of touching views themselves.
     */
    private Handler handler;

    private MojAdapter mojAdapter;
    private DBHelper db;
    private AlertDialog.Builder dialogStavka;
    /**
     * The article this dialog edits. The text watchers, the pack and reservation buttons and the
     * OK handler all read or change it, and cancel sets it to null.
     */
    private Artikl selectedArtikl;
    private CustomViewAdapterNovaStavka customAdapter;



    /**
     * Two formatters: dff formats the price times 1.17 and the total on the background paths; dfff
     * formats the base price and the total on the calling-thread path.
     */
    DecimalFormat dff;
    DecimalFormat dfff;

    /**
     * Computes the document total as a task; callers block on execute().get() to receive the sum
     * as a Double.
     */
    private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {


        /**
         * Adds novaCena × kolicina × (1 + pdv) for every line. For example, price 10, quantity 2
         * and pdv 0.17 contribute 23.4. An empty list gives 0.0.
         */
        private double preracunajTotal() {

            double temp = 0.0;
            for(Artikl artikl : listaStavkiObj) {
                temp += ((artikl.getNovaCena() * artikl.getKolicina()) * (1 + artikl.getPdv()));
            }

            return temp;
        }


        /**
         * Returns the sum over listaStavkiObj as it stands when the task runs, so it must start
         * after the new line is appended.
         */
        @Override
        protected Double doInBackground(Void... params) {


            return preracunajTotal();
        }


    }





    /**
     * Creates a new builder and view tree and rebinds every dialog field to it; it does not show
     * the dialog itself. It runs again after each OK or cancel, so values typed for the previous
     * article do not carry over.
     */
    private void initStavkaDialog() {

        dialogStavka = new AlertDialog.Builder(this);
        // Not cancelable, so back and outside taps do nothing. The dialog closes only through OK
        // or OTKAŽI, and both rebuild the state.
        dialogStavka.setCancelable(false);
        // Inflated with no parent because the builder attaches the view through setView below.
        View v = LayoutInflater.from(AddStavkaActivityOffline.this).inflate(R.layout.stavka_dialog_test, null);

        edTxtRab = (EditText) v.findViewById(R.id.editTextRabat);
        edTxtRab2 = (EditText) v.findViewById(R.id.editTextRabat2);
        edTxtRab3 = (EditText) v.findViewById(R.id.editTextRabat3);
        btnAddPak = (Button) v.findViewById(R.id.btnPak);
        edTxtKol = (EditText) v.findViewById(R.id.editTextKolicina);

        // Quantity starts at 1.00. Select-all-on-focus lets the first keystroke replace it.
        edTxtKol.setText("1.00");
        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();

        editTextJedMjere = (EditText) v.findViewById(R.id.editTextJedMjere);

        // The unit-measure field also starts at 1.00, which matches a quantity of 1 when gramPoJM
        // is 1.
        editTextJedMjere.setText("1.00");
        editTextJedMjere.setSelectAllOnFocus(true);


        txtCijena = (TextView) v.findViewById(R.id.txtCIjenaStavke);
        txtCijena.setTextColor(Color.BLACK);
        // The price line is display-only: it is disabled but kept black so it stays readable.
        txtCijena.setEnabled(false);


        txtKolicina = (TextView) v.findViewById(R.id.txtKol);
        txtSlobodno = (TextView) v.findViewById(R.id.txtSlob);
        txtJedMjere = (TextView) v.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = (TextView) v.findViewById(R.id.textViewJedMjere2);
        txtUkCijena = (TextView) v.findViewById(R.id.txtCijena2);
        txtUkRabat = (TextView) v.findViewById(R.id.txtUkupanRab);
        btnRezervacije = (Button) v.findViewById(R.id.btnRez);


        // Keeps the price line and the unit-measure field in step with the quantity as it is
        // typed.
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Empty text goes to the else branch instead of being parsed, because
                // Double.parseDouble throws on an empty string.
                if(!s.toString().equals("")) {

                    // A lone "." becomes "0.". setText fires this watcher again with "0.", which
                    // parses as 0.0, so typing can start with the decimal point.
                    if(s.toString().equals(".")) {

                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(s.length());
                    }
                    else {

                        double numVal = Double.parseDouble(s.toString());

                        // Shows the base price, the price times 1.17, and the quantity in packs.
                        // With komPak 6 and quantity 12, the pack part reads "6 x 2.0".
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f",
                                dfff.format(selectedArtikl.getCena()),
                                dff.format(selectedArtikl.getCena()*1.17),
                                selectedArtikl.getKomPak(),
                                (numVal/selectedArtikl.getKomPak())));


                        // A gramPoJM of 0 is replaced with 1 on the article itself. The conversion
                        // below then cannot yield 0, and the reverse watcher cannot divide by
                        // zero.
                        if(selectedArtikl.getGramPoJM()==0) {
                            selectedArtikl.setGramPoJM(1);
                        }

                        // Converts the quantity to the unit measure. For example, quantity 2.5
                        // with gramPoJM 0.4 gives "1.00". String.format uses the device's default
                        // locale here.
                        String temp = String.format("%.2f", (numVal*selectedArtikl.getGramPoJM()));


                        // Written only when the unit-measure field is enabled and the user is not
                        // typing in it. Without the focus check, each watcher would keep
                        // overwriting the field the user is editing.
                        if(!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) {
                            editTextJedMjere.setText(temp);
                        }

                    }
                }
                else {

                    // Clearing the quantity resets the unit-measure field to 1.00 unless that
                    // field has focus, and the price line then shows 0 packs.
                    if(!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("1.00");
                    }
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena()*1.17), selectedArtikl.getKomPak(), (0.0/selectedArtikl.getKomPak())));

                }


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Reverse of the quantity watcher: the typed unit-measure value is divided by gramPoJM to
        // give the quantity. For example, 1.00 with gramPoJM 0.4 gives "2.50".
        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if(!s.toString().equals("")) {

                    if(s.toString().equals(".")) {

                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    }
                    else {

                        double numVal = Double.parseDouble(s.toString());


                        // Applies the same zero-to-1 replacement as the quantity watcher, because
                        // this watcher can run first and divides by the value.
                        if(selectedArtikl.getGramPoJM()==0) {
                            selectedArtikl.setGramPoJM(1);
                        }

                        String temp = String.format("%.2f", (numVal/selectedArtikl.getGramPoJM()));

                        if(temp.endsWith(".")) {
                            temp+="00";
                        }
                        // Written back only when the quantity field lacks focus. The quantity
                        // watcher then runs while this field holds focus, so it skips writing here
                        // and the pair does not loop.
                        if(!edTxtKol.hasFocus()) {
                            edTxtKol.setText(temp);
                        }



                    }
                }
                else {

                    // Clearing this field resets the quantity to 1.00 when the quantity field is
                    // not focused. The quantity watcher leaves this focused field empty.
                    if(!edTxtKol.hasFocus()) {
                        edTxtKol.setText("1.00");
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        });


        // Each discount field is editable only when its User restriction flag is 0. Any other
        // value disables the field and attaches no listener.
        if(User.getNeMijenjaOsnovni() == 0) {

            edTxtRab.setSelectAllOnFocus(true);
            edTxtRab.setEnabled(true);
            // The listener fires on both gaining and losing focus, so podesiAtributeStavke runs
            // each time the user enters or leaves this field.
            edTxtRab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    podesiAtributeStavke();

                }
            });
        }

        else{
            edTxtRab.setEnabled(false);
        }


        if(User.getNeMijenjaDodatni() == 0 ) {
            edTxtRab2.setSelectAllOnFocus(true);
            edTxtRab2.setEnabled(true);
            edTxtRab2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    podesiAtributeStavke();

                }
            });
        }

        else{
            edTxtRab2.setEnabled(false);
        }


        if(User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true);
            edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    podesiAtributeStavke();

                }
            });
        }
        else{
            edTxtRab3.setEnabled(false);
        }


        // Opens RezervacijeActivityOffline with the selected article's proID and name. When
        // neVidiRezervacije is non-zero, only a warning dialog appears.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(User.getNeVidiRezervacije() != 0) {

                    AlertDialog.Builder builderPoruka = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                    builderPoruka.setTitle("UPOZORENJE")
                            .setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builderPoruka.show();
                }

                else{
                    Intent intentRezervacije = new Intent(getApplicationContext(), RezervacijeActivityOffline.class);

                    intentRezervacije.putExtra("proID", selectedArtikl.getProID());
                    intentRezervacije.putExtra("nazivPro", selectedArtikl.getNaziv());

                    startActivity(intentRezervacije);
                }



            }
        });


        // Adds one package to the quantity. For example, quantity 3.00 with komPak 6 becomes 9.00,
        // and the pack count 9/6 = 1.5 shows as "2" under %.0f, which rounds half up.
        btnAddPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String string = edTxtKol.getText().toString();

                // An empty quantity counts as zero, so the first press sets exactly one package.
                if(string.equals("")) {
                    string = "0.00";
                }

                // The value is parsed back from the field, so a quantity the formatter wrote with
                // a decimal comma fails to parse here.
                double numVal = Double.parseDouble(string);



                numVal += selectedArtikl.getKomPak();

                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena()*1.17), selectedArtikl.getKomPak(), (numVal/selectedArtikl.getKomPak())));

                // The quantity field takes focus before its text is set. The quantity watcher then
                // updates the unit-measure field, and the unit-measure write below does not echo
                // back into the quantity.
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", numVal));

                // Recomputed only when the unit-measure label has text. By this point the quantity
                // watcher, run by the setText above, has already replaced a zero gramPoJM with 1.
                if(!txtJedMjere.getText().toString().equals("")){
                    editTextJedMjere.setText(String.format("%.2f", (numVal/selectedArtikl.getGramPoJM())));
                }

            }
        });


        // On OK the quantity chooses the path. Zero or less shows a warning. Below free stock, the
        // line is inserted on a thread. Above free stock with neDozvoliMinus 1, it is refused.
        // With neDozvoliMinus 0, it is inserted on a thread. Any remaining case inserts on the
        // calling thread.
        dialogStavka.setView(v).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Runs before every check, so the comparisons below read selectedArtikl after its
                // attributes are updated from the dialog.
                podesiAtributeStavke();


                // A quantity of exactly 0.00 falls to the final else and shows the "enter
                // quantity" warning.
                if(selectedArtikl.getKolicina() > 0.00) {

                    // Strictly less than free stock. A quantity equal to free stock, for example 5
                    // of 5, skips this branch.
                    if(selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {

                        // The insert and the total both wait on get(), so they run on a new
                        // thread. The handler carries the progress dialog and all view updates
                        // back.
                        Thread background = new Thread(new Runnable() {
                            @Override
                            public void run() {


                                // After call for background.start this runnable
                                // not called immediately Open progress bar
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                // Values are boxed so that toString() can build the string
                                // arguments. A null getter result makes the unboxing or toString
                                // throw NullPointerException, which the catch below handles.
                                Double kolicina = selectedArtikl.getKolicina();
                                Double realna = selectedArtikl.getRealna();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double mpc = selectedArtikl.getCena();
                                Double vpc = selectedArtikl.getCenaSaPor();
                                Double ukupanRabat = selectedArtikl.getUkupniRabat();
                                Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                long autoIncrementedId = 0;


                                InsertNovaStavka ons = new InsertNovaStavka();
                                try {
                                    // Arguments in order: proID, kolicina, realna, cena,
                                    // cenaSaPor, pdv, total discount, fakturna, a fixed "0.00",
                                    // and the extra discount. get() waits for the returned id.
                                    autoIncrementedId = ons.execute(selectedArtikl.getProID(),
                                            kolicina.toString(),
                                            realna.toString(),
                                            mpc.toString(),
                                            vpc.toString(),
                                            ""+selectedArtikl.getPdv(),
                                            ukupanRabat.toString(),
                                            fakturna.toString(),
                                            "0.00",
                                            dodatniRabat.toString()).get();

                                    System.out.println("UKUPNI RABAT: " + ukupanRabat.toString());

                                    // A positive akcijskiRabat starts a separate
                                    // InsertAvansniRabat task, and this thread does not wait for
                                    // it.
                                    if (selectedArtikl.getAkcijskiRabat() > 0) {
                                        InsertAvansniRabat insertAvansniRabat = new InsertAvansniRabat();
                                        insertAvansniRabat.execute();


                                    }
                                    // The id returned by the insert is stored on the article
                                    // before it joins the list, so the list entry carries that id.
                                    selectedArtikl.setAutoId(autoIncrementedId);
                                    listaStavkiObj.add(selectedArtikl);

                                    // The total is recomputed after the append, so it includes the
                                    // new line.
                                    RacunanjeTotala ukTotal = new RacunanjeTotala();
                                    double totalDoc = ukTotal.execute().get();


                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Handler posts run in order, so the earlier show()
                                            // has already run. The update is skipped if the
                                            // progress dialog was dismissed in the meantime.
                                            if (prDialog.isShowing()) {
                                                txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                txtSumaDokumenta.setText(dff.format(totalDoc) + " KM");
                                                acStavka.setText(null);
                                                acStavka.setHint("Dodaj stavku");

                                                // A new adapter over the same list object makes the
                                                // list view show the appended line.
                                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                                listaStavki.setAdapter(customAdapter);

                                                // The autocomplete gets a fresh shallow copy of
                                                // whichever source the checkbox selects. The copy is
                                                // a new list, but the Artikl objects inside are
                                                // shared.
                                                if (chArtikliOver.isChecked()) {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);

                                                } else {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);
                                                }


                                                // Rebuilt before the progress dialog closes, so the
                                                // next selection gets a new builder with the 1.00
                                                // defaults.
                                                initStavkaDialog();
                                                prDialog.dismiss();
                                            }
                                        }
                                    });


                                } catch (InterruptedException ie) {
                                } catch (ExecutionException ee) {
                                    // An interrupted wait is ignored, and an execution failure is
                                    // only printed. Neither shows a message nor dismisses the
                                    // progress dialog.
                                    ee.printStackTrace();
                                } catch (NullPointerException npe) {
                                    // A null in the article's values or in a task result lands
                                    // here. The user sees a toast, the progress dialog closes and
                                    // the dialog is rebuilt.
                                    npe.printStackTrace();

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                                            System.out.println("DESIO SE NULL EXCEPTION..........");
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });
                                } catch (NumberFormatException e) {

                                    // A parse failure is reported with a message recommending
                                    // English as the phone language, and the dialog state is then
                                    // reset as in the null case.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE. PREPORUČENI JEZIK TELEFONA JE ENGLESKI", Toast.LENGTH_SHORT).show();
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });

                                }

                            }
                        });


                        background.start();


                    }
                    else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {

                        // Reached only when the quantity exceeds free stock and neDozvoliMinus is
                        // 1. Nothing is inserted and only a warning is shown.
                        AlertDialog.Builder builderPoruka = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                        builderPoruka.setCancelable(false);
                        builderPoruka.setTitle("UPOZORENJE")
                                .setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                            acStavka.setText(null);
                                            acStavka.setHint("Dodaj stavku");

                                            customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                            listaStavki.setAdapter(customAdapter);
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // getCurrentFocus() must return a view here; without a
                                            // focused view, getWindowToken is called on null.
                                            imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);



                                            if (chArtikliOver.isChecked()) {
                                                ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                acStavka.setAdapter(mojAdapter);

                                            } else {
                                                ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                acStavka.setAdapter(mojAdapter);
                                            }
                                            initStavkaDialog();

                                        dialog.dismiss();
                                    }
                                });

                        // The builder, arttikli and the adapter are reset before the warning
                        // shows. arttikli is reloaded from the database for the selected warehouse
                        // and passed to the adapter without cloning.
                        initStavkaDialog();
                        arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, arttikli);
                        acStavka.setAdapter(mojAdapter);

                        builderPoruka.show();


                    }

                    else if (User.getNeDozvoliMinus() == 0 ) {




                        // Same background insert as the first path, used when neDozvoliMinus is 0
                        // and the quantity is not below free stock.
                        Thread backgroundNij = new Thread(new Runnable() {

                            @Override
                            public void run() {


                                // After call for background.start this runnable
                                // not called immediately Open progress bar
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                Double kolicina = selectedArtikl.getKolicina();
                                Double realna = selectedArtikl.getRealna();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double mpc = selectedArtikl.getCena();
                                Double vpc = selectedArtikl.getCenaSaPor();
                                // Only this path substitutes 0.00 when the total discount is null.
                                Double ukupanRabat = selectedArtikl.getUkupniRabat()==null ? 0.00 : selectedArtikl.getUkupniRabat();
                                Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                long autoIncrementedId = 0;


                                InsertNovaStavka ons = new InsertNovaStavka();
                                try {
                                    autoIncrementedId = ons.execute(selectedArtikl.getProID(),
                                            kolicina.toString(),
                                            realna.toString(),
                                            mpc.toString(),
                                            vpc.toString(),
                                            ""+selectedArtikl.getPdv(),
                                            ukupanRabat.toString(),
                                            fakturna.toString(),
                                            "0.0",
                                            dodatniRabat.toString()).get();

                                    System.out.println("PROSAO INSERT");

                                    if (selectedArtikl.getAkcijskiRabat() > 0) {
                                        InsertAvansniRabat insertAvansniRabat = new InsertAvansniRabat();
                                        insertAvansniRabat.execute();
                                    }
                                    selectedArtikl.setAutoId(autoIncrementedId);
                                    listaStavkiObj.add(selectedArtikl);

                                    RacunanjeTotala ukTotal = new RacunanjeTotala();
                                    double totalDoc = ukTotal.execute().get();


                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (prDialog.isShowing()) {
                                                txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                txtSumaDokumenta.setText(dff.format(totalDoc) + " KM");
                                                acStavka.setText(null);
                                                acStavka.setHint("Dodaj stavku");

                                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                                listaStavki.setAdapter(customAdapter);

                                                if (chArtikliOver.isChecked()) {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);

                                                } else {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);
                                                }


                                                initStavkaDialog();
                                                prDialog.dismiss();
                                            }
                                        }
                                    });


                                } catch (InterruptedException ie) {
                                } catch (ExecutionException ee) {
                                    ee.printStackTrace();
                                } catch (NullPointerException npe) {
                                    // Unlike the first path, this catch only shows a toast. The
                                    // progress dialog is not dismissed, the dialog is not rebuilt,
                                    // and there is no NumberFormatException catch.
                                    npe.printStackTrace();
                                    System.out.println("NULL POINTER AT 1216.....");

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU. POKUŠAJTE PONOVO.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });


                        backgroundNij.start();
                    }

                    else {

                        // Reached when the quantity equals free stock and neDozvoliMinus is not 0,
                        // or exceeds free stock and neDozvoliMinus is neither 0 nor 1. The insert
                        // runs on the calling thread and sends "0.00" where the other paths send
                        // realna.
                        InsertNovaStavka ons = new InsertNovaStavka();
                        Double kolicina = selectedArtikl.getKolicina();
                        Double mpc = selectedArtikl.getCena();
                        Double vpc = selectedArtikl.getCenaSaPor();
                        Double fakturna = selectedArtikl.getFakturna();
                        Double ukupanRabat = selectedArtikl.getUkupniRabat();
                        Double dodatniRabat = selectedArtikl.getDodatniRabat();
                        long autoIncrementedId = 0;

                        try {
                            autoIncrementedId = ons.execute(selectedArtikl.getProID(), kolicina.toString(), "0.00", mpc.toString(), vpc.toString(), ""+selectedArtikl.getPdv(), ukupanRabat.toString(), fakturna.toString(), "0.00", dodatniRabat.toString()).get();

                            if (selectedArtikl.getAkcijskiRabat() > 0) {
                                InsertAvansniRabat insertAvansniRabat = new InsertAvansniRabat();
                                insertAvansniRabat.execute();
                            }

                        } catch (InterruptedException ie) {
                        } catch (ExecutionException ee) {
                            ee.printStackTrace();
                        }
                        // The id stays 0 if the insert was interrupted or failed, and the article
                        // is still added to the list.
                        selectedArtikl.setAutoId(autoIncrementedId);
                        listaStavkiObj.add(selectedArtikl);

                        RacunanjeTotala ukTotal = new RacunanjeTotala();
                        try {
                            double totalDoc = ukTotal.execute().get();

                            txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                            // The total is formatted with dfff on this path, while the background
                            // paths use dff.
                            txtSumaDokumenta.setText(dfff.format(totalDoc) + " KM");

                        } catch (InterruptedException ie) {
                        } catch (ExecutionException ee) {
                            ee.printStackTrace();
                        }


                        acStavka.setText(null);
                        acStavka.setHint("Dodaj stavku");

                        customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                        listaStavki.setAdapter(customAdapter);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // As in the stock warning, this needs a focused view when OK is pressed.
                        imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                        if (chArtikliOver.isChecked()) {
                            ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                            acStavka.setAdapter(mojAdapter);

                        } else {
                            ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                            acStavka.setAdapter(mojAdapter);
                        }
                        initStavkaDialog();


                    }

                }

                else{
                    // For a quantity of zero or less nothing is saved. The builder and adapter are
                    // reset before the warning appears, and the warning's OK does nothing beyond
                    // closing it.
                    AlertDialog.Builder dialogPoruka = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                    dialogPoruka.setCancelable(false);
                    dialogPoruka.setTitle("UPOZORENJE")
                            .setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    initStavkaDialog();

                    if (chArtikliOver.isChecked()) {
                        ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                        acStavka.setAdapter(mojAdapter);

                    } else {
                        ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                        acStavka.setAdapter(mojAdapter);
                    }

                    dialogPoruka.show();
                }
            }
        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
            // Cancel drops the selection. It clears the autocomplete text and selectedArtikl,
            // restores a copy of the current source to a new adapter, and rebuilds the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                acStavka.setText(null);
                selectedArtikl = null;

                if (chArtikliOver.isChecked()) {
                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                    acStavka.setAdapter(mojAdapter);

                } else {
                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                    acStavka.setAdapter(mojAdapter);
                }
                initStavkaDialog();
            }
        });

    }


}
