/*
 * Lets the user choose which document types are in use offline. On start it reads the saved
 * user-doc ids from the database, marks each document in the app-wide document list as in use when
 * its dtID is among them, and feeds those documents to the list adapter. Saving reads the in-use
 * flags back from the adapter, refuses an empty choice, replaces the stored user-docs with the
 * chosen ids and closes the screen.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.DocSettingsAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Dokument;

import java.util.ArrayList;

public class DocumentSettingsActivityOffline extends Activity {
    private ListView lvDocSettings;
    private Button btnSaveSettings;

    private DocSettingsAdapter docSettingsAdapter;

    private SharedPreferences prefs;
    private DBHelper db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_settings);
        setTitle("Pode\u0161avanje dokumenata");

        prefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        db = new DBHelper(this, 1,false);
        initUIComponents();
    }

    private void initUIComponents() {
        lvDocSettings = (ListView)findViewById(R.id.lvDocSettings);
        btnSaveSettings = (Button)findViewById(R.id.btnSaveDocSettings);

        initAdapter();

        // akumulira id-jeve odabranih dokumenata u listi dtIds
        final ArrayList<String> dtIds = new ArrayList<>();

        lvDocSettings.setAdapter(docSettingsAdapter);
        btnSaveSettings.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                int counter = 0;
                dtIds.clear();
                // Each row's in-use flag decides whether its dtID joins dtIds, and counter counts
                // those rows so that an all-unchecked list is rejected before the database is
                // touched.
                for(int i = 0; i<docSettingsAdapter.getCount();i++) {
                    Dokument dokument = (Dokument)docSettingsAdapter.getItem(i);
                    System.out.println("dokumnet iz activitja: "+dokument.getNaziv()+" checked: "+dokument.isInUse());
                    if(dokument.isInUse()) {
                        counter++;
                        dtIds.add(dokument.getDtID());
                    }
                }
                if(counter==0) {
                    Toast.makeText(DocumentSettingsActivityOffline.this,"Morate odabrati barem jedan dokument.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // obriše sve postojeće user-docs
                DBHelper.deleteUserDocs(db);

                // i ponovo ih dodaje da bi evidentirao promjene...
                DBHelper.insertUserDocs(db,dtIds);

                // na kraju zatvara activity
                DocumentSettingsActivityOffline.this.finish();
            }
        });
    }

    private void initAdapter() {
        docSettingsAdapter = new DocSettingsAdapter(this);

        // Stored user-doc ids; a document counts as in use only when its dtID appears in this
        // list.
        ArrayList<String> usErDocs = DBHelper.getUSerDocs(db);

        // dodavanje docs u adapter za prikaz
        for(Dokument document : App.getInstance().getSpnDocumentList()) {
            // The flag is set on the Dokument objects held by App itself, so both branches are
            // needed to overwrite any value left from an earlier visit.
            if(usErDocs.contains(document.getDtID()))
                document.setInUse(true);
            else
                document.setInUse(false);

            docSettingsAdapter.addDocument(document);
        }
    }
}
