/*
 * Lets the user choose which documents are in use. initAdapter marks each document from the
 * App-wide list by whether its DtID is stored for the user through DBHelper, and the save button
 * writes the marked ids back. The adapter's Dokument objects carry the checked state from loading
 * to saving, and a save needs at least one document.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.util.AppSettingsUtil;
import ec.net.prokontik.online.adapters.DocSettingsAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Dokument;

import java.util.ArrayList;

public class DocumentSettingsActivity extends Activity {

    private DocSettingsAdapter docSettingsAdapter;
    private ListView lvDocSettings;
    private Button btnSaveSettings;
    private SharedPreferences prefs;
    private DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_settings);
        setTitle(AppSettingsUtil.DOCUMENT_SETTINGS_TITLE);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        db = new DBHelper(this, 1,false);
        // Must run after db is created, because initAdapter reads the stored user documents
        // through it.
        initUIComponents();
    }

    private void initUIComponents() {
        lvDocSettings = findViewById(R.id.lvDocSettings);
        btnSaveSettings = findViewById(R.id.btnSaveDocSettings);
        initAdapter();
        // Reused across clicks and cleared at the start of each one, so a second save does not
        // repeat ids from the first.
        final ArrayList<String> dtIds = new ArrayList<String>();
        lvDocSettings.setAdapter(docSettingsAdapter);
        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedDocs = 0;
                dtIds.clear();
                // Reads the checked state straight from the adapter's items. For example, three
                // documents with two checked give selectedDocs 2 and two DtIDs.
                for (int i = 0; i < docSettingsAdapter.getCount(); i++) {
                    Dokument d = (Dokument) docSettingsAdapter.getItem(i);
                    System.out.println("dokumnet iz activitja: " + d.getNaziv() + " checked: " + d.isInUse());
                    if (d.isInUse()) {
                        selectedDocs++;
                        dtIds.add(d.getDtID());
                    }
                }
                // With nothing checked, nothing is written and the screen stays open.
                if (selectedDocs == 0) {
                    Toast.makeText(DocumentSettingsActivity.this, "Morate odabrati barem jedan dokument.", Toast.LENGTH_SHORT).show();
                } else {
                    // Deleting first replaces the whole stored set, so documents that are now
                    // unchecked do not remain from an earlier save.
                    DBHelper.deleteUserDocs(db);
                    DBHelper.insertUserDocs(db, dtIds);
                    finish();
                }
            }

        });
    }

    private void initAdapter() {
        docSettingsAdapter = new DocSettingsAdapter(this);
        ArrayList<String> userDocs = DBHelper.getUSerDocs(db);
        for (Dokument d : App.getInstance().getSpnDocumentList()) {
            // Documents whose id is not stored are explicitly unset, so a flag set earlier on the
            // same object does not carry over into this list.
            if (userDocs.contains(d.getDtID())) {
                d.setInUse(true);
            } else {
                d.setInUse(false);
            }
            docSettingsAdapter.addDocument(d);
        }
    }
}
