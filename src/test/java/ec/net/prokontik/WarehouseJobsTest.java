/*
 * Runs the warehouse screens end to end under Robolectric and checks both the screens and the rows
 * they leave in an in-memory H2 database opened in SQL Server mode. Each test logs in, opens a
 * screen, and drives its lists, dialogs, spinners and search fields. scalar and text then read the
 * result back through the H2 URL, opening a new JDBC connection for each query. execute changes
 * the same database during a test, for example adding a check constraint so that the next save is
 * refused. search, choose and count each drive one widget and then idle the main looper, so posted
 * work has run before the caller's next assertion.
 */
package ec.net.prokontik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.vision.barcode.BarcodeDetector;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;

import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.offline.activity.PopisActivityOffline;
import ec.net.prokontik.offline.activity.PopisDetaljActivityOffline;
import ec.net.prokontik.offline.activity.PregledajDokumenteActivityOffline;
import ec.net.prokontik.offline.activity.PregledajDokumenteDetaljActivityOffline;
import ec.net.prokontik.online.activity.MagacinskoActivity;
import ec.net.prokontik.online.activity.MagacinskoStavkeActivity;
import ec.net.prokontik.online.activity.MainActivity;
import ec.net.prokontik.online.activity.PopisActivity;
import ec.net.prokontik.online.activity.PopisDetaljActivity;
import ec.net.prokontik.online.activity.PoslovnaAnalitikaActivity;
import ec.net.prokontik.online.activity.PregledajDokumenteActivity;
import ec.net.prokontik.online.activity.PregledajDokumenteDetaljActivity;
import ec.net.prokontik.online.activity.PregledajDokumenteDetaljBezOdjeljenjaActivity;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.PoslovnaAnalitika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Warehouse work: stock-taking, order picking, business analysis, document check. */
public class WarehouseJobsTest extends AppTestBase {

    /**
     * Case-insensitive identifiers and SQL Server mode let the dbo. table names below resolve.
     * DB_CLOSE_DELAY=-1 keeps the in-memory data alive between the short connections the helpers
     * open.
     */
    private static final String H2 = "jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";

    @Test
    public void stockTakingOnline() throws SQLException {
        MainActivity main = loginOnline("amra", "admin123");
        // A full sync runs first. After it the stock-taking list holds one document with four
        // articles.
        click(main, R.id.btnFullSync);
        confirm();
        waitForToast("SINHRONIZACIJA JE ZAVRŠENA");
        click(main, R.id.btnPopis);
        PopisActivity popis = next(PopisActivity.class);
        ListView documents = popis.findViewById(R.id.listViewPopis);
        assertEquals(1, documents.getAdapter().getCount());
        shadowOf(documents).performItemClick(0);
        PopisDetaljActivity detail = next(PopisDetaljActivity.class);
        ListView items = detail.findViewById(R.id.listViewDet);
        assertEquals(4, items.getAdapter().getCount());
        shadowOf(items).performItemClick(0);
        // A count of 3 on the first article is written to StvarnaKol. Kol reads -237 afterwards,
        // so the count does not go into Kol.
        count("3");
        assertEquals(3.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1001'"), 0.001);
        assertEquals(-237.0, scalar("SELECT Kol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1001'"), 0.001);
        shadowOf(items).performItemClick(0);
        // An empty count only shows a toast, and the stored 3 is kept.
        count("");
        assertEquals("PRVO UNESITE KOLIČINU.", ShadowToast.getTextOfLatestToast());
        assertEquals(3.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1001'"), 0.001);
        execute("ALTER TABLE dbo.UlazIzlazDetalj ADD CHECK (StvarnaKol < 100)"); // the server refuses the next count
        shadowOf(items).performItemClick(0);
        // With the constraint in place, the count of 500 fails on save. The list item still reads
        // 3, so the list is not updated before the database accepts the value.
        count("500");
        assertEquals("GREŠKA PRI SNIMANJU!", ShadowToast.getTextOfLatestToast());
        assertEquals(3.0, ((Artikl) items.getItemAtPosition(0)).getStvarnaKol(), 0.001);
        // Each search that settles on one article adds one to a count: article 1001 goes from 3 to
        // 4, and article 1002 reads 1.
        search(detail, R.id.acAddStavkaDet, "3870001000024");
        search(detail, R.id.acAddStavkaDet, "JOGURT");
        assertEquals(4.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1001'"), 0.001);
        assertEquals(1.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1002'"), 0.001);
        ((AutoCompleteTextView) detail.findViewById(R.id.acAddStavkaDet)).onEditorAction(EditorInfo.IME_ACTION_DONE); // nothing typed
        AutoCompleteTextView search = detail.findViewById(R.id.acAddStavkaDet);
        search.setText("100"); // every article's text holds it
        // With four suggestions, the done action adds nothing. The document's total stays at 5,
        // the 4 plus 1 counted so far.
        waitFor(() -> search.getAdapter().getCount() == 4);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(5.0, scalar("SELECT SUM(StvarnaKol) FROM dbo.UlazIzlazDetalj WHERE vID=1000006"), 0.001);
        execute("UPDATE dbo.UlazIzlazDetalj SET StvarnaKol = 10 WHERE vID=1000006 AND ProID='1002'"); // counted elsewhere
        // The refresh listener is taken from the SwipeRefreshLayout's private mListener field and
        // called directly. The current adapter is kept first so the wait can tell when the reload
        // has replaced it.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(detail.findViewById(R.id.swipeRefreshPopis), "mListener");
        Object loaded = items.getAdapter();
        refresh.onRefresh();
        waitFor(() -> items.getAdapter() != loaded);
        // After the reload, the search adds to the 10 set in the database and gives 11. Counts
        // therefore build on the reloaded quantity, not on the 1 the list held before.
        search(detail, R.id.acAddStavkaDet, "JOGURT");
        assertEquals(11.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1002'"), 0.001);
        click(detail, R.id.btnGrupeArtPopis);
        // The groups dialog is picked out of all shown dialogs by its spinner, because the count
        // dialogs opened earlier are listed as well.
        Dialog groups = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.spnDlgGrupe) != null).findFirst().get();
        // Choosing a group and then a subgroup narrows the dialog's list to the single article
        // 1004. Counting 7 on it writes 7.
        choose(groups.findViewById(R.id.spnDlgGrupe), "Prehrana");
        choose(groups.findViewById(R.id.spnDlgPodgrupa), "Tjestenina i brašno");
        ListView inGroup = groups.findViewById(R.id.listArtGrup);
        waitFor(() -> inGroup.getAdapter() != null && inGroup.getAdapter().getCount() == 1);
        shadowOf(inGroup).performItemClick(0);
        count("7");
        assertEquals(7.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1004'"), 0.001);
        shadowOf(inGroup).performItemClick(0); // the main list shows all articles again, the group list still one
        // A second count of 1 from the group list gives 8, so these counts add to the stored
        // quantity.
        count("1");
        assertEquals(8.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1004'"), 0.001);
    }

    /** Nothing offline opens stock-taking (the home asks for the network); opened by its intent it counts. */
    @Test
    public void stockTakingOfflineByItsIntent() throws SQLException {
        syncedOffline("amra", "admin123");
        // The activity started by the offline login is taken first, so the next call finds the
        // detail screen.
        nextStarted();
        // The intent carries mID 1, the only extra this test supplies.
        PopisActivityOffline popis = Robolectric.buildActivity(PopisActivityOffline.class, new Intent().putExtra("mID", 1)).setup().get();
        shadowOf((ListView) popis.findViewById(R.id.listViewPopis)).performItemClick(0);
        ListView items = next(PopisDetaljActivityOffline.class).findViewById(R.id.listViewDet);
        shadowOf(items).performItemClick(0);
        count("");
        assertEquals("PRVO UNESITE KOLIČINU.", ShadowToast.getTextOfLatestToast());
        shadowOf(items).performItemClick(0);
        count("2");
        // The offline count of 2 is read straight from the same database row the online test
        // checks.
        assertEquals(2.0, scalar("SELECT StvarnaKol FROM dbo.UlazIzlazDetalj WHERE vID=1000006 AND ProID='1001'"), 0.001);
        execute("ALTER TABLE dbo.UlazIzlazDetalj ADD CHECK (StvarnaKol < 100)"); // the server refuses the next count
        // The same constraint makes the offline save fail with the same toast as online.
        shadowOf(items).performItemClick(0);
        count("500");
        assertEquals("GREŠKA PRI SNIMANJU!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingReservedOrderOnline() {
        MainActivity main = loginOnline("amra", "admin123");
        click(main, R.id.btnMagPos);
        MagacinskoActivity orders = next(MagacinskoActivity.class);
        ListView list = orders.findViewById(R.id.listViewMagDokument);
        // The orders list fills after the screen opens, so the test waits for its single order.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        MagacinskoStavkeActivity picking = next(MagacinskoStavkeActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(orders); // as Android does under the new screen
        ListView lines = picking.findViewById(R.id.listViewMagStavka);
        waitFor(() -> lines.getAdapter().getCount() == 3);
        // an emptied quantity closes the dialog and changes nothing
        shadowOf(lines).performItemClick(0);
        // The quantity dialog appears some time after the tap, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog emptied = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) emptied.findViewById(R.id.etKolDialog)).setText("");
        emptied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the emptied entry, no detail row of order 1000003 has ecBit set.
        assertEquals(0.0, scalar("SELECT COUNT(*) FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ecBit=1"), 0.001);
        // Each of the three lines is picked with its own quantity, one of them a fraction.
        // ShadowDialog is reset on every pass so the wait finds the new dialog and not the
        // previous one.
        String[] picked = {"3", "2.5", "10"};
        for (int i = 0; i < 3; i++) {
            ShadowDialog.reset();
            shadowOf(lines).performItemClick(i);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etKolDialog)).setText(picked[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The saves land after the clicks, so the test waits until all three rows have ecBit 1.
        // The first line's Kol becomes the 3 that was entered, and the order's StanjeID is still
        // 1.
        waitFor(() -> scalar("SELECT COUNT(*) FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ecBit=1") == 3);
        assertEquals(3.0, scalar("SELECT Kol FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ProID='1001'"), 0.001);
        assertEquals(1.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003"), 0.001);
        // Port 1 answers no login here, as in the login test, so the confirmed back press that
        // follows cannot save.
        Database.setConnection(picking, "127.0.0.1", "Demo", 1);
        picking.onBackPressed();
        confirm();
        waitForToast("DESILA SE GREŠKA NA SERVERU"); // the status could not be saved, so the screen stays
        assertFalse(picking.isFinishing());
        // Back on port 1441, the confirmed back press moves StanjeID to 3 and then finishes the
        // screen.
        Database.setConnection(picking, "127.0.0.1", "Demo", 1441);
        picking.onBackPressed();
        confirm();
        waitFor(() -> scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003") == 3);
        waitFor(picking::isFinishing);
    }

    /** The server is out of reach when the order's lines are read: the screen says so and can be left. */
    @Test
    public void pickingReservedOrderOnlineLinesNotLoaded() {
        MainActivity main = loginOnline("amra", "admin123");
        click(main, R.id.btnMagPos);
        MagacinskoActivity orders = next(MagacinskoActivity.class);
        ListView list = orders.findViewById(R.id.listViewMagDokument);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The connection is moved to port 1 before the order is opened, so the picking screen
        // cannot read its lines.
        Database.setConnection(orders, "127.0.0.1", "Demo", 1);
        shadowOf(list).performItemClick(0);
        MagacinskoStavkeActivity picking = next(MagacinskoStavkeActivity.class);
        waitForToast("DOŠLO JE DO GREŠKE");
        // Typing part of a name and then a barcode with no lines loaded must not throw.
        type(picking, R.id.acMagStavka, "JOG");
        type(picking, R.id.acMagStavka, "3870001000024");
        picking.onBackPressed();
        assertTrue(picking.isFinishing());
        // StanjeID still reads 1, so leaving an order whose lines were not loaded writes no
        // status.
        assertEquals(1.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003"), 0.001);
    }

    @Test
    public void businessAnalysisOnlyWithItsRight() {
        // For the user without the right, the analysis button is GONE, not just disabled.
        assertEquals(View.GONE, loginOnline("emir", "komerc123").findViewById(R.id.btnPromet).getVisibility());
        MainActivity main = loginOnline("amra", "admin123");
        click(main, R.id.btnPromet);
        PoslovnaAnalitikaActivity analysis = next(PoslovnaAnalitikaActivity.class);
        click(analysis, R.id.editDateOd);
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start date is set 200 days back. DatePickerDialog counts months from zero, hence the
        // minus one.
        LocalDate start = LocalDate.now().minusDays(200);
        from.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latch from holdTasks is released only after the null-adapter check, so that check
        // sees the screen before the query's result arrives.
        CountDownLatch slowServer = holdTasks();
        click(analysis, R.id.btnPrikaziAnalitiku);
        ListView groups = analysis.findViewById(R.id.listAnalitika);
        assertNull(groups.getAdapter()); // the screen answers while the query still runs
        slowServer.countDown();
        waitFor(() -> groups.getAdapter() != null);
        // The third group, with a saldo of 2050, is the one opened below. Its first detail row
        // carries the same 2050.
        assertEquals(3, groups.getAdapter().getCount());
        assertEquals(-2350.43, ((PoslovnaAnalitika) groups.getAdapter().getItem(0)).getSaldo(), 0.001);
        assertEquals(600.0, ((PoslovnaAnalitika) groups.getAdapter().getItem(1)).getSaldo(), 0.001);
        assertEquals(2050.0, ((PoslovnaAnalitika) groups.getAdapter().getItem(2)).getSaldo(), 0.001);
        slowServer = holdTasks();
        shadowOf(groups).performItemClick(2);
        // Idling the main looper lets the tap show the detail dialog before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView detail = ShadowDialog.getLatestDialog().findViewById(R.id.listDetaljAnalitika);
        assertNull(detail.getAdapter()); // the dialog is up while the query still runs
        slowServer.countDown();
        waitFor(() -> detail.getAdapter() != null);
        PoslovnaAnalitika customers = (PoslovnaAnalitika) detail.getAdapter().getItem(0);
        assertEquals("Kupci u zemlji", customers.getNaziv());
        assertEquals(2050.0, customers.getSaldo(), 0.001);
    }

    @Test
    public void documentCheckByCameraWithDepartments() throws Exception {
        MainActivity main = loginOnline("amra", "admin123");
        click(main, R.id.btnPregledajDokumente);
        PregledajDokumenteActivity check = next(PregledajDokumenteActivity.class);
        // The screen's private detector field is read, and codes are fed through its scan method.
        BarcodeDetector camera = ReflectionHelpers.getField(check, "detector");
        // The code is built from a prefix, the year modulo 100 formatted with %02d to keep a
        // leading zero, and 1000003, the vID whose rows are checked below. With the XYZ01 prefix
        // the screen refuses access.
        camera.scan("XYZ01" + String.format("%02d", LocalDate.now().getYear() % 100) + "1000003");
        waitForToast("NEMATE PRAVO PRISTUPA DOKUMENTIMA!");
        // The scan button is pressed again before the second code, which opens the document's
        // detail screen.
        click(check, R.id.btnSkeniraj);
        camera.scan("PKD01" + String.format("%02d", LocalDate.now().getYear() % 100) + "1000003");
        PregledajDokumenteDetaljActivity detail = next(PregledajDokumenteDetaljActivity.class);
        ListView lines = detail.findViewById(R.id.listViewDetalj);
        waitFor(() -> lines.getAdapter().getCount() == 3);
        // Typing the weighed code and clicking the field records 1.25 for article 1003 and moves
        // the document's StanjeID to 2.
        type(detail, R.id.acSearchPregledajDokDetalj, "2100301012505");
        click(detail, R.id.acSearchPregledajDokDetalj);
        assertEquals(1.25, scalar("SELECT KolektorKol FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ProID='1003'"), 0.001);
        assertEquals(2.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003"), 0.001);
        // The row's NapomenaD holds JSON after a "DK: " marker. Its LastEditDate, parsed to the
        // second, must lie within five minutes of now in either direction, because of Math.abs.
        String note = text("SELECT NapomenaD FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ProID='1003'");
        LocalDateTime stamp = LocalDateTime.parse(new JSONObject(note.substring(note.indexOf("DK: ") + 4))
                .getString("LastEditDate"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue(Math.abs(Duration.between(stamp, LocalDateTime.now()).toMinutes()) < 5);
        // The confirmed save returns to the home screen. It stores -1 for article 1001, which was
        // never collected, and sets StanjeID to 3.
        click(detail, R.id.btnSavePregledDok);
        confirm();
        next(MainActivity.class);
        assertEquals(-1.0, scalar("SELECT KolektorKol FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ProID='1001'"), 0.001);
        assertEquals(3.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003"), 0.001);
    }

    @Test
    public void documentCheckByNumberWithoutDepartments() throws Exception {
        // Setting vagaOdjeljenja to 0 in EcINI before the login makes the check open the screen
        // without departments.
        execute("UPDATE dbo.EcINI SET Vrijednost='0' WHERE Modul='aProkontik' AND Kljuc='vagaOdjeljenja'");
        MainActivity main = loginOnline("amra", "admin123");
        click(main, R.id.btnPregledajDokumente);
        PregledajDokumenteActivity check = next(PregledajDokumenteActivity.class);
        Spinner types = check.findViewById(R.id.spnPregledajDokumente);
        waitFor(() -> types.getAdapter() != null);
        // The document type is picked by DtID 30510 from the spinner's loaded items. If no item
        // matches, the selection stays as it was.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (((Dokument) types.getAdapter().getItem(i)).getDtID().equals("30510")) {
                types.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Looking up number 2 of that type opens the document whose rows, under vID 1000002, are
        // checked below.
        type(check, R.id.acSearchDokBroj, "2");
        click(check, R.id.acSearchDokBroj);
        PregledajDokumenteDetaljBezOdjeljenjaActivity detail = next(PregledajDokumenteDetaljBezOdjeljenjaActivity.class);
        ListView lines = detail.findViewById(R.id.listViewDetalj);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        String[] collected = {"6", "0"};
        // Each row's quantity field takes focus before its text is set. The stored quantities read
        // back as 6 and -1, so an entered 0 ends up stored like an uncollected line.
        for (int i = 0; i < 2; i++) {
            EditText row = lines.getChildAt(i).findViewById(R.id.editPregledajDokKolicina);
            row.requestFocus();
            row.setText(collected[i]);
        }
        // No confirmation is asked here: the save goes straight back to the home screen.
        click(detail, R.id.btnSavePregledDok);
        next(MainActivity.class);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog(); // all entered: no dialog is left open
        assertTrue(shown == null || !shown.isShowing());
        assertEquals(6.0, scalar("SELECT KolektorKol FROM dbo.UlazIzlazDetalj WHERE vID=1000002 AND ProID='1002'"), 0.001);
        assertEquals(-1.0, scalar("SELECT KolektorKol FROM dbo.UlazIzlazDetalj WHERE vID=1000002 AND ProID='1008'"), 0.001);
        assertEquals(3.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000002"), 0.001);
    }

    @Test
    public void documentCheckFromOfflineHome() {
        MainActivityOffline home = syncedOffline("amra", "admin123");
        click(home, R.id.btnPregledajDokumente);
        PregledajDokumenteActivityOffline check = next(PregledajDokumenteActivityOffline.class);
        BarcodeDetector camera = ReflectionHelpers.getField(check, "detector");
        camera.scan("XYZ01" + String.format("%02d", LocalDate.now().getYear() % 100) + "1000003");
        waitForToast("NEMATE PRAVO PRISTUPA DOKUMENTIMA!");
        click(check, R.id.btnSkeniraj);
        camera.scan("PKD01" + String.format("%02d", LocalDate.now().getYear() % 100) + "1000003");
        PregledajDokumenteDetaljActivityOffline detail = next(PregledajDokumenteDetaljActivityOffline.class);
        ListView lines = detail.findViewById(R.id.listViewDetalj);
        waitFor(() -> lines.getAdapter().getCount() == 3);
        for (int typed = 1; typed <= 13; typed++) { // a scanner types the weighed code a character at a time
            type(detail, R.id.acSearchPregledajDokDetalj, "2100301012505".substring(0, typed));
        }
        // Clicking the field records 1.25 for article 1003. The list keeps its three lines, so
        // none of the partial codes typed before added a line.
        click(detail, R.id.acSearchPregledajDokDetalj);
        assertEquals(1.25, scalar("SELECT KolektorKol FROM dbo.UlazIzlazDetalj WHERE vID=1000003 AND ProID='1003'"), 0.001);
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals(2.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003"), 0.001);
        // The confirmed save returns to the offline home and sets StanjeID to 3.
        click(detail, R.id.btnSavePregledDok);
        confirm();
        next(MainActivityOffline.class);
        assertEquals(3.0, scalar("SELECT StanjeID FROM dbo.UlazIzlaz WHERE vID=1000003"), 0.001);
    }

    /** Offline the home screen keeps stock-taking, picking and analysis to online mode. */
    @Test
    public void offlineHomeAsksForTheNetwork() {
        MainActivityOffline home = syncedOffline("amra", "admin123");
        // The activity started by the offline login is taken first, so each null check below sees
        // only what a click started.
        nextStarted();
        for (int button : new int[] {R.id.btnPopis, R.id.btnMagPos, R.id.btnPromet}) {
            // The toast record is cleared for each button so every check reads that button's own
            // toast.
            ShadowToast.reset();
            click(home, button);
            assertEquals("OVA AKCIJA ZAHTJEVA INTERNET VEZU", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
    }

    /**
     * Runs one statement on a new connection and closes it. The database outlives the connection
     * because of DB_CLOSE_DELAY.
     */
    private static void execute(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(H2)) {
            c.createStatement().execute(sql);
        }
    }

    /**
     * Returns the first column of the first row as text. With no row, reading from the cursor
     * throws SQLException.
     */
    private static String text(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(H2); ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    /** Types into the search field, lets its suggestions settle on the one match, confirms from the keyboard. */
    private static void search(Activity activity, int id, String text) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.setText(text);
        // Waiting for exactly one suggestion means the done action works on a single article.
        waitFor(() -> field.getAdapter().getCount() == 1);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Idling runs the work the done action posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects every item whose text equals the name, so with duplicates the last one wins, and
     * with no match the selection stays. Idling then runs the posted selection callback.
     */
    private static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(name)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters a count in the open count dialog and saves it. */
    private static void count(String quantity) {
        // Takes the latest alert dialog, so it must be called right after the tap that opens a
        // count.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtPopisTrenutno)).setText(quantity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first column as a double, and SQL NULL reads as 0. SQLException is rethrown as
     * AssertionError so the method can be called inside waitFor lambdas, which cannot throw
     * checked exceptions.
     */
    private static double scalar(String sql) {
        try (Connection c = DriverManager.getConnection(H2); ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getDouble(1);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
