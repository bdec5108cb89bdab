package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import java.io.IOException;
import java.sql.SQLException;

public class UlazIzlazDetaljActivityOffline extends Activity {

    /**
     * The device model goes into usage records in upper case so the same model is always written
     * the same way.
     */
    private static final String     MODEL 			= Build . MODEL . toUpperCase ( ) ;
    private Artikl                  selectedArtikl;
    private int                     vID;
    private Handler                 handler;
    private ProgressDialog          progress;
    private DBHelper				db;
    private String					online;
    private short                   rezervacija;

    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3;
    private EditText edTxtZaht;
    private double ukupanRabat;

    /**
     * Reads quantity and the three discounts from the input fields, stores them on the selected
     * article and derives the discounted price, the price with tax and the combined discount.
     */
    private class PodesavanjeAtributa extends AsyncTask <String, Void, Double>{

        double result = 0.0;

        @Override
        protected Double doInBackground ( String... strings ) {

            double rabat, dodatniRabat = 0, akcijskiRabat = 0, kolicina, novaCena;

            // dodatni i akcijski rabat se citaju samo ako je osnovni rabat ispravan
            try {
                // Discounts are typed as percentages, so 10 becomes 0.10 here.
                rabat = Double.parseDouble(edTxtRab.getText().toString()) / 100;

                try {
                    // If the second field does not parse, the third is never read and both extra
                    // discounts stay at zero; if only the third fails, the second keeps its parsed
                    // value.
                    dodatniRabat = Double.parseDouble(edTxtRab2.getText().toString()) / 100;
                    akcijskiRabat = Double.parseDouble(edTxtRab3.getText().toString()) / 100;
                } catch (NumberFormatException e){
                    akcijskiRabat = 0;
                }
            } catch (NumberFormatException e) {
                // When the base discount does not parse, the inner block never ran, so the extra
                // and promotional discounts keep their initial zero.
                rabat = 0;
            }

            // Only an exactly empty field falls back to zero; spaces or other non-numeric text
            // still throw NumberFormatException from this background thread.
            kolicina = (!edTxtKol.getText().toString().equals(""))?Double.parseDouble(edTxtKol.getText().toString()):0.0;

            // These setters change the shared selectedArtikl from a background thread, so the UI
            // must not read it until the task has finished.
            selectedArtikl.setKolicina(kolicina);

            selectedArtikl.setRabat(rabat);
            selectedArtikl.setDodatniRabat(dodatniRabat);
            selectedArtikl.setAkcijskiRabat(akcijskiRabat);

            double vpc = selectedArtikl.getVpc();

            // Each discount applies to the price already reduced by the one before, so the three
            // multiply rather than add. Example: vpc 100 with 10%, 5% and 2% gives 100 × 0.9 ×
            // 0.95 × 0.98 = 83.79, not 83.
            novaCena = ((1 - rabat) * vpc) * (1 - dodatniRabat) * (1 - akcijskiRabat);
            result = novaCena;

            // The combined discount is taken from the resulting price, so for the example above it
            // is (100 − 83.79) / 100 = 0.1621. A vpc of zero or below would make the division
            // meaningless, so the total is then set to zero.
            if (vpc > 0) ukupanRabat = (vpc - novaCena) / vpc;
            else ukupanRabat = 0;

            selectedArtikl.setNovaCena(novaCena);
            selectedArtikl.setVpcSaRab(novaCena);
            // The price with tax is the discounted price times (1 + pdv), so pdv is expected as a
            // fraction, e.g. 0.17 turns 83.79 into about 98.03.
            selectedArtikl.setVpcRabPor(novaCena * ( selectedArtikl.getPdv() + 1 ));
            selectedArtikl.setUkupniRabat(ukupanRabat);

            return result;
        }
    }

    //AsyncTask private class koji upisuje avansni rabat
    private class InsertAvansniRabat extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground ( String... params ) {
            try {
                // The server is used only when the device is online and the mode is "ONLINE";
                // otherwise the change goes into the local database through db.
                if (isOnline() && online.equals("ONLINE")) ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(), vID);
                else DBHelper.updateAvansRabatOff(db, selectedArtikl.getAkcijskiRabat(), vID);
            } catch (SQLException e) {
                e.printStackTrace();
                // Failures are reported through the handler because a Toast and the progress
                // dialog may only be touched on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }
    }

    /**
     * Stores the reservation flag rezervacija for document vID, on the server or in the local
     * database.
     */
    private class Rezervacija extends AsyncTask<Void, Void, Void >{

        @Override
        protected Void doInBackground ( Void... params ) {

            // The work runs on a separate thread started from here, so the task ends at once and
            // its completion says nothing about whether the reservation was saved.
            new Thread (new Runnable() {
                @Override
                public void run() {
                    try {

                        if (isOnline() && online.equals("ONLINE")) {
                            DokumentDAO.rezervisiDok(rezervacija, vID);
                        } else DBHelper.rezervisiDokOff(db, rezervacija, vID);

                    } catch (SQLException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();

            return null;
        }
    }

    /**
     * Saves the request text from params[0] for document vID; on failure the request field is
     * cleared as well as the error being shown.
     */
    private class Zahtjev extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground ( String... params ) {

            try  {

                if (isOnline() && online.equals("ONLINE")) {
                    DokumentDAO.insertZahtjev(params[0], vID);
                } else DBHelper.insertZahtjevOff(db, params[0], vID);
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            }

            return null;
        }
    }

    private class Napomena extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground ( String... params ) {

            try  {

                if (isOnline() && online.equals("ONLINE")) {
                    // Only notes sent to the server get the marker suffix; notes saved offline are
                    // stored as typed.
                    UlazIzlazDAO.addNapomena(params[0] + "---aProkontik ONLINE---", vID);
                } else DBHelper.addNapomenaOff(db, params[0], vID);
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            }

            return null;
        }
    }

    /**
     * Records on the server the current user and device model as using document vID. A tip of 0
     * sends state 0, any other value sends state 2.
     */
    private class Koristenje extends AsyncTask< Integer, Void, Void >{

        @Override
        protected Void doInBackground ( final Integer... integers ) {

            final int tip = integers[0];

            // Like Rezervacija, this starts its own thread and returns immediately.
            new Thread ( new Runnable() {
                @Override
                public void run() {

                    try {

                        // Offline nothing is recorded, since there is no local branch.
                        if ( isOnline ( ) && online.equals ( "ONLINE" ) ) {

                            if ( tip == 0 ) {
                                // getUserrrr() may give null when no user is loaded; that case
                                // ends in the NullPointerException branch below with a general
                                // error message.
                                UlazIzlazDAO.setKoristenje ( vID, 0, ProkontikActivityOffline . getUserrrr ( ) . getNaziv ( ), MODEL );
                            }
                            else {
                                UlazIzlazDAO.setKoristenje ( vID, 2, ProkontikActivityOffline . getUserrrr ( ) . getNaziv ( ), MODEL );
                            }
                        }
                    }
                    catch ( SQLException e) {

                        handler.post (new Runnable() {
                            @Override
                            public void run() {
                                progress . dismiss();
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DESILA SE GREŠKA NA SERVERU...", Toast . LENGTH_LONG ) . show() ;
                            }
                        });
                    }
                    catch (IOException e) {

                        e.printStackTrace();

                        handler.post (new Runnable() {
                            @Override
                            public void run() {
                                progress . dismiss();
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DESILA SE GREŠKA NA SERVERU...", Toast . LENGTH_LONG ) . show() ;
                            }
                        });
                    }
                    catch ( ClassNotFoundException e) {

                        e . printStackTrace ( ) ;
                        handler.post (new Runnable() {
                            @Override
                            public void run() {
                                progress . dismiss();
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DESILA SE GREŠKA NA SERVERU...", Toast . LENGTH_LONG ) . show() ;
                            }
                        });
                    }
                    catch (NullPointerException e){

                        handler . post (new Runnable ( ) {
                            @Override
                            public void run ( ) {
                                progress . dismiss ( ) ;
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DOŠLO JE DO GREŠKE...", Toast . LENGTH_LONG ) . show() ;
                            }
                        } ) ;
                    }
                }
            } ) . start ( ) ;

            return null;
        }
    }
}
