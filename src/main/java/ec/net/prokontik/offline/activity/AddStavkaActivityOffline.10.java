/*
 * Drives a screen for adding, pricing, deleting and posting the line items of one document,
 * running each database step in an AsyncTask so the UI thread stays free. Most tasks choose their
 * back end the same way: when isOnline() holds and the online field equals "ONLINE" they call the
 * server DAOs, otherwise they call the static DBHelper methods on the local db handle. The tasks
 * read the activity's fields rather than taking everything as parameters, so dtID, vID, mID,
 * parID, selectedArtikl and listaStavkiObj must be set before a task starts. Checked exceptions
 * from the DAO calls are caught inside each task. Each catch posts a Runnable through handler to
 * show a toast, and most of them also dismiss prDialog.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.iface.CheckPartnerInterface;
import ec.net.prokontik.offline.models.Artikl;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddStavkaActivityOffline extends Activity {
    private String dtID;
    private Artikl selectedArtikl;
    private List<Artikl> listaStavkiObj;
    private DBHelper db;
    /**
     * Overall discount as a fraction of the list price, recomputed by PodesavanjeAtributa each
     * time it runs.
     */
    private double ukupanRabat;
    /**
     * Every task posts its dialog and toast work through this handler, because doInBackground runs
     * off the UI thread. The handler must belong to the UI thread's looper for those Runnables to
     * run there.
     */
    private Handler handler;
    private int komID;
    private int mID;
    private int mIDUlaz;
    /**
     * Compared with the literal "ONLINE". Any other value sends the tasks to the local database
     * even when isOnline() is true.
     */
    private String online;
    private int parID;
    private ProgressDialog prDialog;
    private int radnikID;
    private int vID;



    /**
     * Saves a note on the document. strings[0] is the note text and strings[1] an id that is
     * parsed as a long and used only on the online path, where a fixed marker is appended to the
     * text. Offline, the text is stored unchanged against vID.
     */
    private class AddNapomena extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... strings) {

            try{

                if (isOnline() && online.equals("ONLINE")){

                    UlazIzlazDAO.addNapomena(strings[0]+"---aProkontik ONLINE---",Long.parseLong(strings[1]));
                } else {

                    DBHelper.addNapomenaOff(db,strings[0],vID);
                }

            } catch ( SQLException e){

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }


            return null;
        }
    }

    /**
     * Writes selectedArtikl's akcijskiRabat against document vID. It reads the fraction that
     * PodesavanjeAtributa stores, so running it before that task writes whatever value the item
     * held earlier.
     */
    private class InsertAvansniRabat extends AsyncTask<String, Void, Void>{


        @Override
        protected Void doInBackground(String... strings) {

            try {

                if (isOnline() && online.equals("ONLINE")){

                    ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(),vID);

                } else {

                    DBHelper.updateAvansRabatOff(db,selectedArtikl.getAkcijskiRabat(),vID);

                }



            } catch (SQLException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){


                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }

            return null;
        }
    }

    /**
     * Sums the gross value of every loaded line as net price times quantity times one plus the tax
     * fraction. Lines of 85.5 x 2 at pdv 0.2 and 10 x 1 at pdv 0 give 205.2 + 10 = 215.2. An empty
     * list gives 0.
     */
    private class RacunanjeTotala extends AsyncTask<Void, Void, Double>{
        @Override
        protected Double doInBackground(Void... params) {

            return preracunajTotal();
        }

        private double preracunajTotal(){
            double total = 0;
            for (Artikl is : listaStavkiObj){
                total = total + is.getNovaCena() * is.getKolicina() * (1 + is.getPdv());
            }
            return total;
        }
    }

    /**
     * Removes the line item passed as the first argument. The server call needs only the Artikl,
     * while the local delete also needs vID and mID.
     */
    private class DeleteStavka extends AsyncTask<Artikl, Integer, Void>{

        @Override
        protected Void doInBackground(Artikl... artikls) {


            try {

                if (isOnline() && online.equals("ONLINE")){

                    ArtiklDAO.deleteStavka(artikls[0]);

                }else {

                    DBHelper.deleteStavkaOff(db,artikls[0], vID, mID);
                }

            } catch (SQLException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }


            return null;
        }
    }

    /**
     * Applies the dialog's inputs to selectedArtikl and returns its discounted net price. params
     * are rabat, dodatniRabat and akcijskiRabat as percentage strings, followed by the quantity.
     */
    private class PodesavanjeAtributa extends AsyncTask<String, Void, Double>{

        double result = 0;
        @Override
        protected Double doInBackground(String... params) {

            try{

            // Each percentage becomes a fraction, so "10" becomes 0.1. A non-numeric string leaves
            // the try block before any setter runs, and the task then returns the result field
            // unchanged, which is 0 on a fresh task.
            double rabat = Double.parseDouble(params[0].toString()) / 100;
            double dodatniRabat = Double.parseDouble(params[1].toString()) / 100;
            double akcijskiRabat = Double.parseDouble(params[2].toString()) / 100;

            double kolicina = 0;
            // An empty quantity field is treated as quantity 0 rather than failing the parse.
            if (!params[3].toString().equals("")){

                kolicina = Double.parseDouble(params[3].toString());
            }


            selectedArtikl.setKolicina(kolicina);
            selectedArtikl.setRabat(rabat);
            selectedArtikl.setDodatniRabat(dodatniRabat);
            selectedArtikl.setAkcijskiRabat(akcijskiRabat);

            double cena = selectedArtikl.getCena();

            // Discounts are chained by multiplying, not added. With cena 100 and inputs 10, 5 and
            // 0, the result is 100 x 0.9 x 0.95 x 1 = 85.5, and ukupanRabat becomes (100 - 85.5) /
            // 100 = 0.145.
            result = cena * (1 - rabat) * (1 - dodatniRabat) * (1 - akcijskiRabat);
            // The guard avoids dividing by a zero price, so a zero-priced item reports no
            // discount.
            if (cena > 0){
                ukupanRabat = (cena - result)/cena;
            }
            else {
                ukupanRabat =0;
            }

            // novaCena and vpcSaRab both hold the discounted net price, and vpcRabPor adds tax:
            // 85.5 with pdv 0.2 gives 102.6. novaCena is the value RacunanjeTotala multiplies once
            // the item is in listaStavkiObj.
            selectedArtikl.setNovaCena(result);
            selectedArtikl.setVpcSaRab(result);
            selectedArtikl.setVpcRabPor(result*(1+selectedArtikl.getPdv()));
            selectedArtikl.setUkupniRabat(ukupanRabat);

            }
            catch (Exception ex){

            }

            return result;


        }
    }

    /**
     * Posts the whole document vID, then shows a confirmation dialog. Its OK button calls
     * clearMemory(), opens MainActivityOffline with komID, getUserNaziv(), getFirmaNaziv() and
     * radnikID as extras, and finishes this screen.
     */
    private class Proknjizavanje extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Any dtID other than the two listed takes the ordinary online posting call, and
                // the two listed use prenosUdrugiMagacin instead. Offline, both paths make the
                // same proknjiziDokumentOff call.
                if (!dtID.equals("52222") & !dtID.equals("30220")) {
                    if (isOnline() && online.equals("ONLINE")){

                        UlazIzlazDAO.proknjiziDokument(vID);
                        System.out.println("Proknjizavanje u online modu, vID = " + vID);

                    }else {

                        DBHelper.proknjiziDokumentOff(db,vID);
                    }

                    // The dialog is only built here and is shown from the handler. The extras are
                    // added after the listener is created, but the listener reads the intent only
                    // when OK is clicked, so they are in place by then.
                    final Intent i = new Intent(getApplicationContext(), MainActivityOffline.class);

                    final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                    dlgInfo.setTitle("INFO");

                    dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");

                    DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            clearMemory();

                            startActivity(i);

                            finish();


                        }

                    };

                    dlgInfo.setPositiveButton("OK", OkListener);

                    i.putExtra("userKomID", komID);

                    i.putExtra("user", MainActivityOffline.getUserNaziv());

                    i.putExtra("firma", MainActivityOffline.getFirmaNaziv());

                    i.putExtra("radnikID",radnikID);

                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();

                            dlgInfo.show();

                        }

                    });



                } else {

                    if (isOnline() && online.equals("ONLINE")){

                        System.out.println("Pozvati funk. ecPrenosUdrugiMagacin()");
                        UlazIzlazDAO.prenosUdrugiMagacin(vID);

                    }else {

                        DBHelper.proknjiziDokumentOff(db,vID);
                    }

                    System.out.println("mID: " + mID + " mIDUlaz: " + mIDUlaz + " vID: " + vID);

                    final Intent i = new Intent(getApplicationContext(), MainActivityOffline.class);

                    final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                    dlgInfo.setTitle("INFO");

                    dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");

                    DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            clearMemory();
                            startActivity(i);
                            finish();

                        }
                    };

                    dlgInfo.setPositiveButton("OK", OkListener);

                    i.putExtra("userKomID", komID);

                    i.putExtra("user", MainActivityOffline.getUserNaziv());

                    i.putExtra("firma", MainActivityOffline.getFirmaNaziv());

                    i.putExtra("radnikID",radnikID);

                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();

                            dlgInfo.show();

                        }

                    });
                }

            } catch (SQLException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();
                        prDialog.dismiss();
                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }
            return null;
        }
    }

    /**
     * Loads the details for one item. params are, in order: item id, name, date in epoch
     * milliseconds, valuta code and cjenovnik code. Ids and codes must parse as numbers, or the
     * task throws before reaching the try.
     */
    private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl>{

        Artikl res;
        @Override
        protected Artikl doInBackground(String... params) {


            int artiklID = Integer.parseInt(params[0]);
            String artiklNaziv = params[1];
            short valuta = Short.parseShort(params[3]);
            short cjenovnik = Short.parseShort(params[4]);

            java.util.Date today = new Date(Long.parseLong(params[2]));

                try {

                    // This lookup always goes through ArtiklDAO, whatever the online flag says.
                    // For dtID 30820 only the item and parID are passed; every other type also
                    // passes vID, the date, valuta and cjenovnik.
                    if (!dtID.equals("30820")) {

                        res = ArtiklDAO.getStavkaPodaci(artiklID, vID, artiklNaziv, today, parID, valuta, cjenovnik);

                    }else {

                        res = ArtiklDAO.getArtiklKomisiono(artiklID, artiklNaziv, parID);
                    }

                } catch ( final SQLException e) {
                    final String porukaSQL = e.getMessage();
                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();
                            Toast.makeText(AddStavkaActivityOffline.this,porukaSQL,Toast.LENGTH_LONG).show();

                        }

                    });


                } catch (IOException e) {
                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();
                            Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                        }

                    });


                } catch (ClassNotFoundException e) {
                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();
                            Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                        }

                    });

                }


           return res;
        }


    }

    /**
     * Decides whether a partner may receive goods by combining three server checks into one
     * message for the subclass's onResponseReceived. params are partnerID, artiklID, cena and
     * kolicina as Doubles, and the two ids are truncated to int.
     */
    abstract class CheckPartnerZabranaIzdavanjaAsync extends AsyncTask<Double, Void, String> implements CheckPartnerInterface {

        @Override
        protected String doInBackground(Double... params) {

            String rezultat = "";
            int partnerID = params[0].intValue();
            int artiklID = params[1].intValue();
            double cena = params[2];
            double kolicina = params[3];

            // -1 marks a check that did not complete. The ban check reports 1 when a ban exists
            // and 0 when it does not, while the IOS and credit checks report 1 when they pass and
            // 0 when they fail.
            int resZabrana = -1;
            int resPartnerIOS = -1;
            int resPartnerKredit = -1;

            ArrayList<String> res = new ArrayList<>();

            try {

                res = PartnerDAO.checkPartnerZabranaIzdavanja(partnerID, mID, dtID, 1);

                // Only the first entry of the ban check's list is used, and it must be an integer
                // string.
                resZabrana = Integer.parseInt(res.get(0));

                resPartnerIOS = PartnerDAO.checkPartnerIos(partnerID, artiklID, cena);

                resPartnerKredit = PartnerDAO.checkPartnerKredit(partnerID, kolicina);

            }
            // any failure marks all three checks as failed
            catch (SQLException e){
                    e.printStackTrace();
                    resZabrana = -1;
                    resPartnerKredit = -1;
                    resPartnerIOS = -1;
            }

            catch (IOException e){
                    e.printStackTrace();
                    resZabrana = -1;
                    resPartnerKredit = -1;
                    resPartnerIOS = -1;
            }

            catch (ClassNotFoundException e){

                e.printStackTrace();
                resZabrana = -1;
                resPartnerKredit = -1;
                resPartnerIOS = -1;
            }


            // The order of these tests decides the message. A ban wins over everything; all three
            // passing gives "OK"; all three at -1 means a server error; then a credit failure is
            // reported before overdue debt. For example, zabrana 0, IOS 0, kredit 0 gives the
            // credit-limit text. Any other mix, such as zabrana 0, IOS 1, kredit -1, matches no
            // branch and returns the empty string.
            if (resZabrana == 1) {

                rezultat = "Partner ima zabranu izdavanja robe.";
            }

            else if (resZabrana == 0 && resPartnerIOS == 1 && resPartnerKredit ==1){

                rezultat = "OK";
            }

            else if (resZabrana ==-1 && resPartnerIOS == -1 && resPartnerKredit == -1){

                 rezultat = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
            }

            else if (resPartnerKredit == 0){

                rezultat = "Partner je prekoračio kreditni limit.\n" + "Iznos dugovanja "
                        + App.getInstance().getIznosKredit();
            }

            else if (resPartnerIOS == 0){

                rezultat = "Partner ima dugovanja van valute.\n" + "Iznos dugovanja "
                        + App.getInstance().getIznosIOSNezatvoren();
            }

            return rezultat;
        }
        /**
         * onPostExecute runs on the UI thread, so the subclass callback may touch views directly.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onResponseReceived(s);
        }

        /**
         * Left abstract so each caller supplies its own handling. The argument passed in is always
         * the String built in doInBackground.
         */
        @Override
        public abstract void onResponseReceived(Object response);
    }
}
