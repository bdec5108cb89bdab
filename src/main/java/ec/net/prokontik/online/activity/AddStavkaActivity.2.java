/*
 * Lets the user add items (stavke) to a document by typing, scanning or picking a suggestion in an
 * autocomplete field, then shows the item count and a tax-inclusive total. A click on the field
 * routes by text length. Codes of 6 to 12 characters open the item dialog for a barcode match.
 * Codes of 13 or more characters that start with '2' carry a quantity inside the code, and the
 * item is inserted, or added to an existing line, with no dialog. Picking a suggestion first runs
 * CheckPartnerArtiklAsync, then loads the item's data on a worker thread. Worker code writes the
 * shared selectedArtikl and defRabat and posts every view change through handler, queuing
 * prDialog.show() before the posts that later check it.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.util.ToastUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

//klasa za dodavanje stavke odnosno unos protokola.
public class AddStavkaActivity extends Activity {
	
    /**
     * Receives a new CustomViewAdapterNovaStavka over listaStavkiObj after each barcode insertion;
     * the old adapter is replaced rather than notified.
     */
    private ListView listaStavki;
    private AlertDialog.Builder dialogStavka; //dijalog sa dodatnim opcijama koji iskače za svaku stavku
    private Artikl selectedArtikl; //artikl odabran ili skeniran
    private Date datumDok; //datum dokumenta
    /**
     * Passed through toString as the third argument to VratiPodatkeZaStavku whenever item data is
     * fetched online.
     */
    private Long longDat;
    private String dtID; //tip dokumenta
    private TextView txtUkupnoStavki; //statusna linija za ukupan broj stavki
    private TextView txtSumaDokumenta; //statusna linija za sumu svih stavki dokumenta
    private TextView txtCijena, txtUkCijena, txtKolicina, txtSlobodno, txtUkRabat, txtJedMjere, txtJedMjereOsnovna; //ostale statusne linije
    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, editTextStavkaNapomena, editTextJedMjere; //polja za unos količine, rabata, napomene i jedinice mjere
    private Button btnRezervacije; //dugme sa brojem rezervisanih za odabrani artikl
    /**
     * The barcode path appends new items here and raises the quantity of entries with a matching
     * proID; RacunanjeTotala sums over the same list object.
     */
    private List<Artikl> listaStavkiObj; //lista stavki za računanje total-a
    private CustomViewAdapterNovaStavka customAdapter; //adapter za listView
    private AutoCompleteTextView acStavka; //polje sa autoCompleteom za odabir artikla
    private MojAdapter mojAdapter; //adapter za autoComplete
    private DBHelper db;
    /**
     * Worker threads started from the field's listeners post all their view changes and Toasts
     * through it.
     */
    private Handler handler;
    /**
     * Shown at the start of each item-data fetch; the item dialog is created only while it is
     * still showing, and the error paths dismiss it.
     */
    private ProgressDialog prDialog;
    //tip artikla i režim rada (ONLINE)
    private String tipArtikla, online;
    //id partnera i mID
    private int parID, mID;
    //default rabat za artikl
    private double defRabat;
    //akcijski rabat dobijen pri provjeri partnera i oznaka avansa
    private double akcijskiRabat;
    /**
     * When true, the third discount field is prefilled with MainActivity.getAvansniRabat() as a
     * percentage instead of the value the path would otherwise use.
     */
    private boolean avans;
    //formatter za prikaz novčanih vrijednosti
    DecimalFormat dff, dfff;

    /**
     * Sums the document on a background thread; callers here start it and wait on get() right
     * away, so they receive the result synchronously.
     */
    private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {
        //računanje ukupne sume svih stavki sa porezom
        private double preracunajTotal() {
            // Starts at zero, so an empty listaStavkiObj gives a total of 0.
            double sumaDok = 0;
            for (Artikl artikl : listaStavkiObj) {
				// Each item adds novaCena times quantity, grossed up by its pdv rate: novaCena 10,
				// kolicina 2 and pdv 0.1 contribute 10 * 2 * 1.1 = 22.
				sumaDok += artikl.getNovaCena() * artikl.getKolicina() * (artikl.getPdv() + 1);
			}

            return sumaDok;
        }
        
        @Override
        protected Double doInBackground(Void... params) {
            // Reads listaStavkiObj directly from the worker thread, with no copy taken first.
            double total = preracunajTotal();
            return total;
        }
    }

	/**
	 * Sets up both listeners on the autocomplete field: a click handles typed or scanned codes, an
	 * item click handles suggestions. mojAdapter is read at once. db, handler, prDialog,
	 * dialogStavka and the dialog's views are read only when a listener fires, so they must be set
	 * up by then.
	 */
	private void initAcStavka() {
        acStavka = (AutoCompleteTextView) findViewById(R.id.acSearchAddStavka);
        acStavka.setSingleLine();
        acStavka.setAdapter(mojAdapter);
        acStavka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //lokalna prom za odabitanu stavku
                String selected = acStavka.getText().toString().trim();
                Log.d("PRETRAGA", "Pretraga artikala...");
                // Filled by one of the barcode lookups below; both branches use only the first
                // match, at index 0.
                ArrayList<Artikl> artikli;

                //SKENIRANJE
                if (selected.length() > 5 && selected.length() < 13)
                {
                    //provjera u bazi da li postoji barkod
                    if (selectedArtikl == null) {
                        // With no item selected yet, the proID is looked up from the barcode. Once
                        // selectedArtikl is set by an earlier pick or scan, its proID is passed
                        // instead, with no fresh lookup.
                        String proID = DBHelper.getProIDByBarCode(db, selected, mID);
                        artikli = DBHelper.getArtikliBarCode(db, selected, mID, Integer.parseInt(tipArtikla), proID, parID);
                    } else artikli = DBHelper.getArtikliBarCode(db, selected, mID, Integer.parseInt(tipArtikla), selectedArtikl.getProID(), parID);

                    // An empty result posts the not-in-register toast and dismisses prDialog, and
                    // no dialog opens.
                    if (artikli.size() > 0) {
                        //selektuj artikl pronađen skeniranim barkodom
                        selectedArtikl = artikli.get(0);
                        // The dialog flow goes on only when provjeriListu() returns true; on false
                        // this branch does nothing more.
                        if (provjeriListu()) {

                            // Created here but executed from the worker thread. An AsyncTask
                            // instance can be executed only once, so every click builds a new one.
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

                            Runnable arun = new Runnable() {
                                // Holds the fetched record for the posted runnables that read it
                                // later. It is a field of the runnable because it is assigned
                                // inside the try block, so it cannot be a final local.
                                Artikl tempArtikl = null;
                                @Override
                                public void run() {
                                    // Any NullPointerException in this block ends in the
                                    // server-error toast and dismisses prDialog. That includes the
                                    // one raised when tempArtikl is still null after an
                                    // interrupted fetch or one that threw.
                                    try {
                                        // Posted first, so prDialog is showing before the later
                                        // posts check isShowing().
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                prDialog.show();
                                            }
                                        });
                                        Long longDatum = datumDok.getTime();
                                        Integer tempMID = mID;
                                        Long tempLDat = longDat;
                                        //dohvatanje podataka o artiklu sa servera ili iz lokalne baze
                                        try {
                                            // Fetches from the server only when a connection
                                            // exists and the mode string equals "ONLINE".
                                            // Otherwise the record comes from the local database
                                            // through DBHelper.getArtiklOff.
                                            if (isOnline() && online.equals("ONLINE")) {
                                                // get() makes this worker thread wait for the task's
                                                // result, so the copies below see the fetched
                                                // tempArtikl.
                                                tempArtikl = vpzs.execute(tempMID.toString(), selectedArtikl.getProID(), tempLDat.toString(), "1", 0 + "").get();
                                            } else {
                                                tempArtikl = DBHelper.getArtiklOff(db,mID, selectedArtikl.getProID(), parID);
                                            }
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
										// Copies stock, limit, package size, the discounts and the
										// note from the fetched record onto the selected item. Its
										// proID and name stay as the barcode lookup returned them.
										selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
										selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
										selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
										selectedArtikl.setKomPak(tempArtikl.getKomPak());
										//namještam osnovni rabat za VPC
										selectedArtikl.setRabat(tempArtikl.getRabat());
										selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
										selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
										selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                        selectedArtikl.setNapomena(tempArtikl.getNapomena());
                                        // Called only after the stock and discount fields above
                                        // have been copied.
                                        provjeriKolicine();
                                        
                                        // Fills the dialog header and the stock lines. txtJedMjere
                                        // gets osnovnaJM and txtJedMjereOsnovna gets jedMjere. An
                                        // empty osnovnaJM disables the unit-quantity field.
                                        handler.post(new Runnable() {
											@Override
											public void run() {
												dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
												txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
												txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
												// Reads tempArtikl because rezervisano is copied
												// onto selectedArtikl only after this post is
												// queued.
												btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
												editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
												txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
												txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
												if (txtJedMjere.getText().toString().equals("")) {
													
													editTextJedMjere.setEnabled(false);
												}
											}
										});

										// These writes run on the worker thread after the header
										// post is queued, so that post cannot count on them. The
										// next post reads cena, and defRabat, the base rabat
										// alone, drives the first discount field, the
										// total-discount label and the net price.
										selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                        selectedArtikl.setCena(tempArtikl.getCena());
                                        selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                        defRabat = tempArtikl.getRabat();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
                                                // Document types "30600" and "30602" default the
                                                // quantity to 1.00, all others to 0.00. The value is
                                                // replaced whenever the dialog is opened below.
                                                if (dtID.equals("30600") || dtID.equals("30602")){
                                                    edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                                }else{
                                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                                }
                                                // Discounts are kept as fractions and shown as
                                                // percentages: defRabat 0.15 shows as "15.00".
                                                edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                                System.out.println("ukupni rabat iz 513. reda: " + edTxtRab.getText());
                                                edTxtRab2.setText("0");
                                                // On the scan path the third discount field is 0,
                                                // unless avans is set, in which case it gets the
                                                // advance rate as a percentage.
                                                if (!avans) {
                                                    edTxtRab3.setText("0");
                                                } else {
                                                    edTxtRab3.setText(String.format("%.2f", MainActivity.getAvansniRabat() * 100));
                                                }
                                                txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat*100)) + " %");
                                                // The net price is cena reduced by defRabat alone:
                                                // cena 20 with defRabat 0.1 gives 18.
                                                double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));
                                                // Dismissing prDialog and creating the dialog happen
                                                // together here, so each fetch opens the dialog at
                                                // most once.
                                                if (prDialog.isShowing()) {
                                                	prDialog.dismiss();
                                                	AlertDialog ad = dialogStavka.create();
                                                	ad.getWindow().setSoftInputMode(4);
													ad.show();
                                                	// With no osnovnaJM the user enters the quantity
                                                	// directly, starting at 1.00. Otherwise the unit
                                                	// field starts at 1.00 and the quantity becomes 1 /
                                                	// gramPoJM: gramPoJM 0.25 gives 4.00.
                                                	if (txtJedMjere.getText().toString().equals("")) {
                                                		edTxtKol.setText("1.00");
                                                		edTxtKol.requestFocus();
                                                		edTxtKol.selectAll();
													}else {
														editTextJedMjere.setText("1.00");
														edTxtKol.setText(String.format("%.2f", (1/selectedArtikl.getGramPoJM())));
														editTextJedMjere.requestFocus();
														editTextJedMjere.selectAll();
													}
                                                	
                                                }
                                            }
                                        });

                                    } catch (NullPointerException npe) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                                                prDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            };
                            // A plain thread runs the waiting get() and the database reads away
                            // from the thread that delivers clicks; all its view work goes through
                            // handler.
                            Thread thread = new Thread(arun);
                            thread.start();
                        }
                    } else handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddStavkaActivity.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
                            prDialog.dismiss();
                        }
                    });
                }

                // Codes longer than 12 characters that begin with '2' carry a quantity. The first
                // 7 characters are the barcode and characters 7 to 11 are the amount. This branch
                // runs inside the click handler and uses neither prDialog nor the item dialog.
                if (selected.length() > 12 && selected.charAt(0) == '2') {
                    String barkod = selected.substring(0, 7);
                    try {
                        // A lookup failure here, such as an empty result making get(0) throw, is
                        // caught at the bottom of the branch and shown as the not-in-register
                        // toast.
                        String proID = DBHelper.getProIDByBarCode(db, barkod, mID);
                        artikli = DBHelper.getArtikliBarCode(db, barkod, mID, Integer.parseInt(tipArtikla), proID, parID);
                        selectedArtikl = artikli.get(0);
                        // True adds the item as a new line; false adds the scanned amount to the
                        // existing line with the same proID.
                        if (provjeriListuTulum()) {
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            Artikl tempStavka = null;
                            Long longDatum = datumDok.getTime();
                            Integer tempMID = mID;
                            Long tempLDat = longDat;
                            if (isOnline() && online.equals("ONLINE")) {
                                try {
                                    // Waits on the click thread for the server result before the
                                    // fields below are filled.
                                    tempStavka = vpzs.execute(tempMID.toString(), selectedArtikl.getProID(), tempLDat.toString(), "1", 0 + "").get();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            //punim odabrani artikl vrijednostima dobijenim sa servera
                            selectedArtikl.setSlobodno(tempStavka.getSlobodno());
                            selectedArtikl.setLimitKomerc(tempStavka.getLimitKomerc());
                            selectedArtikl.setKolicinaLager(tempStavka.getKolicina());
                            selectedArtikl.setKomPak(tempStavka.getKomPak());
                            //namještam osnovni rabat za VPC
                            selectedArtikl.setRabat(tempStavka.getRabat());
                            selectedArtikl.setDodatniRabat(tempStavka.getDodatniRabat());
                            selectedArtikl.setAkcijskiRabat(tempStavka.getAkcijskiRabat());
                            selectedArtikl.setUkupniRabat(tempStavka.getUkupniRabat());
                            // Unlike the dialog path, this path also sets pdv, the VPC variants,
                            // novaCena, iznos and pdvIznos, since the item is inserted without the
                            // user confirming the values.
                            selectedArtikl.setPdv(tempStavka.getPdv());
                            selectedArtikl.setRezervisano(tempStavka.getRezervisano());
                            selectedArtikl.setVpc(tempStavka.getCena());
                            selectedArtikl.setVpcSaRab(tempStavka.getCena());
                            // vpcRabPor grosses the price up by pdv: cena 10 with pdv 0.1 gives
                            // 11. vpcSaRab gets the plain price because no discount is applied on
                            // this path.
                            selectedArtikl.setVpcRabPor(tempStavka.getCena() * (tempStavka.getPdv() + 1)); //dodaj poreze
                            selectedArtikl.setCena(tempStavka.getCena());
                            selectedArtikl.setNovaCena(tempStavka.getCena());
                            selectedArtikl.setCenaSaPor(tempStavka.getCenaSaPor());
                            selectedArtikl.setIznos(selectedArtikl.getKolicina() * tempStavka.getCena());
                            // pdvIznos is iznos plus the tax on it: iznos 50 with pdv 0.1 gives
                            // 55.
                            selectedArtikl.setPdvIznos(selectedArtikl.getIznos() + (selectedArtikl.getIznos() * tempStavka.getPdv()));
                            selectedArtikl.setDecimalnaMjesta(tempStavka.getDecimalnaMjesta());
                            defRabat = tempStavka.getRabat();
                            //količina iz bar koda zavisi od broja decimalnih mjesta artikla
                            double kolicina = 0;
                            // Items with 3 decimal places read the five digits as thousandths,
                            // items with 2 as hundredths: "00125" gives 0.125 or 1.25. Any other
                            // count leaves the quantity at 0.
                            if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                kolicina = Double.parseDouble(selected.substring(7, 12)) / 1000;
                            } else if (selectedArtikl.getDecimalnaMjesta() == 2){
                                kolicina = Double.parseDouble(selected.substring(7, 12)) / 100;
                            }

                            //ubacujem stavku!
                            selectedArtikl.setKolicina(kolicina);
                            try {
                                InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                // The values are boxed so they can be turned into strings.
                                // InsertNovaStavka takes ten string arguments in this fixed order,
                                // with "0.00" ninth and the dodatni rabat last.
                                Double kolicinaUpisa = selectedArtikl.getKolicina();
                                Double realnaUpisa = selectedArtikl.getRealna();
                                Double fakturnaUpisa = selectedArtikl.getFakturna();
                                Double cijenaUpisa = selectedArtikl.getCena();
                                Double cijenaSaPorUpisa = selectedArtikl.getCenaSaPor();
                                Double ukupniRabatUpisa = selectedArtikl.getUkupniRabat();
                                Double dodatniRabatUpisa = selectedArtikl.getDodatniRabat();
                                String pdvUpisa = selectedArtikl.getPdv() + "";
                                String str0 = "0.00";
                                String napomena = editTextStavkaNapomena.getText().toString();
                                selectedArtikl.setNapomena(napomena);
                                // get() returns the id of the new row. That id keys the stored
                                // note, becomes autoId and is used to fetch redniBroj.
                                long bggg = insertNovaStavka.execute(selectedArtikl.getProID(), kolicinaUpisa.toString(), realnaUpisa.toString(), cijenaUpisa.toString(), cijenaSaPorUpisa.toString(),
                                        pdvUpisa, ukupniRabatUpisa.toString(), fakturnaUpisa.toString(), str0, dodatniRabatUpisa.toString()).get();
                                ArtiklDAO.InsertStavkaNapomena(bggg, napomena);
                                selectedArtikl.setAutoId(bggg);
                                //redni broj stavke iz baze
                                selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                // Appended only after the id and the ordinal are set, so the
                                // adapter and the total see a complete entry.
                                listaStavkiObj.add(selectedArtikl);

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The total is recomputed over the whole list, not added
                                        // to, so it matches listaStavkiObj as it stands at this
                                        // point.
                                        AddStavkaActivity.RacunanjeTotala rtotal = new AddStavkaActivity.RacunanjeTotala();
                                        try {
                                            double total =(Double) rtotal.execute().get();
                                            // A new adapter is built over the same list, and
                                            // initStavkaDialog() runs again right after it.
                                            customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                            listaStavki.setAdapter(customAdapter);
                                            initStavkaDialog();
                                            txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
                                            txtSumaDokumenta.setText(dfff.format((total))+ " KM");
                                            acStavka.setText(null);
                                            acStavka.setHint("Dodaj stavku");
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Artikl artiklNew; //postojeća stavka kojoj se dodaje količina iz bar koda
                            EditStavka editStavka = new EditStavka();
                            double kolicina = 0;

                            // Every line with a matching proID gets the scanned amount, read with
                            // that line's own decimal places, and is saved through EditStavka. An
                            // existing 1.5 plus "00250" at 3 places gives 1.75.
                            for (Artikl artikl : listaStavkiObj) {
                                if (artikl.getProID().contentEquals(selectedArtikl.getProID())) {
                                    artiklNew = artikl;
                                    // selectedArtikl is pointed at the existing list entry, so the
                                    // edit works on the same object that listaStavkiObj holds.
                                    selectedArtikl = artiklNew;
                                    if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                        kolicina = Double.parseDouble(selected.substring(7, 12)) / 1000;
                                    } else if (selectedArtikl.getDecimalnaMjesta() == 2) {
                                        kolicina = Double.parseDouble(selected.substring(7, 12)) / 100;
                                    }
                                    //POVECANA KOLICINA STAVKE
                                    artiklNew.setKolicina(artikl.getKolicina() + kolicina);
                                    try {
                                        // Waits until the edited line is saved before the field is
                                        // cleared.
                                        editStavka.execute(selectedArtikl).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    acStavka.setText("");
                                }
                            } // endfor
                        }
                    } catch (Exception e) {
                        // Any exception in this branch, not only a missing barcode, ends here with
                        // the not-in-register toast.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddStavkaActivity.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
                                prDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }); // kraj onclick metode

        // Picking a suggestion stores it as selectedArtikl and checks it through
        // CheckPartnerArtiklAsync with parID and its proID. Only an "OK" reply loads its data and
        // opens the dialog.
        acStavka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArtikl = (Artikl) acStavka.getAdapter().getItem(position);
                System.out.println("REZULTAT: " + selectedArtikl.getOsnovnaJM() + " " + selectedArtikl.getJedMjere() + " " + selectedArtikl.getGramPoJM());
                new CheckPartnerArtiklAsync() {
                    @Override
                    public void onResponseReceived(Object response) {
                        final String responseStr = (String) response;
                        // The reply is split on '#'. A reply that does not start with "OK" shows
                        // its first field as an error toast. An "OK" reply carries the akcijski
                        // rabat in its second field.
                        if (!responseStr.startsWith("OK")) {
                            Toast nastJo = ToastUtil.createErrorToast(AddStavkaActivity.this, responseStr.split("#")[0]);
                            nastJo.show();
                        } else if (provjeriListu()) {
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            Runnable arun = new Runnable() {

                                Artikl tempArtikl = null;
                                @Override
                                public void run() {
                                    try {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                prDialog.show();
                                            }
                                        });
                                        Long longDatum = datumDok.getTime();
                                        Integer tempMID = mID;
                                        Long tempLDat = longDat;
                                        //dohvatanje podataka o artiklu sa servera ili iz lokalne baze
                                        try {
                                            if (isOnline() && online.equals("ONLINE")) {
                                                tempArtikl = vpzs.execute(tempMID.toString(), selectedArtikl.getProID(), tempLDat.toString(), "1", 0 + "").get();
                                            } else {
                                                tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                            }
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }

                                        // Parsed on the worker thread after the fetch; this value
                                        // comes from the partner reply, not from tempArtikl.
                                        akcijskiRabat = Double.parseDouble(responseStr.split("#")[1]);
                                        System.out.println("Akcijski rabat: " + (akcijskiRabat / 100));
                                        System.out.println("Osnovni rabat prije: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
										System.out.println("Osnovni rabat prije 1: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
										System.out.println("Osnovni rabat prije 2: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
										System.out.println("Osnovni rabat prije 3: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setKomPak(tempArtikl.getKomPak());
										System.out.println("Osnovni rabat prije 4: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
										System.out.println("Osnovni rabat prije 5: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										// Must be set before the next line, which reads it back
										// from selectedArtikl.
										selectedArtikl.setAkcijskiRabat(akcijskiRabat);
										// Combines the fetched total discount U with the akcijski
										// rabat A as U - U*A + A, applying A to what remains after
										// U: U 0.1 and A 0.05 give 0.1 - 0.005 + 0.05 = 0.145.
										double ukRabatPred = (tempArtikl.getUkupniRabat() - (tempArtikl.getUkupniRabat() * selectedArtikl.getAkcijskiRabat()) + selectedArtikl.getAkcijskiRabat());
										selectedArtikl.setUkupniRabat(ukRabatPred);
										System.out.println("dodatni: " + tempArtikl.getDodatniRabat() + ", osnovni: " + tempArtikl.getRabat());
										if (tempArtikl.getDodatniRabat() == 0.0 && tempArtikl.getRabat() == 0.0) {
											tempArtikl.setUkupniRabat(selectedArtikl.getAkcijskiRabat());
											System.out.println("Setujem ukupni rabat na akcijski: " + tempArtikl.getUkupniRabat());
										}
										System.out.println("Osnovni rabat prije 6: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										System.out.println("Osnovni rabat poslije: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
                                        
                                        // Called after the discount and stock fields have been set
                                        // on selectedArtikl.
                                        provjeriKolicine();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                                btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                                if (txtJedMjere.getText().toString().equals("")) {
                                                    
                                                    editTextJedMjere.setEnabled(false);
                                                }
                                            }
                                        });
                                        
                                        // On this path the base rabat is also copied onto
                                        // selectedArtikl, after the header post is queued; the
                                        // next post reads it for the first discount field.
                                        selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                        selectedArtikl.setCena(tempArtikl.getCena());
                                        selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                        defRabat = tempArtikl.getRabat();
                                        selectedArtikl.setRabat(tempArtikl.getRabat());
                                        System.out.println("Ukupni rabat: " + defRabat);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
                                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                                    edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                                } else {
                                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                                }
                                                edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat() * 100));
                                                System.out.println("ukupni rabat iz 645. reda: " + edTxtRab.getText());
                                                // For document types other than "30820", the second
                                                // field is 0 and the third shows the akcijski rabat,
                                                // or the advance rate when avans is set. For
                                                // "30820", the second shows dodatni rabat and the
                                                // third the akcijski rabat, both as percentages.
                                                if (!dtID.equals("30820")) {
                                                    System.out.println("Usao u dtID != 30820");
                                                    edTxtRab2.setText("0");
                                                    if (!avans) {
                                                        System.out.println("Usao u dtID != 30820 !avans, ukupni rabat: " + defRabat);
                                                        edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                                    } else {
                                                        System.out.println("Usao u dtID != 30820 == avans");
                                                        edTxtRab3.setText(String.format("%.2f", MainActivity.getAvansniRabat() * 100));
                                                    }
                                                } else {
                                                    System.out.println("Usao u dtID == 30820");
                                                    edTxtRab2.setText(String.format("%.2f", (selectedArtikl.getDodatniRabat()) * 100));
                                                    edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                                }
                                                // The label and the net price use defRabat, the base
                                                // rabat only, not the combined ukupni rabat set
                                                // above.
                                                txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");
                                                double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));
                                                // Called after all fields are filled and before the
                                                // dialog is created.
                                                podesiAtributeStavke();
                                                if (prDialog.isShowing()) {
                                                    prDialog.dismiss();
                                                    AlertDialog ad = dialogStavka.create();
                                                    ad.getWindow().setSoftInputMode(4);
													ad.show();
                                                    if (txtJedMjere.getText().toString().equals("")) {
                                                        edTxtKol.setText("1.00");
                                                        edTxtKol.requestFocus();
                                                        edTxtKol.selectAll();
													}else {
														editTextJedMjere.setText("1.00");
														edTxtKol.setText(String.format("%.2f", (1/selectedArtikl.getGramPoJM())));
														editTextJedMjere.requestFocus();
														editTextJedMjere.selectAll();
													} 
                                                }
                                            }
                                        });
                                    } catch (NullPointerException npe) {
                                        // On this path a NullPointerException, including one from
                                        // a null tempArtikl, is reported as out of stock; the
                                        // field is then cleared and prDialog dismissed.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                                acStavka.setText(null);
                                                prDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            };

                            // Reached only on an "OK" reply that passes provjeriListu(). The
                            // execute call below starts the partner check with parID as a string
                            // and the picked item's proID.
                            Thread thread = new Thread(arun);
                            thread.start();
                        }
                    }
                }.execute(parID + "", selectedArtikl.getProID());
            }
        });
    }

}
