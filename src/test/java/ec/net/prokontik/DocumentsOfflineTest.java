package ec.net.prokontik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ec.net.prokontik.offline.activity.AddStavkaActivityOffline;
import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.offline.activity.NoviDokumentActivityOffline;
import ec.net.prokontik.offline.activity.UlazIzlazActivityOffline;
import ec.net.prokontik.offline.activity.UlazIzlazDetaljActivityOffline;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.Status;
import ec.net.prokontik.offline.models.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsOfflineTest extends AppTestBase {

    private static final String STOCK = "SELECT ProID, Kol FROM Pro WHERE mID = 1 AND ProID IN ('1001', '1006') ORDER BY ProID";

    @Test
    public void unpostedDocumentIsWorkedOnAndPosted() {
        // A new offer for partner 1 with one line, saved with a note
        MainActivityOffline main = syncedOffline("emir", "komerc123");
        AddStavkaActivityOffline add = newDocument(main, "30600", "Merkator d.o.o.");
        long vID = onlyDocument();
        addLineBySearch(add, "1001", "10");
        waitForRows(linesAndStock(vID), "1001|10|230\n");
        type(add, R.id.edTxtNapomena, "Isporuka u petak");
        click(add, R.id.btnSnimi);
        assertEquals(MainActivityOffline.class.getName(), waitForStarted().getComponent().getClassName());
        waitForRows("SELECT ParID, dtID, IFNULL(Proknjizen, 0), Napomena, Iznos FROM UI WHERE vID = " + vID,
                "1|30600|0|Isporuka u petak|15.488\n"); // 10 x 1,76 less Merkator's 12% on 1001

        // The list of unposted offers of the last days holds it; the posted-reserved list is empty offline
        UlazIzlazActivityOffline list = openList(main);
        ListView documents = list.findViewById(R.id.listViewDokument);
        click(list, R.id.rBtnProknRezerv);
        assertEquals(0, documents.getAdapter().getCount());
        assertEquals("Broj dokumenata: 0", ((TextView) list.findViewById(R.id.txtDokBroj)).getText().toString());
        click(list, R.id.rBtnNeproknj);
        assertEquals(1, documents.getAdapter().getCount());

        // Open it, its line is there
        shadowOf(documents).performItemClick(0);
        UlazIzlazDetaljActivityOffline detail = next(UlazIzlazDetaljActivityOffline.class);
        ListView lines = detail.findViewById(R.id.listViewDetalj);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);

        // A line by its barcode (1006), stock of warehouse 1 follows
        AutoCompleteTextView search = detail.findViewById(R.id.acAddStavkaDetalj);
        search.setText("3870003000085");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AlertDialog dialog = waitForDialogWith(R.id.editTextKolicina);
        ((EditText) dialog.findViewById(R.id.editTextKolicina)).setText("6");
        ok(dialog);
        waitFor(() -> search.getText().length() == 0);
        assertEquals("1001|10|230\n1006|6|90\n", query(linesAndStock(vID)));

        // The quantity of the first line edited to 4, stock takes 6 back
        shadowOf(lines).performItemClick(0);
        dialog = waitForDialogWith(R.id.editTextKolicina);
        ((EditText) dialog.findViewById(R.id.editTextKolicina)).setText("4");
        shadowOf(detail).setCurrentFocus(dialog.findViewById(R.id.editTextKolicina));
        ok(dialog);
        waitForRows("SELECT Kol FROM UI_detalj WHERE ProID = '1001'", "4\n");
        assertEquals("1001|4|236\n1006|6|90\n", query(linesAndStock(vID)));
        assertEquals("20.88\n", query("SELECT ROUND(Iznos, 2) FROM UI")); // 4 x 1,755 + 6 x 2,30958 (Merkator: 6% on group 2)

        // The barcode line deleted, its stock back
        lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 0);
        confirm();
        waitFor(() -> lines.getAdapter().getCount() == 1);
        waitForRows(linesAndStock(vID), "1001|4|236\n");

        // Note and request number
        click(detail, R.id.btnNapomena);
        dialog = waitForDialogWith(R.id.edTxtZaht);
        ((EditText) dialog.findViewById(R.id.edTxtZaht)).setText("Hitno");
        ok(dialog);
        click(detail, R.id.btnInfo);
        dialog = waitForDialogWith(R.id.edTxtZaht);
        ((EditText) dialog.findViewById(R.id.edTxtZaht)).setText("Z-17");
        ok(dialog);
        waitForRows("SELECT Napomena, ParDokBroj FROM UI", "Hitno|Z-17\n");

        // Reservation taken off (RAS bit 256), status "Čeka potvrdu"
        CheckBox rezervacija = detail.findViewById(R.id.chRez);
        waitFor(rezervacija::isChecked);
        rezervacija.setChecked(false);
        waitForRows("SELECT RAS FROM UI", "8\n");
        Spinner status = detail.findViewById(R.id.spnStatusDet);
        for (int i = 0; i < status.getCount(); i++) {
            if (((Status) status.getItemAtPosition(i)).getId() == 4) {
                status.setSelection(i);
            }
        }
        waitForRows("SELECT StanjeID FROM UI", "4\n");

        // The email menu is there; saving and mailing the PDF need the ONLINE mode
        Menu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_email));
        ShadowToast.reset();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_document));
        waitForToast("OVA AKCIJA ZAHTJEVA INTERNET VEZU.");

        // Posted (the partner has a JIB), then found in the list of posted documents
        click(detail, R.id.btnDetProknj);
        confirm();
        waitForRows("SELECT Proknjizen FROM UI", "1\n");
        list = openList(main);
        ListView posted = list.findViewById(R.id.listViewDokument);
        click(list, R.id.rBtnProknj);
        assertEquals(1, posted.getAdapter().getCount());
    }

    @Test
    public void documentIsRedirectedAndDeletedFromTheList() {
        MainActivityOffline main = syncedOffline("emir", "komerc123");
        AddStavkaActivityOffline add = newDocument(main, "30600", "Bingo d.o.o.");
        addLineBySearch(add, "1001", "10");
        addLineBySearch(add, "1006", "6");
        // The first line edited to 12 keeps 12, the stock moves by the difference
        shadowOf((ListView) add.findViewById(R.id.listViewSpisakStavki)).performItemClick(0);
        AlertDialog edit = waitForDialogWith(R.id.editTextKolicina);
        ((EditText) edit.findViewById(R.id.editTextKolicina)).setText("12");
        shadowOf(add).setCurrentFocus(edit.findViewById(R.id.editTextKolicina));
        ok(edit);
        waitForRows("SELECT ProID, Kol FROM UI_detalj ORDER BY ProID", "1001|12\n1006|6\n");
        waitForRows(STOCK, "1001|228\n1006|90\n");
        TextView sum = add.findViewById(R.id.textViewSumaDokumenta);
        waitFor(() -> sum.getText().toString().equals("33,86 KM")); // 12 x 1,66725 + 6 x 2,30958: Bingo has the discount groups (5% and 6%)
        click(add, R.id.btnSnimi);
        waitForStarted();
        waitForRows(STOCK, "1001|228\n1006|90\n");
        assertEquals("33.86\n", query("SELECT ROUND(Iznos, 2) FROM UI")); // the stored total after the edit
        UlazIzlazActivityOffline list = openList(main);
        ListView documents = list.findViewById(R.id.listViewDokument);
        waitFor(() -> documents.getAdapter().getCount() == 1);

        // Redirected to the worker Amra
        chooseOnLongPress(documents, "PREUSMJERI NA...");
        confirm();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner workers = (Spinner) shadowOf(dialog).getView();
        for (int i = 0; i < workers.getCount(); i++) {
            if (((User) workers.getItemAtPosition(i)).getRadnikId() == 1) {
                workers.setSelection(i);
            }
        }
        ok(dialog);
        waitForRows("SELECT Vozac FROM UI", "1\n");

        // Deleted with its lines; the stock of both lines comes back
        chooseOnLongPress(documents, "OBRIŠI DOKUMENT");
        confirm();
        confirm();
        assertEquals("", query("SELECT vID FROM UI UNION ALL SELECT vID FROM UI_detalj"));
        assertEquals("1001|240\n1006|96\n", query(STOCK));
    }

    /** A partial sync rewrites the partners it gets; their JIB (posting check) and offer bits stay. */
    @Test
    public void partialSyncKeepsThePartnersJibAndOffers() {
        Partner partner = new Partner();
        partner.setId(1);
        partner.setNaziv("Merkator d.o.o.");
        partner.setJib("4200000000001");
        partner.setEcBit(21474836480L);
        DBHelper.updatePartners(new DBHelper(RuntimeEnvironment.getApplication(), 1, false), List.of(partner));
        assertEquals("4200000000001|21474836480\n", query("SELECT JIB, ecBit FROM Partner WHERE ParID = 1"));
    }

    /** Long press on the first document, then the option of the chooser (answered with DA by the caller). */
    private static void chooseOnLongPress(ListView documents, String option) {
        documents.getOnItemLongClickListener().onItemLongClick(documents, null, 0, 0);
        Spinner choice = (Spinner) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < choice.getCount(); i++) {
            if (choice.getItemAtPosition(i).equals(option)) {
                choice.setSelection(i);
            }
        }
    }

    private static UlazIzlazActivityOffline openList(MainActivityOffline main) {
        click(main, R.id.btnPorKup);
        UlazIzlazActivityOffline list = next(UlazIzlazActivityOffline.class);
        ListView documents = list.findViewById(R.id.listViewDokument);
        waitFor(() -> documents.getAdapter() != null);
        return list;
    }

    /** The document's lines with the stock of warehouse 1. */
    private static String linesAndStock(long vID) {
        return ("SELECT D.ProID, D.Kol, P.Kol FROM UI_detalj D JOIN Pro P ON P.ProID = D.ProID AND P.mID = 1 WHERE D.vID = " + vID + " ORDER BY D.ProID");
    }

    /** From the home screen: document type, "new document", partner picked from its suggestions, NEXT. */
    private static AddStavkaActivityOffline newDocument(MainActivityOffline main, String dtID, String partner) {
        Spinner dok = main.findViewById(R.id.spnDokument);
        // the warehouse is taken once the home screen's spinner reported its selection
        TextView magacin = main.findViewById(R.id.txtMagLab);
        waitFor(() -> magacin.getText().toString().startsWith("Magacin: ") && dok.getCount() > 0);
        for (int i = 0; i < dok.getCount(); i++) {
            if (((Dokument) dok.getItemAtPosition(i)).getDtID().equals(dtID)) {
                dok.setSelection(i);
            }
        }
        // The home screen writes the article type only when it loads its static warehouse list, which
        // outlives Robolectric's per-test preferences; on a device the first load of the process wrote it.
        SharedPreferences prefs = main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (!prefs.contains("TipArtikla")) {
            prefs.edit().putString("TipArtikla", "4").commit();
        }
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.novaPorudzba);
        NoviDokumentActivityOffline novi = next(NoviDokumentActivityOffline.class);
        AutoCompleteTextView partneri = novi.findViewById(R.id.acPartner);
        partneri.setText(partner);
        // the field the person typed in keeps the focus (Robolectric reports it only when told)
        shadowOf(novi).setCurrentFocus(partneri);
        partneri.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(novi, R.id.btnNextStep1);
        return next(AddStavkaActivityOffline.class);
    }

    /** Types the article id in the search box, confirms it and enters the quantity in the line dialog. */
    private static void addLineBySearch(Activity screen, String proID, String kol) {
        // the screen binds its search box from the main looper once its own thread loaded the articles
        AutoCompleteTextView search = screen.findViewById(R.id.acSearchAddStavka);
        waitFor(() -> search.getAdapter() != null);
        search.setText(proID);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AlertDialog dialog = waitForDialogWith(R.id.editTextKolicina);
        ((EditText) dialog.findViewById(R.id.editTextKolicina)).setText(kol);
        ok(dialog);
        // the line is saved on the screen's own thread, which clears the search box last
        waitFor(() -> !dialog.isShowing() && search.getText().length() == 0);
    }

    /** The dialog's positive button; its handler runs from the main looper. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown dialog holding the given view. */
    private static AlertDialog waitForDialogWith(int id) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && d.findViewById(id) != null) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static long onlyDocument() {
        return Long.parseLong(query("SELECT vID FROM UI").trim());
    }

    private static Intent waitForStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Waits until a query on Prokontik.db gives the rows (the app writes some of them from its own threads). */
    private static void waitForRows(String sql, String rows) {
        try {
            waitFor(() -> query(sql).equals(rows));
        } catch (AssertionError e) {
            assertEquals(rows, query(sql));
        }
    }

    /** Rows of a query on Prokontik.db, one per line. */
    private static String query(String sql) {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), 1, false).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    out.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.append('\n');
            }
        } finally {
            db.close();
        }
        return out.toString();
    }
}
