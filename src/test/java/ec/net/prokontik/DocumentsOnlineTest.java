/*
 * Drives the online document screens through Robolectric against a signed-in session, then checks
 * the results in two stores. The H2 in-memory database in MSSQLServer mode is read through JDBC,
 * and the app's SQLite Prokontik.db is read through DBHelper. The helpers build on one another:
 * home logs in and syncs, list opens the document list for a type, open taps a row into the detail
 * screen, and dialogWith or dialogSaying find the dialog that a tap raises. Every UI step waits on
 * a visible change, because the screens load and save on worker threads. The fallback tests cut
 * the network or call DBHelper's offline methods directly.
 */
package ec.net.prokontik;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ec.net.prokontik.online.activity.AddStavkaActivity;
import ec.net.prokontik.online.activity.MainActivity;
import ec.net.prokontik.online.activity.NoviDokumentActivity;
import ec.net.prokontik.online.activity.ProkontikActivity;
import ec.net.prokontik.online.activity.UlazIzlazActivity;
import ec.net.prokontik.online.activity.UlazIzlazDetaljActivity;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.UlazIzlaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh login through home(), so no test depends on another's screen
 * state; the SQL checks use the ids seeded in the databases, such as vIDs 1000001 to 1000009.
 */
public class DocumentsOnlineTest extends AppTestBase {

    /** Online login as amra, full sync (the home screen asks for it), document type dtID. */
    private static MainActivity home(String dtID) {
        // The full sync has to run before any document work, because the home screen asks for it
        // and the lists read the synced data.
        MainActivity main = loginOnline("amra", "admin123");
        ShadowToast.reset();
        click(main, R.id.btnFullSync);
        confirm();
        waitForToast("SINHRONIZACIJA JE ZAVRŠENA");
        // The sync leaves the static User flags of the last worker it read:
        // log in again, as after a restart, so amra's own flags hold.
        main.onBackPressed();
        // A second login through the login screen resets the static user flags; without it, the
        // tests below would run with the last synced worker's rights instead of amra's.
        login(next(ProkontikActivity.class), R.id.btnOnLogin, "amra", "admin123");
        main = next(MainActivity.class);
        Spinner dok = main.findViewById(R.id.spnDokument);
        // Every position whose type matches is selected; if dtID is not among the types, the
        // spinner keeps its current choice and the caller gets the wrong list.
        for (int i = 0; i < dok.getCount(); i++) {
            if (((Dokument) dok.getItemAtPosition(i)).getDtID().equals(dtID)) {
                dok.setSelection(i);
            }
        }
        return main;
    }

    private static UlazIzlazActivity list(String dtID) {
        // btnPorKup opens the list of documents of the type selected in home().
        click(home(dtID), R.id.btnPorKup);
        UlazIzlazActivity list = next(UlazIzlazActivity.class);
        // The document number text fills only after the worker has loaded the list, so an empty
        // field means the rows are not there yet.
        waitFor(() -> ((TextView) list.findViewById(R.id.txtDokBroj)).getText().length() > 0);
        return list;
    }

    /**
     * Reads the vIDs in adapter order, so the tests can check both the filtering and the sort
     * order of the list.
     */
    private static List<Long> shown(UlazIzlazActivity list) {
        ListView view = list.findViewById(R.id.listViewDokument);
        List<Long> vIDs = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            vIDs.add(((UlazIzlaz) view.getAdapter().getItem(i)).getvID());
        }
        return vIDs;
    }

    /** Taps the document vID in the list; the detail screen opens with its lines. */
    private static UlazIzlazDetaljActivity open(UlazIzlazActivity list, long vID) {
        // indexOf gives -1 when the vID is not shown, and then the click does not open that
        // document.
        shadowOf((ListView) list.findViewById(R.id.listViewDokument)).performItemClick(shown(list).indexOf(vID));
        return next(UlazIzlazDetaljActivity.class);
    }

    /**
     * Each line is rendered as "proID x quantity", for example "1001x10.0", so whole lists compare
     * with one assertEquals.
     */
    private static List<String> lines(UlazIzlazDetaljActivity detail) {
        ListView view = detail.findViewById(R.id.listViewDetalj);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Artikl a = (Artikl) view.getAdapter().getItem(i);
            lines.add(a.getProID() + "x" + a.getKolicina());
        }
        return lines;
    }

    /** Rows of the stand-in's database. */
    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
                + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder(String.valueOf(rs.getObject(1)));
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(' ').append(rs.getObject(i));
                }
                rows.add(row.toString());
            }
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    /** Enters the quantity in the item dialog the screen shows and confirms it. */
    private static void answerItemDialog(String kol) {
        // Waits until a dialog holding the quantity field is showing, since the screen builds it
        // after a worker step.
        AlertDialog item = dialogWith(R.id.editTextKolicina);
        ((EditText) item.findViewById(R.id.editTextKolicina)).setText(kol);
        press(item);
    }

    /**
     * After the positive button, idling the main looper runs whatever the click posted before the
     * caller checks the result.
     */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog on the screen whose message starts with the text. */
    private static AlertDialog dialogSaying(String text) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(text)) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the dialog on the screen that holds the view id. */
    private static AlertDialog dialogWith(int id) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Works on the 30510 list. The default group shows 1000003 and 1000004; the posted group shows
     * 1000009. Widening the from-date by 30 days adds 1000002 and 1000001. The archive group shows
     * 1000009, and the posted-reserved group is empty. A reload keeps the chosen group. A partner
     * search for "Bingo" keeps 1000009 and 1000002, and 1000001 has two lines.
     */
    @Test
    public void listByDatesInFourGroupsWithSearchThenLines() {
        UlazIzlazActivity list = list("30510");
        assertEquals(Arrays.asList(1000003L, 1000004L), shown(list));
        // a date typed in the search narrows the suggestions; the row left names its own partner
        AutoCompleteTextView search = list.findViewById(R.id.acUlazIzlaz);
        // The second row is taken because the search text is the first 10 characters of its
        // toString, its date.
        UlazIzlaz yesterday = (UlazIzlaz) ((ListView) list.findViewById(R.id.listViewDokument)).getAdapter().getItem(1);
        type(list, R.id.acUlazIzlaz, yesterday.toString().substring(0, 10));
        waitFor(() -> search.getAdapter().getCount() == 1);
        assertEquals(yesterday.getPartner(), ((TextView) search.getAdapter().getView(0, null, null).findViewById(R.id.parNaziv)).getText().toString());
        type(list, R.id.acUlazIzlaz, "");
        ((RadioButton) list.findViewById(R.id.rBtnProknj)).setChecked(true);
        assertEquals(Arrays.asList(1000009L), shown(list));
        click(list, R.id.dateFromTxt);
        // The date field opens a DatePickerDialog, which is the latest dialog right after the
        // click.
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        from.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads on a worker after the date changes, so the test waits for the third row
        // before it checks the order.
        waitFor(() -> shown(list).size() == 3);
        assertEquals(Arrays.asList(1000009L, 1000002L, 1000001L), shown(list));
        ((RadioButton) list.findViewById(R.id.rBtnArhiva)).setChecked(true);
        assertEquals(Arrays.asList(1000009L), shown(list));
        ((RadioButton) list.findViewById(R.id.rBtnProknRezerv)).setChecked(true);
        assertEquals(Arrays.asList(), shown(list));
        // a reload keeps the chosen group, not the unposted one
        ListView documents = list.findViewById(R.id.listViewDokument);
        // The adapter object is kept so that the test can see when the refresh has replaced it.
        Object before = documents.getAdapter();
        click(list, R.id.btnRefresh);
        waitFor(() -> documents.getAdapter() != before);
        assertTrue(((RadioButton) list.findViewById(R.id.rBtnProknRezerv)).isChecked());
        assertEquals(Arrays.asList(), shown(list));
        ((RadioButton) list.findViewById(R.id.rBtnProknj)).setChecked(true);
        type(list, R.id.acUlazIzlaz, "Bingo");
        assertEquals(Arrays.asList(1000009L, 1000002L), shown(list));
        type(list, R.id.acUlazIzlaz, "");
        assertEquals(Arrays.asList("1001x10.0", "1006x5.0"), lines(open(list, 1000001L)));
    }

    @Test
    public void addEditDeleteALine() {
        UlazIzlazDetaljActivity detail = open(list("30510"), 1000004L);
        assertEquals(Arrays.asList("1010x2.0"), lines(detail));
        String before = total(detail);
        // Typing "travnicki" and then tapping the search field brings up the item dialog for the
        // matching article, 1003, as the row assertion confirms.
        type(detail, R.id.acAddStavkaDetalj, "travnicki");
        click(detail, R.id.acAddStavkaDetalj);
        addLine(detail, "2", 2);
        assertEquals(Arrays.asList("1010 2.0", "1003 2.0"), rows("SELECT ProID, Kol FROM dbo.UlazIzlazDetalj WHERE vID = 1000004"));
        String added = total(detail);
        ListView view = detail.findViewById(R.id.listViewDetalj);
        shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.acAddStavkaDetalj));
        shadowOf(view).performItemClick(0);
        answerItemDialog("3");
        assertEquals(Arrays.asList("1010 3.0", "1003 2.0"), rows("SELECT ProID, Kol FROM dbo.UlazIzlazDetalj WHERE vID = 1000004"));
        // The long-click listener is called directly with position 1, the 1003 line added above;
        // confirm answers the delete question.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
        confirm();
        waitFor(() -> lines(detail).size() == 1);
        assertEquals(Arrays.asList("1010 3.0"), rows("SELECT ProID, Kol FROM dbo.UlazIzlazDetalj WHERE vID = 1000004"));
        assertEquals(Arrays.asList("IZNOS: 22,23 KM", "IZNOS: 50,31 KM", "IZNOS: 33,34 KM"), Arrays.asList(before, added, total(detail)));
    }

    /** The network goes while a document is open: a line's new quantity is taken from the stock in Prokontik.db. */
    @Test
    public void fallbackEditOfALineTakesItsStock() {
        // Article 1010 starts with Kol and Slobodno at 40. Once the network is gone, changing the
        // line from 2 to 3 takes one more unit from the local Pro row, leaving 39 and 39.
        UlazIzlazDetaljActivity detail = open(list("30510"), 1000004L);
        // This DBHelper opens the local Prokontik.db; the arguments are the same ones the other
        // fallback tests pass.
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, false);
        String stock = "SELECT Kol, Slobodno FROM Pro WHERE ProID = '1010' AND mID = 1";
        assertEquals("40 40", query(helper, stock));
        // Setting the active network to null makes the detail screen take its offline path for the
        // edit that follows.
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView view = detail.findViewById(R.id.listViewDetalj);
        shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.acAddStavkaDetalj));
        shadowOf(view).performItemClick(0);
        answerItemDialog("3"); // one more than the line had
        assertEquals("39 39", query(helper, stock));
    }

    /**
     * Document 1000005 already holds 1007 ×12. Adding 1002 ×1 from the favourites list and 1001 ×6
     * from the company best sellers appends the rows in that order by RedBr.
     */
    @Test
    public void favouritesAndBestSellers() {
        UlazIzlazDetaljActivity detail = open(list("30600"), 1000005L);
        pick(detail, R.id.btnFavoritesUlazIzlazDetalj, "1002");
        addLine(detail, "1", 2);
        pick(detail, R.id.btnUlazIzlazNajprodavanijiFirma, "1001");
        addLine(detail, "6", 3);
        assertEquals(Arrays.asList("1007 12.0", "1002 1.0", "1001 6.0"), rows("SELECT ProID, Kol FROM dbo.UlazIzlazDetalj WHERE vID = 1000005 ORDER BY RedBr"));
    }

    /** Opens the article list behind the button and taps the article proID in it. */
    private static void pick(UlazIzlazDetaljActivity detail, int button, String proID) {
        // The button opens a dialog whose list holds the articles; dialogWith waits for it, since
        // the list fills after the tap.
        click(detail, button);
        ListView list = dialogWith(R.id.listFavArtikli).findViewById(R.id.listFavArtikli);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((Artikl) list.getAdapter().getItem(i)).getProID());
        }
        // The proIDs are collected first so the tap goes to the row of proID, whatever order the
        // list has.
        shadowOf(list).performItemClick(shown.indexOf(proID));
    }

    @Test
    public void weighedBarcodeAddsItsWeight() {
        // The 13-digit code is read as a weighed article: it adds 1003 with quantity 1.25 to
        // document 1000004 instead of a whole unit.
        UlazIzlazDetaljActivity detail = open(list("30510"), 1000004L);
        type(detail, R.id.acAddStavkaDetalj, "2100301012503");
        click(detail, R.id.acAddStavkaDetalj);
        waitFor(() -> lines(detail).size() == 2);
        assertEquals(Arrays.asList("1010 2.0", "1003 1.25"), rows("SELECT ProID, Kol FROM dbo.UlazIzlazDetalj WHERE vID = 1000004"));
    }

    /**
     * Answers the item dialog and waits until the screen shows n lines and a new total: the worker adds the line to the
     * shared list first and then posts the screen's rebuild (item dialog, then total), which the next tap needs.
     */
    private static void addLine(UlazIzlazDetaljActivity detail, String kol, int n) {
        // The old total is read before answering, so the wait below can tell when the rebuild has
        // run.
        String before = total(detail);
        answerItemDialog(kol);
        waitFor(() -> lines(detail).size() == n && !total(detail).equals(before));
    }

    private static String total(UlazIzlazDetaljActivity detail) {
        return ((TextView) detail.findViewById(R.id.txtSumaAdd)).getText().toString();
    }

    /**
     * Sets the request number Z-77 and the note Hitno, clears the reservation and picks the last
     * status. The server row then reads ParDokBroj Z-77, Napomena "Hitno" followed by the app's
     * marker text, RAS 0 and StanjeID 4.
     */
    @Test
    public void noteRequestReservationStatus() {
        UlazIzlazDetaljActivity detail = open(list("30600"), 1000005L);
        click(detail, R.id.btnInfo);
        AlertDialog dialog = dialogWith(R.id.edTxtZaht);
        ((EditText) dialog.findViewById(R.id.edTxtZaht)).setText("Z-77");
        press(dialog);
        click(detail, R.id.btnNapomena);
        dialog = dialogWith(R.id.edTxtZaht);
        ((EditText) dialog.findViewById(R.id.edTxtZaht)).setText("Hitno");
        press(dialog);
        ((CheckBox) detail.findViewById(R.id.chRez)).setChecked(false);
        Spinner status = detail.findViewById(R.id.spnStatusDet);
        // Status "Čeka potvrdu" is the last entry in the spinner; the listener is called directly
        // with that position so the change gets saved.
        int last = status.getCount() - 1;
        status.setSelection(last);
        status.getOnItemSelectedListener().onItemSelected(status, null, last, last);
        assertEquals("Čeka potvrdu", status.getSelectedItem().toString());
        // The save runs on a worker, so the test polls the server row until all four columns
        // match.
        waitFor(() -> rows("SELECT ParDokBroj, Napomena, RAS, StanjeID FROM dbo.UlazIzlaz WHERE vID = 1000005")
                .equals(Arrays.asList("Z-77 Hitno---aProkontik ONLINE--- 0 4")));
    }

    /**
     * Redirects 1000005 to the last worker in the spinner and then posts it; the server row reads
     * RAS 257 and Vozac 3. The same user may not post otpremnica 1000004: a toast refuses it and
     * RAS stays 0. Deleting 1000004 after the confirmation removes the header and all its lines.
     */
    @Test
    public void postDeleteRedirect() {
        UlazIzlazActivity list = list("30600");
        ListView view = list.findViewById(R.id.listViewDokument);
        longPress(view, shown(list).indexOf(1000005L), "PREUSMJERI NA...");
        AlertDialog radnici = ShadowAlertDialog.getLatestAlertDialog();
        // The options dialog holds its spinner as the first child of the custom frame.
        Spinner spn = (Spinner) ((ViewGroup) radnici.findViewById(android.R.id.custom)).getChildAt(0);
        spn.setSelection(spn.getCount() - 1);
        confirm();
        waitFor(() -> rows("SELECT Vozac FROM dbo.UlazIzlaz WHERE vID = 1000005 AND Vozac IS NULL").isEmpty());
        longPress(view, shown(list).indexOf(1000005L), "PROKNJIŽI DOKUMENT");
        // The post is done once bit 1 of RAS is set on the server; the worker finishes it
        // asynchronously.
        waitFor(() -> rows("SELECT vID FROM dbo.UlazIzlaz WHERE vID = 1000005 AND BITAND(RAS, 1) = 1").size() == 1);
        assertEquals(Arrays.asList("257 3"), rows("SELECT RAS, Vozac FROM dbo.UlazIzlaz WHERE vID = 1000005"));
        UlazIzlazActivity otpremnice = list("30510");
        longPress(otpremnice.findViewById(R.id.listViewDokument), shown(otpremnice).indexOf(1000004L), "PROKNJIŽI DOKUMENT");
        // The refusal comes as a toast with a custom view, so its text is read from R.id.text in
        // that view.
        TextView refusal = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - OTPREMNICA", refusal.getText().toString());
        assertEquals(Arrays.asList("0"), rows("SELECT RAS FROM dbo.UlazIzlaz WHERE vID = 1000004"));
        longPress(otpremnice.findViewById(R.id.listViewDokument), shown(otpremnice).indexOf(1000004L), "OBRIŠI DOKUMENT");
        press(dialogSaying("POTREBNO JE PRVO OBRISATI"));
        assertEquals(Arrays.asList(), rows("SELECT vID FROM dbo.UlazIzlaz WHERE vID = 1000004 UNION SELECT vID FROM dbo.UlazIzlazDetalj WHERE vID = 1000004"));
    }

    /** Long-presses a row of the document list, picks the option in the dialog's spinner and answers DA. */
    private static void longPress(ListView view, int position, String option) {
        // Called on the listener directly; view null and id 0 are enough, since the code reads
        // only the position.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner options = (Spinner) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < options.getCount(); i++) {
            // When no entry equals option, the spinner keeps its default and confirm then answers
            // for that default.
            if (options.getItemAtPosition(i).equals(option)) {
                options.setSelection(i);
            }
        }
        confirm();
    }

    /**
     * Partner Trgovina Neretva has a ban on issuing goods: step one shows the refusal toast, no
     * server row for ParID 4 is created today, and no screen is started.
     */
    @Test
    public void partnerWithABanGetsNoNewDocument() {
        click(home("30510"), R.id.novaPorudzba);
        NoviDokumentActivity novi = next(NoviDokumentActivity.class);
        AutoCompleteTextView partner = novi.findViewById(R.id.acPartner);
        // The partner's item-click listener is called with position 0 after setting the text;
        // focus is on the field first, as the adapter filtering needs.
        shadowOf(novi).setCurrentFocus(partner);
        partner.setText("Trgovina Neretva");
        partner.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ShadowToast.reset();
        click(novi, R.id.btnNextStep1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // This toast's view is a group whose first child is the TextView holding the message.
        TextView refusal = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Partner Trgovina Neretva ima zabranu izdavanja robe.", refusal.getText().toString());
        assertEquals(Arrays.asList(), rows("SELECT vID FROM dbo.UlazIzlaz WHERE ParID = 4 AND Datum >= CURRENT_DATE"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void newDocumentPostedWithTheDocumentDate() throws Exception {
        MainActivity main = home("30600");
        click(main, R.id.novaPorudzba);
        NoviDokumentActivity novi = next(NoviDokumentActivity.class);
        AutoCompleteTextView partner = novi.findViewById(R.id.acPartner);
        shadowOf(novi).setCurrentFocus(partner);
        partner.setText("Merkator d.o.o.");
        partner.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(novi, R.id.edTxtZahtjev, "Z-9");
        click(novi, R.id.btnNextStep1);
        AddStavkaActivity add = next(AddStavkaActivity.class);
        Field longDat = AddStavkaActivity.class.getDeclaredField("longDat");
        longDat.setAccessible(true);
        assertEquals(add.getIntent().getLongExtra("datDok", 0), longDat.get(add));
        // 24 * 3600 * 1000L is one day in milliseconds; the long suffix keeps the product in long
        // arithmetic.
        assertTrue(Math.abs(System.currentTimeMillis() - (Long) longDat.get(add)) < 24 * 3600 * 1000L);
        // The screen loads its articles on a worker and only then wires the search field (its adapter and taps).
        waitFor(() -> ((AutoCompleteTextView) add.findViewById(R.id.acSearchAddStavka)).getAdapter() != null);
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.acSearchAddStavka));
        type(add, R.id.acSearchAddStavka, "travnicki");
        click(add, R.id.acSearchAddStavka);
        answerItemDialog("2");
        // The worker inserts the line, then adds it to the screen's list and posts "Stavki: 1"; DA reads that list.
        waitFor(() -> ((TextView) add.findViewById(R.id.textViewUkupnoStavki)).getText().toString().equals("Stavki: 1"));
        String lines = "SELECT U.dtID, U.ParID, BITAND(U.RAS, 1), D.ProID, D.Kol FROM dbo.UlazIzlaz U JOIN dbo.UlazIzlazDetalj D ON D.vID = U.vID WHERE U.ParDokBroj = 'Z-9'";
        waitFor(() -> rows(lines).size() == 1);
        click(add, R.id.btnZakljuciDok);
        press(dialogSaying("PROKNJIŽI DOKUMENT?"));
        // The SQL returns dtID, ParID, the RAS posted bit, and the line's article and quantity;
        // "30600 1 1 1003 2.0" means the header is posted with its single line.
        waitFor(() -> rows(lines).equals(Arrays.asList("30600 1 1 1003 2.0")));
    }

    /** The network goes while a transfer is set up: the local document keeps its target warehouse. */
    @Test
    public void transferWithoutNetworkKeepsItsTargetWarehouse() {
        // Type 52222 is a transfer between warehouses; the second target warehouse is chosen
        // before the network goes.
        click(home("52222"), R.id.novaPorudzba);
        NoviDokumentActivity novi = next(NoviDokumentActivity.class);
        Spinner target = novi.findViewById(R.id.magaciniUlazSpn);
        waitFor(() -> target.getAdapter() != null && target.getCount() > 1);
        target.setSelection(1);
        // Idling the looper delivers the selection before connectivity is cut and the next step
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ConnectivityManager) novi.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(novi, R.id.btnNextStep1);
        next(AddStavkaActivity.class);
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, false);
        // The local UI row keeps the target warehouse's mID in ParID, so the expected text is
        // "52222 <mID>".
        assertEquals("52222 " + ((Magacin) target.getSelectedItem()).getmId(), query(helper, "SELECT dtID, ParID FROM UI WHERE dtID = '52222'"));
    }

    @Test
    public void pdfSavedAndOfferedForEmail() throws Exception {
        UlazIzlazDetaljActivity detail = open(list("30510"), 1000004L);
        Menu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        ShadowToast.reset();
        detail.onOptionsItemSelected(menu.findItem(R.id.action_email));
        waitForToast("DOKUMENT JE USPJEŠNO GENERISAN");
        // The started intent is a chooser; EXTRA_INTENT holds the wrapped send intent.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("sunce@market.ba", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File pdf = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Porudžba kupca 01-4.pdf"), pdf);
        // The first four bytes are read as ISO-8859-1 so that the PDF signature compares as text.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
    }

    /** The online screens' fallback without network: a line edited and deleted in Prokontik.db. */
    @Test
    public void fallbackEditAndDeleteOfALineKeepTotalsAndStock() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, false);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO UI (vID, Iznos) VALUES (7, 16.38)");
        db.execSQL("INSERT INTO UI_detalj (AutoID, vID, ProID, Kol, VPCSRabPor) VALUES (1, 7, '0101', 1, 11.7), (2, 7, '1002', 2, 2.34)");
        db.execSQL("INSERT INTO Pro (ProID, mID, Kol, Slobodno) VALUES ('0101', 1, 5, 5)");
        // The setup connection is closed so that the DBHelper calls below open their own.
        db.close();
        Artikl line = new Artikl();
        line.setAutoId(1);
        line.setProID("0101");
        line.setmId(1);
        line.setKolicina(2);
        line.setVpcSaRab(10);
        line.setVpcRabPor(11.7);
        DBHelper.editStavkaOff(helper, line, 7, 1);
        assertEquals("28.08 3.4", query(helper, "SELECT ROUND(U.Iznos, 2), ROUND(D.PDVIznos, 2) FROM UI U JOIN UI_detalj D ON D.vID = U.vID WHERE D.AutoID = 1"));
        DBHelper.deleteStavkaOff(helper, line, 7, 1);
        assertEquals("4.68 7", query(helper, "SELECT ROUND(U.Iznos, 2), P.Kol FROM UI U, Pro P WHERE P.ProID = '0101'"));
    }

    /** Without network, deleting a document's lines returns the quantity of an article coded with letters. */
    @Test
    public void fallbackDeleteOfTheLinesReturnsStockOfALetterCode() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, false);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO UI (vID, mID) VALUES (8, 1)");
        db.execSQL("INSERT INTO UI_detalj (AutoID, vID, ProID, Kol) VALUES (3, 8, 'AB12', 2)");
        db.execSQL("INSERT INTO Pro (ProID, mID, Kol, Slobodno) VALUES ('AB12', 1, 5, 4)");
        db.close();
        DBHelper.deleteStavkeOff(helper, 8);
        assertEquals("7 6", query(helper, "SELECT Kol, Slobodno FROM Pro WHERE ProID = 'AB12'"));
    }

    /** Without network, a search in several terms uses each term, and each article keeps its warehouse. */
    @Test
    public void fallbackSearchInSeveralTerms() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, false);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Magacin (mID, Naziv, Tip) VALUES (2, 'Prodavnica', 0)");
        db.execSQL("INSERT INTO Reg (ProID, Aktivan, AutoID, Find) VALUES ('1006', 1, 6, 'SOK NARANDZA 1L 1006'), "
                + "('1007', 1, 7, 'SOK JABUKA 1L 1007'), ('1008', 1, 8, 'MINERALNA VODA 1,5L 1008')");
        db.close();
        List<Artikl> either = DBHelper.getArtikliBarCode(helper, "NARANDZA..VODA", 2, 1);
        assertEquals("[1006, 1008]", Arrays.toString(either.stream().map(Artikl::getProID).toArray()));
        assertEquals(2, either.get(0).getmId());
        List<Artikl> both = DBHelper.getArtikliBarCode(helper, "SOK..JABUKA", 2, 1, "1007", 0);
        assertEquals("[1007]", Arrays.toString(both.stream().map(Artikl::getProID).toArray()));
    }

    /** Without network, a partner's brand discount is found for an article coded with letters. */
    @Test
    public void fallbackBrandDiscountOfALetterCode() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, false);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Partner (ParID, GrupaID) VALUES (7, '1')");
        db.execSQL("INSERT INTO Reg (ProID, Proizvodjac, Grupa, Podgrupa, PodPodgrupa) VALUES ('AB12', 5, '1', '4', '9')");
        db.execSQL("INSERT INTO ecMagacin (mID, ecBit2) VALUES (1, 7)");
        db.execSQL("INSERT INTO Rabati (ParID, Vrsta, VrstaID, Rabat1) VALUES ('7', 'B', '5', 0.1)");
        assertEquals(0.1, DBHelper.getRabatOff(db, 1, "7", "AB12"), 0.0001);
    }

    /**
     * Returns the first two columns of the first row as "a b"; the result of moveToFirst is not
     * checked.
     */
    private static String query(DBHelper helper, String sql) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0) + " " + c.getString(1);
        }
    }
}
