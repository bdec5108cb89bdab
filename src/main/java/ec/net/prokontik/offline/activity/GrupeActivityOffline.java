/*
 * Offers three chained spinners for choosing a group, a subgroup and a sub-subgroup. The top
 * spinner is filled by DBHelper.getGrupe with 0. Choosing an entry loads the next level with the
 * chosen id and puts it on the next spinner, so a change at the top cascades downward. Each
 * selection is stored in a static field that outlives the activity, and other code reads it
 * through the static getters.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Grupa;

import java.util.ArrayList;

public class GrupeActivityOffline extends Activity {
    /**
     * These are static, so the last choice stays readable after this screen closes. Every instance
     * shares and overwrites the same values, and they stay 0 until a selection is made.
     */
    public static int grupaID=0;
    public static int podGrupaID=0;
    public static int podPodgrupaID=0;

    private ArrayList<Grupa> grupe;
    private Spinner spnGrupe,spnPodgrupe,spnPodPodgrupe;

    private DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler for every thread in the process, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this,GrupeActivityOffline.class));

        setContentView(R.layout.dialog_grupe);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        db = new DBHelper(this,1,false);
        // Passing 0 loads the entries for the first spinner; the same call with a chosen id
        // returns that entry's children.
        grupe = DBHelper.getGrupe(db,0);

        initSpnGrupe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void initSpnGrupe() {
        spnGrupe = (Spinner)findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner)findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner)findViewById(R.id.spnDlgPpodgrupa);

        ArrayAdapter<Grupa> adpGrupa = new ArrayAdapter<Grupa>(this, android.R.layout.simple_spinner_dropdown_item,grupe);
        spnGrupe.setAdapter(adpGrupa);

        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                grupaID = ((Grupa)spnGrupe.getSelectedItem()).getId();
                // The conditional yields grupaID in every case, so the selected group's id is what
                // gets passed on.
                int thisID = grupaID!=0?grupaID:0;

                ArrayList<Grupa> pgrupe = DBHelper.getGrupe(db,thisID);

                ArrayAdapter<Grupa> pgrupeAdapter = new ArrayAdapter<Grupa>(GrupeActivityOffline.this, android.R.layout.simple_spinner_dropdown_item, pgrupe);
                // Setting a new adapter makes the subgroup spinner select its first entry, which
                // fires its listener below and refills the third spinner in turn.
                spnPodgrupe.setAdapter(pgrupeAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                podGrupaID = ((Grupa)spnPodgrupe.getSelectedItem()).getId();
                int thisID = podGrupaID!=0?podGrupaID:0;

                ArrayList<Grupa> ppgrupe = DBHelper.getGrupe(db,thisID);

                ArrayAdapter<Grupa> ppgrupeAdapter = new ArrayAdapter<Grupa>(GrupeActivityOffline.this, android.R.layout.simple_spinner_dropdown_item, ppgrupe);
                spnPodPodgrupe.setAdapter(ppgrupeAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The last level loads nothing further; it only records the chosen id.
                podPodgrupaID = ((Grupa)spnPodPodgrupe.getSelectedItem()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public static int getGrupaID() {
        return grupaID;
    }

    public static int getPodGrupaID() {
        return podGrupaID;
    }

    public static int getPodPodgrupaID() {
        return podPodgrupaID;
    }
}
