package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.online.models.Artikl;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity {
    private ListView detalj;    
    private List<Artikl> artikli;
    private Artikl selectedArtikl;
    private CustomViewAdapterDetalj customAdapter;
    private double defRabat;
    DecimalFormat dff;
    DecimalFormat dfff;
    private AlertDialog.Builder dialogStavka;
    private TextView txtSuma;
    private TextView txtSumaStavki;
    private TextView labCijena;
    private TextView txtKolicina;
    private TextView txtSlobodno;
    private TextView txtJedMjereOsnovna;
    private TextView txtJedMjere;
    private TextView txtCijena;
    private TextView txtUkRabat;
    private TextView txtUkCijena;
    private Button btnRezervacije;
    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private EditText editTextJedMjere;
    private EditText editTextStavkaNapomena;
    private String online;

    /**
     * The list is bound to the shared item list from UlazIzlazActivity.getStavke(), so removals
     * and edits are made on that same list object.
     */
    private void initDetalj(int mode){
        
        detalj = (ListView) this.findViewById(R.id.listViewDetalj);
        // No copy is taken here, so any change made elsewhere to the shared list appears after
        // refreshDetalj() rebinds the adapter.
        artikli = UlazIzlazActivity.getStavke();
       
        customAdapter = new CustomViewAdapterDetalj(this, artikli);                           
        detalj.setAdapter(customAdapter);
        
        // Modes 1 and 3 install read-only listeners that only show an info message, so long-click
        // deletion and click editing are wired only for the other modes.
        if(mode != 1 && mode != 3){
        
        detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                // The selected item is kept in a field because the confirm button handler reads it
                // later, after this callback has returned.
                selectedArtikl = artikli.get(position);
                builder.setTitle("POTVRDA BRISANJA STAVKE")
                       .setMessage("OBRIŠI STAVKU:\n" + selectedArtikl.getProID()+ " - " + selectedArtikl.getNaziv())
                       .setPositiveButton("OBRIŠI", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialogInterface, int i) {
                               // The server-side delete runs only when a network is up and the
                               // online field reads "ONLINE"; otherwise brisanjeStavkeOff() runs,
                               // which makes the same two calls.
                               if(isOnline() && online.equals("ONLINE")) //BRISANJE ODGOVARAJUĆE STAVKE SA SERVERA
                                {BrisanjeStavke pull = new BrisanjeStavke();  
                           try {
                               // Both get() calls block the UI thread until each task finishes, so
                               // the usage flag is sent before the item is deleted, and the
                               // deletion is complete before the dialog closes.
                               new Koristenje().execute(1).get();
                               pull.execute(selectedArtikl).get();
                           } catch (InterruptedException ex) {
                               AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                               builder.setTitle("GREŠKA")
                                       .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialogInterface, int i) {
                                               dialogInterface.dismiss();
                                           }
                                       });
                               builder.show();
                           } catch (ExecutionException ex) {
                               ex.printStackTrace();
                               AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                               builder.setTitle("GREŠKA")
                                       .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialogInterface, int i) {
                                               dialogInterface.dismiss();
                                           }
                                       });
                               builder.show();
                                        }
                                }else{
                                 brisanjeStavkeOff();
                                    }
                           }

                       }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialogInterface, int i) {
                       try {
                           // Cancelling sends 0 to Koristenje, which pairs with the 1 sent when
                           // the dialog's action proceeds; an interrupt while waiting is ignored
                           // and the dialog still closes.
                           new Koristenje().execute(0).get();
                       } catch (InterruptedException ex) {

                       } catch (ExecutionException ex) {
                           ex.printStackTrace();
                       }
                       dialogInterface.dismiss();
                   }

               });
                builder.show();
                return true;
            }
        });

        //CLICK NA LIST ITEM U DETALJU - IDE NA DIALOG DA BI POČELA IZMJENA
        detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                
                selectedArtikl = artikli.get(position);
                Artikl master = artikli.get(position);
                try {
                    Koristenje pull = new Koristenje();
                    // Sends 1 to Koristenje and waits for it before the edit dialog is filled, so
                    // the UI thread is blocked for the round trip.
                    pull.execute(1).get();
                } catch (InterruptedException ex) {

                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                }
                //NAPUNI NASLOV DIJALOGA ID - NAZIV
                dialogStavka.setTitle(selectedArtikl.getProID() + " - " +
                        selectedArtikl.getNaziv());
                     
        
                // Runs before the stock, free and reserved fields are filled, since those fields
                // read their values back from selectedArtikl.
                provjeriKolicine();
                
                //NAPUNI DIJALOG ONLINE KOLIČINE, SLOBODNO, REZERVACIJE
                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));                
                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                // With no unit of measure there is nothing to convert, so the unit quantity field
                // is disabled and focus goes to the quantity field instead.
                if (txtJedMjere.getText().toString().equals("")){
                    editTextJedMjere.setEnabled(false);                
                }
                btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
                edTxtKol.setText(String.format("%.2f",selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);
                defRabat = master.getRabat();
                
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                        dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc()*1.17), selectedArtikl.getKomPak()));
                
                if (txtJedMjere.getText().toString().equals("")){
                    edTxtKol.selectAll();
                    edTxtKol.requestFocus();
                }
                else {                    
                    // The unit field shows quantity times getGramPoJM(); for example 2.00 times
                    // 0.5 gives 1.00.
                    editTextJedMjere.setText(String.format("%.2f",selectedArtikl.getKolicina()*selectedArtikl.getGramPoJM()));
                    edTxtKol.selectAll();                    
                    editTextJedMjere.requestFocus();
                }
                
                
                //NAPUNI RABAT POLJA
                edTxtRab.setText(String.format("%.2f",(selectedArtikl.getRabat()*100)));
                edTxtRab2.setText(String.format("%.2f",(selectedArtikl.getDodatniRabat()*100)));
                edTxtRab3.setText(String.format("%.2f",(selectedArtikl.getAkcijskiRabat()*100)));
                
                //UPUNI UKUPNI RABAT
                txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat()*100)) + " %");
                
                //VPC UMANJENA ZA UKUPNI RABAT
                double vpcSaRabatom = selectedArtikl.getVpc() * (1 - selectedArtikl.getUkupniRabat());               
                
                txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(vpcSaRabatom)));              
                
                //SVAKI PUT NA KLIK NA ARTIKAL PRIKAŽI SOFTWARE KEYBOARD - NA DIALOG
                AlertDialog builder = dialogStavka.create();
                Window window = builder.getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                builder.show();
                }
        });
    }else{
                //BRISANJE STAVKE AKO JE VEC PROKNJIZENO
                detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                builder.setTitle("INFO")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setMessage("Dokument je proknjižen. Stavke se ne mogu brisati.");
                
                builder.show();
                return true;
            }
        });

        //IZMJENA STAVKE AKO JE VEC PROKNJIZENO
        detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                builder.setTitle("INFO")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setMessage("Dokument je proknjižen. Stavke se ne mogu mijenjati.");
                
                builder.show();
            }
        });
            }
    }
            
    /**
     * Deletion path for when the online branch is not taken; it sends the same usage flag and then
     * deletes selectedArtikl, so that field must already be set.
     */
    private void brisanjeStavkeOff(){
    
    BrisanjeStavke pull = new BrisanjeStavke();        
    try {
        new Koristenje().execute(1).get();
        pull.execute(selectedArtikl).get();
    } catch (InterruptedException ex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
        builder.setTitle("GREŠKA")
                .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    } catch (ExecutionException ex) {
        ex.printStackTrace();
        AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
        builder.setTitle("GREŠKA")
                .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }
    }
    
       /**
        * Counts a network that is still connecting as online, so a later call can still fail and
        * reach the error dialogs.
        */
       private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    /**
     * The header label uses a monospace font with fixed column widths so that it lines up with the
     * adapter's rows; its widths must change together with the row format.
     */
    private void initLabel(){    
        txtSuma = (TextView)findViewById(R.id.txtSumaAdd);
        txtSumaStavki = (TextView)findViewById(R.id.txtSumaStavki);
        labCijena = (TextView)findViewById(R.id.labCijena);
        labCijena.setBackgroundColor(Color.DKGRAY);
        labCijena.setTypeface(Typeface.MONOSPACE);
        labCijena.setTextColor(Color.WHITE);
        labCijena.setTextSize(12);
        // Six columns on the first line and three on the second, matching the two-line layout of
        // each item row.
        labCijena.setText(String.format("%3s %8s %8s %9s %9s %9s\n%15s %10s %15s", "Rb.", "Količina", "VPC", "Rabat", "Dod.rab", "Av.rab",
                 "VPC sa rabatom", "Iznos", "Iznos + PDV"));
    }
    
    /**
     * A new adapter is bound instead of notifying the old one, which resets the list's scroll
     * position.
     */
    private void refreshDetalj(){
        customAdapter = new CustomViewAdapterDetalj(this, artikli);
        detalj.setAdapter(customAdapter);
    }
    
}
