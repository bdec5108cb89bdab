package ec.net.prokontik.offline.activity;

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
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity {

	private String zahtjev;
	private Integer grupaID;
	private Integer podGrupaID;
	private Integer podPodgrupaID;
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private Spinner spnStatus;
	private int vID;
	private int parID;
	private int statusID;
	private int isProknjizen;
	private Handler handler;
	private ProgressDialog progress;
	private static boolean active;
	private static double total;
	private static String prefBrSuf;

	private List<Artikl> artikli;
	private AlertDialog.Builder dialogZahtjev;
	private short rezervacija;
	DecimalFormat dff;
	DecimalFormat dfff;
	private AutoCompleteTextView acDodajArtikl;
	private MojAdapter adapterArtikli;
	private ArrayAdapter<ec.net.prokontik.offline.models.Status> adapterStatus;
	private ArrayList<Artikl> addArtikli;
	private CheckBox chBtnRez;
	private DBHelper db;
	private String dtID;
	private EditText edTxtZaht;
	private Artikl selectedArtikl;
	private List<ec.net.prokontik.offline.models.Status> statusi;
	private TextView txtGrupe;
	private TextView txtSuma;
	private TextView txtSumaStavki;
	private TextView txtUkCijena;
	private TextView txtUkRabat;
    
    private void proknjiziDokumentOff(){

        AlertDialog.Builder adbProknjizi = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
        adbProknjizi.setTitle("UPOZORENJE");
        adbProknjizi.setMessage("PROKNJIŽI IZABRANI DOKUMENT.");
        adbProknjizi.setNegativeButton("NE", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        adbProknjizi.setPositiveButton("DA", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown through the handler and dismissed on every branch,
                // except the path where the NASTAVI/ODUSTANI dialog is still open and waiting for
                // a choice.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.show();
                    }
                });

                // Documents flagged isKartice are never posted from here; the user gets a toast
                // instead of a write to the database.
                if(!MainActivityOffline.getSelectedDok().isKartice()){
                    // A partner ID of 10 characters or fewer counts as having no JIB, so the user
                    // must confirm before posting.
                    if(DBHelper.getJibOff(db,parID).length()>10){
                        DBHelper.proknjiziDokumentOff(db, vID);
                        System.out.println("TEST KNJIZENJE 1");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                finish();
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                adb.setCancelable(false);
                                adb.setTitle("UPOZORENJE").setIcon(R.drawable.alert).setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
                                        .setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progress.dismiss();
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Posting happens inside the click callback, and the
                                        // screen closes only after that call returns.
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
                                adb.show();
                            }
                        });
                    }
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            String naziv = MainActivityOffline.getSelectedDok().getNaziv();
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));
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
        adbProknjizi.show();
    }

   
    private void initChBox(){
        chBtnRez = (CheckBox)this.findViewById(R.id.chRez);
        if(rezervacija == 1){
            chBtnRez.setChecked(true);
        }else{
            chBtnRez.setChecked(false);
        }
        // Reservation can be toggled only for document types 30600 and 30602; for any other type
        // the checkbox is disabled and shows the stored value.
        if(dtID.equals("30600") || dtID.equals("30602")){
            chBtnRez.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        rezervacija = 1;
                        try {
                            // get() blocks the UI thread until the Rezervacija task finishes, so
                            // the checkbox change is saved before the listener returns.
                            new Rezervacija().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }else{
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
        }else{
            chBtnRez.setEnabled(false);
        }
    }
    
   
    private void initDialogZahtjev(){
        dialogZahtjev = new AlertDialog.Builder(this);
        dialogZahtjev.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_zahtjev, null);
        edTxtZaht = (EditText)view.findViewById(R.id.edTxtZaht);
        if(isProknjizen == 3){
            edTxtZaht.setEnabled(false);
        }
        dialogZahtjev.setView(view);
        dialogZahtjev.setTitle("ZAHTJEV");
        dialogZahtjev.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The builder is rebuilt after each close so the next dialog gets a new view and
                // EditText.
                initDialogZahtjev();
            }
        });
        dialogZahtjev.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str = edTxtZaht.getText().toString().trim();
                // The Zahtjev task runs only when the trimmed text differs from the stored
                // request. The stored value changes only if the task returns without an exception.
                if(!str.equals(zahtjev)){
                    try {
                        new Zahtjev().execute(edTxtZaht.getText().toString().trim()).get();
                        zahtjev = str;
                        initDialogZahtjev();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }else{
                    dialog.dismiss();
                    initDialogZahtjev();
                }
            }
        });
    }

    
    /**
     * Returns false and shows a blocking warning as soon as any line item matches the selected
     * article. Returns true when the list is empty or nothing matches.
     */
    private synchronized boolean provjeriListu(){
        for(Artikl a : artikli){
            boolean isNeIns = a.provjeri(selectedArtikl);
            if(isNeIns){
                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                adb.setTitle("UPOZORENJE").setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The autocomplete source is rebuilt from a clone of the shared
                                // article list, so changes to addArtikli do not affect
                                // MainActivityOffline's list.
                                addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                acDodajArtikl.setAdapter(adapterArtikli);
                                initStavkaDialog();
                                ddStavka();
                                dialog.dismiss();
                            }
                        });
                adb.setCancelable(false);
                adb.show();
                // The input is cleared right away, while the warning dialog is still open, so the
                // duplicate article cannot be picked again by accident.
                acDodajArtikl.setText(null);
                return false;
            }
        }
        return true;
    }

   
    private void podesiAtributeStavke(){
        PodesavanjeAtributa pa = new PodesavanjeAtributa();
        try {
            // get() blocks until PodesavanjeAtributa returns the VPC price with discount. If it is
            // interrupted, the labels keep their old values without any message.
            double vpcSaRabatom = pa.execute().get();
            txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(vpcSaRabatom)));
            // The total discount is stored as a fraction, so 0.125 is shown as 12.5 %.
            txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat()*100)) + " %");
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    
    private synchronized void racunajTotal(){
        double sum = 0;
       
        // Each price is rounded to 9 decimal places before it is multiplied by the quantity, e.g.
        // 1.2345678904 becomes 1.234567890 and times 3 gives 3.70370367.
        for(Artikl a : artikli){
            // price is rounded to 9 decimals before multiplying by quantity
            long mvpcRabPor = Math.round(a.getVpcRabPor()*1000000000);
            double vpcRabPor = (double)mvpcRabPor/1000000000;
            sum += vpcRabPor * a.getKolicina();
        }
        txtSuma.setText("IZNOS: " +
                dff.format(sum)+
                " KM");
        txtSumaStavki.setText("STAVKI: " + artikli.size());
        // total is static, so getTotal returns the last sum computed by any instance, including an
        // older one.
        total = sum;
    }

    private void racunajSumu(){
        double sum = 0;
       
        for(Artikl a : artikli){
            // This uses the same 9-decimal rounding as racunajTotal so both totals agree, but it
            // updates neither label.
            long mvpcRabPor = Math.round(a.getVpcRabPor()*1000000000);
            double vpcRabPor = (double)mvpcRabPor/1000000000;
            sum += vpcRabPor * a.getKolicina();
        }
        // Only the static total changes here; the IZNOS and STAVKI labels keep their previous
        // values.
        total = sum;
    }
    
   
    public static double getTotal(){
        return total;
    }

    
    /**
     * Online, statuses come from MainActivityOffline; offline, they come from the local database.
     * Either list must be non-null for the adapter.
     */
    private void initSpnStatus(){
        spnStatus = (Spinner)findViewById(R.id.spnStatusDet);
        if(isOnline()){
            statusi = MainActivityOffline.getAllStatusForDocumentId(dtID);
        }else{
            statusi = DBHelper.getStatusiOff(db, dtID);
        }
        adapterStatus = new ArrayAdapter<ec.net.prokontik.offline.models.Status>(this, android.R.layout.simple_spinner_dropdown_item, statusi);
        spnStatus.setAdapter(adapterStatus);
        // A document with isProknjizen 3 is read-only: the spinner is disabled and only shows the
        // current status.
        if(isProknjizen == 3){
            spnStatus.setEnabled(false);
            for(ec.net.prokontik.offline.models.Status s : statusi){
                if(s.getId() == statusID){
                    spnStatus.setSelection(statusi.indexOf(s));
                    // Status 0 has no colour, so the background is made transparent. Any other
                    // status must carry a colour string that Color.parseColor accepts.
                    if(statusID == 0){
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }
        }else{
            // The listener is attached before the selection is set. The comparison with statusID
            // keeps the initial selection from running AddStatusAsync again.
            spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ec.net.prokontik.offline.models.Status s = (ec.net.prokontik.offline.models.Status) spnStatus.getSelectedItem();
                    if(statusID != s.getId()){
                        statusID = s.getId();
                        try {
                            // statusID is already updated before the task runs, so if the task
                            // fails, the field and the saved status can differ.
                            new AddStatusAsync().execute().get();
                            if(statusID == 0){
                                spnStatus.setBackgroundColor(Color.TRANSPARENT);
                            }else{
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
            for(ec.net.prokontik.offline.models.Status s : statusi){
                if(s.getId() == statusID){
                    spnStatus.setSelection(statusi.indexOf(s));
                    if(statusID == 0){
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }
        }
        
    }

   
    private synchronized void initArtikli(){
        ArtkliOver ao = new ArtkliOver();
        try {
            // get() makes the article load finish before the method returns, which blocks the
            // calling thread.
            ao.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
    
   
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font){

        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));

        cell.setHorizontalAlignment(align);

        cell.setColspan(colspan);

        // An empty or all-whitespace cell gets a 10pt minimum height so the table row does not
        // collapse.
        if(text.trim().equalsIgnoreCase("")){

            cell.setMinimumHeight(10f);

        }

        table.addCell(cell);

    }
    
    
    /**
     * All three group spinners must have a selected item, or getId throws. The label reads "group
     * -> subgroup -> sub-subgroup".
     */
    private void updateLabelGrupe(){
        //grupe
        Grupa grupa = (Grupa)spnGrupe.getSelectedItem();
        grupaID = grupa.getId();
        String txtGrupa = grupa.toString()+" -> ";
        //podgrupa
        Grupa podGrupa = (Grupa)spnPodgrupe.getSelectedItem();
        podGrupaID = podGrupa.getId();
        String txtPodgrupa = podGrupa.toString() + " -> ";
        //podpodgrupa
        Grupa podPodgrupa = (Grupa)spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = podPodgrupa.getId();
        String txtPodPodgrupa = podPodgrupa.toString();

        txtGrupe.setText(txtGrupa + txtPodgrupa + txtPodPodgrupa);

    }

    public static String getPrefBrSuf() {
        return prefBrSuf;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        UlazIzlazDetaljActivityOffline.active = active;
    }
}
