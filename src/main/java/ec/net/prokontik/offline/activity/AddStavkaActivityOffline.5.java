/*
 * Fills a reusable AlertDialog builder with the selected article's stock, price and discount
 * figures, then wires its buttons to save an edited line item. Everything goes through shared
 * activity state: selectedArtikl, the dialog builder, the bound views, the article list and its
 * autocomplete adapter. On confirm, the entered values are copied into selectedArtikl and checked
 * against free stock. The item is then saved by an EditStavka task, or a warning is shown and the
 * previous quantity restored. Both paths, and cancel, rebuild the dialog through initStavkaDialog.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

public class AddStavkaActivityOffline extends Activity{
    private DBHelper db;
    private MojAdapter mojAdapter;
    private Artikl selectedArtikl;
    private ArrayList<Artikl> arttikli;
    private List<Artikl> listaStavkiObj;
    private TextView txtKolicina,txtSlobodno, txtCijena, txtUkCijena, txtJedMjere, txtJedMjereOsnovna, txtUkRabat;
    private Button btnRezervacije;
    private AutoCompleteTextView acStavka;
    private EditText edTxtKol,edTxtRab,edTxtRab2,edTxtRab3,editTextJedMjere;
    private AlertDialog.Builder dialogStavka;
    private CustomViewAdapterNovaStavka customAdapter;
    private ListView listaStavki;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static double kolicinaIzDialoga = 0.00;
    /**
     * dff formats stock counts and the MPC; dfff formats the VPC, the discounted price and the
     * total discount.
     */
    DecimalFormat dff;
    DecimalFormat dfff;

    /*
     * Fills the item dialog with the selected article's data and sets up
     * the buttons for editing that item.
     */
    private void initIzmjenaStavkeDialog(){
        dialogStavka.setTitle(selectedArtikl.getProID()+" - "+selectedArtikl.getNaziv());
        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
        btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
        // An empty base-unit label means there is no unit to convert, so the converted-amount
        // field is disabled.
        if(txtJedMjere.getText().toString().equals("")){
            editTextJedMjere.setEnabled(false);
        }
        // MPC is VPC multiplied by 1.17: a VPC of 10 gives an MPC of 11.7 before formatting.
        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
        // Reads the quantity field before it is overwritten below, so this holds the text left
        // over from the previous use. Double.parseDouble throws NumberFormatException on empty or
        // non-numeric text.
        kolicinaIzDialoga =Double.parseDouble(edTxtKol.getText().toString());
        // Discounts are stored as fractions and shown as percentages: 0.05 becomes "5.00".
        // String.format uses the default locale, so the decimal separator may be a comma.
        edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat()*100));
        edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat()*100));
        edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
        edTxtKol.setText(String.format("%.2f", selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);
        txtUkRabat.setText("Ukupni rabat: " + String.format("%s ", dfff.format(selectedArtikl.getUkupniRabat()*100)) + "%");
        // Price after the combined discount: a price of 10 with a total discount of 0.2 gives 8.
        double ukCijena = selectedArtikl.getCena() * (1 - selectedArtikl.getUkupniRabat());
        txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(ukCijena)));

        if(txtJedMjere.getText().toString().equals("")){
            edTxtKol.selectAll();
            edTxtKol.requestFocus();
        }else {
            // The converted amount is quantity times getGramPoJM: 2 × 0.5 shows "1.00". Focus then
            // goes to this field rather than to the plain quantity.
            editTextJedMjere.setText(String.format("%.2f",selectedArtikl.getKolicina() * selectedArtikl.getGramPoJM()));
            edTxtKol.selectAll();
            editTextJedMjere.requestFocus();
        }

        dialogStavka.setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved so the old quantity can be put back when the new one is rejected.
                double tempKol = selectedArtikl.getKolicina();
                // The checks below read the quantity as it stands after podesiAtributeStavke has
                // run.
                podesiAtributeStavke();
                if(selectedArtikl.getKolicina() > 0){
                    // Only a quantity strictly below free stock takes this branch. A quantity
                    // equal to free stock falls through to the final else and is saved too. A
                    // larger quantity is blocked only when getNeDozvoliMinus() is 1; with 0 it is
                    // also saved.
                    if(selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()){
                        EditStavka stavka = new EditStavka();
                        try {
                            // get() blocks this thread until the task finishes, so the dialog
                            // closes only after the save has completed or failed.
                            stavka.execute(selectedArtikl).get();
                        } catch (InterruptedException e) {
                            // interruption while waiting is ignored
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }else if(selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1){
                        // Not cancelable, so the user has to press OK, which runs the reset below.
                        AlertDialog.Builder notifikacija = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                        notifikacija.setCancelable(false);
                        notifikacija
                                .setTitle("UPOZORENJE")
                                .setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        acStavka.setText(null);
                                        acStavka.setHint("Dodaj stavku");
                                        customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                        listaStavki.setAdapter(customAdapter);
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                        // Reloads the articles of the currently selected warehouse
                                        // from the database, so the autocomplete list shows fresh
                                        // stock figures.
                                        arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                                        mojAdapter=new MojAdapter(AddStavkaActivityOffline.this,
                                                R.layout.detalj2,arttikli);
                                        acStavka.setAdapter(mojAdapter);
                                        // The rejected quantity is replaced by the value saved
                                        // before editing, and only then is the dialog rebuilt.
                                        selectedArtikl.setKolicina(tempKol);
                                        initStavkaDialog();
                                        dialog.dismiss();
                                    }
                                });
                        // The dialog is rebuilt and the article list reloaded once before the
                        // warning is shown, and again when OK is pressed.
                        initStavkaDialog();
                        arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                                R.layout.detalj2, arttikli);
                        acStavka.setAdapter(mojAdapter);
                        notifikacija.show();
                    }else{
                        EditStavka stavka = new EditStavka();
                        try {
                            stavka.execute(selectedArtikl).get();
                        } catch (InterruptedException e) {
                            // interruption while waiting is ignored
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Reached when the entered quantity is zero or negative; nothing is saved.
                    AlertDialog.Builder notifikacija = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                    notifikacija.setCancelable(false);
                    notifikacija
                            .setTitle("UPOZORENJE")
                            .setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    initStavkaDialog();
                    // Here the old quantity is restored after initStavkaDialog has run, the
                    // reverse of the order used in the insufficient-stock warning.
                    selectedArtikl.setKolicina(tempKol);
                    arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                            R.layout.detalj2, arttikli);
                    acStavka.setAdapter(mojAdapter);
                    notifikacija.show();
                }
            }
        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel saves nothing; it only rebuilds the dialog for the next item.
                initStavkaDialog();
                dialog.dismiss();
            }
        });
    }
}
