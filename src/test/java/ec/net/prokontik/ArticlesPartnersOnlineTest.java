/*
 * Robolectric tests that drive the online screens the way a user would. Each test starts with
 * syncedOnline, which logs in through the launcher and runs the full sync. It then opens the
 * article, stock, group, partner, report or GPS screen and checks the lists, totals and texts
 * shown there. Shared private helpers imitate input: search sends the keyboard action, select
 * picks a spinner entry, and pick chooses a drop-down suggestion. Between steps, waitFor keeps the
 * main looper running until background reads have posted their results. The GPS test also reads
 * the changed partner back directly from the in-memory H2 database that holds the server's data.
 */
package ec.net.prokontik;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;

import ec.net.prokontik.online.activity.ArtikliActivity;
import ec.net.prokontik.online.activity.GpsLokacijeActivity;
import ec.net.prokontik.online.activity.GrupeActivity;
import ec.net.prokontik.online.activity.IzvjestajActivity;
import ec.net.prokontik.online.activity.IzvjestajIOS;
import ec.net.prokontik.online.activity.LagerActivity;
import ec.net.prokontik.online.activity.MainActivity;
import ec.net.prokontik.online.activity.PartneriActivity;
import ec.net.prokontik.online.activity.RezervacijeActivity;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.ArtiklMagacin;
import ec.net.prokontik.online.models.City;
import ec.net.prokontik.online.models.Dugovanje;
import ec.net.prokontik.online.models.KarticaUnos;
import ec.net.prokontik.online.models.Partner;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.UlazIzlazDetalj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article and partner jobs on the online screens, from the launcher against the stand-in. */
public class ArticlesPartnersOnlineTest extends AppTestBase {

    /** Online login and the full sync that fills Prokontik.db, which the online lists read. */
    private static MainActivity syncedOnline(String user, String password) throws ReflectiveOperationException {
        // a fresh process: the home screen's warehouse cache (cleared by its back) is not left from another test
        Field magacini = MainActivity.class.getDeclaredField("magacini");
        // The field is private and static, so reflection has to open it first; set() with a null
        // target then clears the class-wide value.
        magacini.setAccessible(true);
        // With the cache empty, the home screen loads its warehouses afresh instead of reusing
        // those left by an earlier test in the same JVM.
        magacini.set(null, null);
        MainActivity main = loginOnline(user, password);
        // With the toasts reset, the latest toast text becomes "null", so waitForToast can only
        // match the message this sync shows, not one left from the login.
        ShadowToast.reset();
        click(main, R.id.btnFullSync);
        // The full sync asks for confirmation before it runs; confirm presses that dialog's
        // positive button.
        confirm();
        // The sync runs off the main thread; this returns once its completion message is the
        // latest toast, or fails after the 30-second limit in waitFor.
        waitForToast("SINHRONIZACIJA JE ZAVRŠENA");
        return main;
    }

    /**
     * The cast fails if the id names a view that is not a TextView, which turns a wrong id into an
     * immediate error.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types a search and sends the keyboard's action, as a scanner's Enter does. */
    private static void search(android.app.Activity activity, int id, String query) {
        AutoCompleteTextView field = activity.findViewById(id);
        // Focus is set both on the view and on the activity's shadow, so code that asks the
        // activity for its current focus finds this field.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(query);
        // IME_ACTION_DONE calls the field's editor-action listener, which is where the screens run
        // the lookup.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Picks an item of a spinner, as a tap in its drop-down does, and lets the screen react. */
    private static void select(Spinner spinner, String label) {
        // Spinner adapters may be filled by background reads after a dialog opens, so this waits
        // until the label is present.
        waitFor(() -> position(spinner, label) >= 0);
        spinner.setSelection(position(spinner, label));
        // idleFor moves the looper clock forward 100 ms, so delayed selection callbacks also run,
        // including the refill of the next spinner level.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int position(Spinner spinner, String label) {
        // Checking for a null adapter in the loop condition makes an unfilled spinner give -1
        // instead of throwing. Matching is done by toString, which for Grupa is its name.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shared start for tests that need one article open. The detail text only shows "Na stanju"
     * after a search has found an article, so waiting for it proves the lookup finished.
     */
    private static ArtikliActivity articleFound(String query) throws ReflectiveOperationException {
        MainActivity main = syncedOnline("amra", "admin123");
        click(main, R.id.btnArtikli);
        ArtikliActivity artikli = next(ArtikliActivity.class);
        search(artikli, R.id.acArtikli, query);
        waitFor(() -> text(artikli, R.id.artDetail).contains("Na stanju"));
        return artikli;
    }

    @Test
    public void articlesOfTheWarehouseWithSearchAndStockFilter() throws ReflectiveOperationException {
        MainActivity main = syncedOnline("amra", "admin123");
        click(main, R.id.btnArtikli);
        ArtikliActivity artikli = next(ArtikliActivity.class);
        // The title carries the number of articles of the current warehouse, the same 12 that the
        // unfiltered adapter holds below.
        assertEquals("REGISTAR ARTIKALA - 12", artikli.getTitle().toString());
        AutoCompleteTextView field = artikli.findViewById(R.id.acArtikli);
        ((CheckBox) artikli.findViewById(R.id.chArtikli)).setChecked(true);
        // The in-stock checkbox filters the autocomplete adapter synchronously, so the counts are
        // asserted without waiting: 11 with the filter and 12 without it.
        assertEquals(11, field.getAdapter().getCount()); // 1012 has no stock in warehouse 1
        ((CheckBox) artikli.findViewById(R.id.chArtikli)).setChecked(false);
        assertEquals(12, field.getAdapter().getCount());

        search(artikli, R.id.acArtikli, "3870001000024"); // the second barcode of 1001
        waitFor(() -> text(artikli, R.id.artDetail).contains("Na stanju"));
        assertEquals("Mlijeko 2,8% 1L", text(artikli, R.id.artToString));
        // Free stock is stock minus reserved: 240 - 4 = 236. The amounts are printed with a
        // decimal comma.
        assertTrue(text(artikli, R.id.artDetail).endsWith("Na stanju: 240,00\nSlobodno: 236,00\nRezervisano: 4,00"));
        // The test expects a lower-case name fragment to find the article as well.
        search(artikli, R.id.acArtikli, "jogurt");
        waitFor(() -> text(artikli, R.id.artToString).equals("Jogurt 1,5L"));
        search(artikli, R.id.acArtikli, "1010");
        waitFor(() -> text(artikli, R.id.artToString).startsWith("Deterdžent za veš"));
        // An article without reservations shows Slobodno equal to Na stanju and Rezervisano 0,00.
        assertTrue(text(artikli, R.id.artDetail).endsWith("Na stanju: 40,00\nSlobodno: 40,00\nRezervisano: 0,00"));
    }

    @Test
    public void stockInAllWarehousesWithDetail() throws ReflectiveOperationException {
        ArtikliActivity artikli = articleFound("1001");
        click(artikli, R.id.btnSviMagacini);
        AlertDialog simple = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = simple.findViewById(R.id.listSimpleItem);
        // The summary dialog has one row per warehouse that holds the article; 1001 is held in
        // two.
        assertEquals(2, list.getAdapter().getCount());
        simple.findViewById(R.id.btnDetaljno).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        ListView detailList = detail.findViewById(R.id.listArtMag);
        assertEquals(2, detailList.getAdapter().getCount());
        // The detail rows are asserted in warehouse order, 1 then 2, with 240 and 80 pieces. The
        // 240 matches the stock shown for warehouse 1 on the article screen.
        ArtiklMagacin first = (ArtiklMagacin) detailList.getAdapter().getItem(0);
        ArtiklMagacin second = (ArtiklMagacin) detailList.getAdapter().getItem(1);
        assertEquals(1, first.getMagacin().getmId());
        assertEquals(240, first.getArtikl().getKolicinaLager(), 0.001);
        assertEquals(2, second.getMagacin().getmId());
        assertEquals(80, second.getArtikl().getKolicinaLager(), 0.001);
    }

    @Test
    public void groupFilter() throws ReflectiveOperationException {
        MainActivity main = syncedOnline("amra", "admin123");
        click(main, R.id.btnArtikli);
        ArtikliActivity artikli = next(ArtikliActivity.class);
        click(artikli, R.id.btnGrupeArt);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each select waits for its own spinner, because choosing a level refills the next one.
        select(dialog.findViewById(R.id.spnDlgGrupe), "Prehrana");
        select(dialog.findViewById(R.id.spnDlgPodgrupa), "Mliječni proizvodi");
        select(dialog.findViewById(R.id.spnDlgPpodgrupa), "Sirevi");
        ListView list = dialog.findViewById(R.id.listArtGrup);
        // The dialog's article list is filled asynchronously, so its count is awaited, not
        // asserted straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1003", ((Artikl) list.getAdapter().getItem(0)).getProID());
        // Choosing SVE at the lowest level widens the list to the whole middle group.
        select(dialog.findViewById(R.id.spnDlgPpodgrupa), "SVE");
        waitFor(() -> list.getAdapter().getCount() == 3); // 1001, 1002, 1003
        // The negative button closes the dialog but keeps the chosen path. The screen writes that
        // path into its label, with SVE for the level left open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Prehrana -> Mliječni proizvodi -> SVE", text(artikli, R.id.txtGrupeArt));
        click(artikli, R.id.btnRes);
        // The reset button clears the group choice and sets the label back to the all-groups text.
        assertEquals("Sve grupe", text(artikli, R.id.txtGrupeArt));
        click(artikli, R.id.btnGrupeArt);
        ListView reset = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listArtGrup);
        // When the chooser is reopened after the reset, no group is chosen, so its list fills with
        // all 12 articles once the spinners settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> reset.getAdapter() != null && reset.getAdapter().getCount() == 12);
    }

    @Test
    public void reservationsOfAnArticle() throws ReflectiveOperationException {
        ArtikliActivity artikli = articleFound("1001");
        click(artikli, R.id.btnRezer);
        // holdTasks is installed after the click but before the next screen is built, so the read
        // started by the reservations screen is the task held back.
        CountDownLatch slowServer = holdTasks();
        RezervacijeActivity rezervacije = next(RezervacijeActivity.class);
        // The header is already filled while the read waits, so it comes from the starting intent
        // and not from the held task.
        assertEquals("1001 - Mlijeko 2,8% 1L", text(rezervacije, R.id.txtProLab));
        ListView list = rezervacije.findViewById(R.id.listRez);
        assertNull(list.getAdapter()); // the screen is up while the read still waits
        // Releasing the latch lets the waiting thread run the task. Its result is posted to the
        // main looper, which waitFor keeps running.
        slowServer.countDown();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("01-3 ")); // the reserved order 1000003, 4 kom
        // Here the quantity is printed with two digits and a decimal point, unlike the comma
        // format of the article detail.
        assertTrue(list.getAdapter().getItem(0).toString().contains(" 04.00 "));
    }

    @Test
    public void stockListWithSearchGroupsAndReset() throws ReflectiveOperationException {
        MainActivity main = syncedOnline("amra", "admin123");
        click(main, R.id.btnLager);
        LagerActivity lager = next(LagerActivity.class);
        ListView list = lager.findViewById(R.id.listViewLager);
        waitFor(() -> list.getAdapter() != null);
        // The full count is kept so the reset can be compared against it at the end.
        int all = list.getAdapter().getCount();
        assertEquals(11, all); // stock above zero in warehouse 1
        // Typing filters the stock list as the text changes, without the keyboard action key.
        type(lager, R.id.acLager, "voda");
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(lager, R.id.btnGrupeArtLager);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        select(dialog.findViewById(R.id.spnDlgGrupe), "Kućna hemija");
        select(dialog.findViewById(R.id.spnDlgPodgrupa), "Deterdženti");
        waitFor(() -> list.getAdapter().getCount() == 2); // 1010, 1011
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows the two chosen levels and SVE for the third one, which was left open.
        assertEquals("Kućna hemija -> Deterdženti -> SVE", text(lager, R.id.txtGrupeArtLager));
        click(lager, R.id.btnLagerDel);
        // The reset clears both the group filter and the search text, and the list returns to its
        // full size.
        waitFor(() -> list.getAdapter().getCount() == all);
        assertEquals("Sve grupe", text(lager, R.id.txtGrupeArtLager));
        assertEquals("", text(lager, R.id.acLager));
    }

    /** Nothing starts GrupeActivity; started by its intent it picks a group path for the static getters. */
    @Test
    public void groupChooserByItsIntent() throws ReflectiveOperationException {
        // Only the login and sync are needed here; the chooser is built directly from its own
        // intent, not from the home screen.
        syncedOnline("amra", "admin123");
        GrupeActivity grupe = Robolectric.buildActivity(GrupeActivity.class).setup().get();
        select(grupe.findViewById(R.id.spnDlgGrupe), "Prehrana");
        select(grupe.findViewById(R.id.spnDlgPodgrupa), "Mliječni proizvodi");
        select(grupe.findViewById(R.id.spnDlgPpodgrupa), "Sirevi");
        // The static getters report the ids of the three chosen levels, so they can be read
        // without holding the activity instance.
        assertEquals(1, GrupeActivity.getGrupaID());
        assertEquals(4, GrupeActivity.getPodGrupaID());
        assertEquals(10, GrupeActivity.getPodPodgrupaID());
    }

    /** Picks a drop-down suggestion the way AutoCompleteTextView's completion does: text replaced, listener told. */
    private static void pick(AutoCompleteTextView field, int position) {
        ListAdapter adapter = field.getAdapter();
        // Passing false to setText writes the text the adapter's filter would produce without
        // starting a new filtering pass, which could otherwise replace the adapter's items before
        // the listener reads them.
        field.setText(((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(position)), false);
        // The listener gets a throwaway ListView holding the same adapter, so a listener that
        // reads the item through its parent gets the same object the adapter holds.
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(adapter);
        // No row view exists, so null is passed as the view, and the id simply repeats the
        // position.
        field.getOnItemClickListener().onItemClick(dropDown, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PartneriActivity partners(MainActivity main) {
        click(main, R.id.btnPartneri);
        PartneriActivity partneri = next(PartneriActivity.class);
        ListView list = partneri.findViewById(R.id.listViewPartneri);
        // An adapter is only set after the partner read has finished, so its presence marks the
        // list as loaded.
        waitFor(() -> list.getAdapter() != null);
        return partneri;
    }

    /** Taps a partner of the list and answers the reports dialog with the given option. */
    private static void report(PartneriActivity partneri, String name, int option) {
        ListView list = partneri.findViewById(R.id.listViewPartneri);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Partner) list.getAdapter().getItem(i)).getNaziv().equals(name)) {
                // Every row whose name matches is clicked, so partner names are expected to be
                // unique in the data.
                shadowOf(list).performItemClick(i);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        confirm();
    }

    @Test
    public void partnersSearchCityAndGpsPosition() throws ReflectiveOperationException {
        MainActivity main = syncedOnline("amra", "admin123");
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(2); // Pretraga partnera po gradu
        shadowOf(Looper.getMainLooper()).idle();
        // The switch turns on the city filter, whose field on the partner screen is later asserted
        // to be visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.switchCity).performClick();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is enabled and a fix is injected before the partner screen opens, so a location is
        // already available when that screen asks for one.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.53847); // at Bingo d.o.o. (GeoSirina 44.5384, GeoDuzina 18.6671)
        here.setLongitude(18.66712);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        PartneriActivity first = partners(main); // asks for the location it needs; the user allows it
        // At the first opening the permission is not yet granted, so the screen only requests it.
        // The test checks the request, grants the permission and finishes that instance.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        first.finish();
        // The second opening has both the permission and the location, and reports the partner
        // found at that spot.
        PartneriActivity partneri = partners(main);
        AlertDialog found = null;
        // All shown dialogs are searched, because the found-partner dialog need not be the latest
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Pronađen partner: Bingo d.o.o.")) {
                found = (AlertDialog) d;
            }
        }
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // OK: open its card/IOS
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming opens the same options dialog a list tap opens; its negative button closes it
        // again.
        assertEquals("IZABERITE OPCIJU", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ListView list = partneri.findViewById(R.id.listViewPartneri);
        int all = list.getAdapter().getCount();
        // The title count and the adapter count agree: 7 partners.
        assertEquals("REGISTAR PARTNERA - 7", partneri.getTitle().toString());
        assertEquals(7, all);
        // A lower-case query still matches two partners.
        type(partneri, R.id.acPartneri, "merkator");
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(partneri, R.id.btnDel);
        // btnDel clears the text filter, and the full list is back at once, without waiting.
        assertEquals(all, list.getAdapter().getCount());

        AutoCompleteTextView city = partneri.findViewById(R.id.searchCityPartner);
        assertEquals(View.VISIBLE, city.getVisibility());
        // The city is looked up by name because its position depends on the order of the server's
        // city list. If the name is missing, tuzla stays -1.
        int tuzla = -1;
        for (int i = 0; i < city.getAdapter().getCount(); i++) {
            if (((City) city.getAdapter().getItem(i)).getName().equals("Tuzla")) {
                tuzla = i;
            }
        }
        pick(city, tuzla);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bingo d.o.o.", ((Partner) list.getAdapter().getItem(0)).getNaziv());
        click(partneri, R.id.btnDel); // clearing the city brings all partners back
        // Clearing the city brings the full list back synchronously, just as clearing the name
        // filter does.
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void ledgerCardAndInvoicesWithLines() throws ReflectiveOperationException {
        PartneriActivity partneri = partners(syncedOnline("amra", "admin123"));
        report(partneri, "Merkator d.o.o.", R.id.btnRadSaldo);
        // The ledger card is built after a background read, so the test waits until the latest
        // dialog contains the total field.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtSaldoUkupno) != null);
        AlertDialog kartica = ShadowAlertDialog.getLatestAlertDialog();
        // invoices 101 (1200) and 102 (800), payment 700 on 2010; the bank's 700 on 2410 comes from GKView
        ListView card = kartica.findViewById(R.id.listViewKartica);
        assertEquals(4, card.getAdapter().getCount());
        // Row 2 holds the running sum of the first three entries: 1200 + 800 - 700 = 1300.
        assertEquals(1300, ((KarticaUnos) card.getAdapter().getItem(2)).getSaldo(), 0.001);
        // Debit total 1200 + 800 + 700 = 2700, credit 700, balance 2700 - 700 = 2000. This dialog
        // formats amounts with a dot for thousands and a comma for decimals.
        assertEquals("2.700,00", ((TextView) kartica.findViewById(R.id.txtDugujeUkupno)).getText().toString());
        assertEquals("700,00", ((TextView) kartica.findViewById(R.id.txtPotrazujeUkupno)).getText().toString());
        assertEquals("2.000,00", ((TextView) kartica.findViewById(R.id.txtSaldoUkupno)).getText().toString());
        // Dismissing the card lets the next report's dialog be found again as the latest one.
        kartica.dismiss();

        report(partneri, "Merkator d.o.o.", R.id.btnRadRacun);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewRacun) != null);
        AlertDialog racun = ShadowAlertDialog.getLatestAlertDialog();
        ListView invoices = racun.findViewById(R.id.listViewRacun);
        // 1000001: (10 x 1.50 + 5 x 2.10) x 0.9 x 1.17 = 26.85; 1000003: (4 x 1.50 x 0.9 + 2.5 x 12 + 10 x 1.20) x 1.17 = 55.46
        assertEquals(2, invoices.getAdapter().getCount());
        assertEquals(1000001, ((UlazIzlaz) invoices.getAdapter().getItem(0)).getvID());
        // The total is the sum of both invoices: 26.85 + 55.46 = 82.31.
        assertEquals("82,31", ((TextView) racun.findViewById(R.id.txtIznosUkupno)).getText().toString());
        // Tapping an invoice opens its lines; invoice 1000001 has two, and the first is article
        // 1001.
        shadowOf(invoices).performItemClick(0);
        ListView lines = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listPartnerRacunDetalj);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("1001", ((UlazIzlazDetalj) lines.getAdapter().getItem(0)).getProID());
    }

    @Test
    public void openItemsOfOnePartner() throws ReflectiveOperationException {
        PartneriActivity partneri = partners(syncedOnline("amra", "admin123"));
        report(partneri, "Merkator d.o.o.", R.id.btnRadIos);
        IzvjestajIOS ios = next(IzvjestajIOS.class);
        ListView list = ios.findViewById(R.id.lstViewIOS);
        // The open items are read in the background, and an adapter is only set once they arrive.
        waitFor(() -> list.getAdapter() != null);
        // open: invoice 101 (1200, 700 paid) and 102 (800), both past their due date
        assertEquals("1 - Merkator d.o.o.", text(ios, R.id.parNaziv));
        assertEquals(2, list.getAdapter().getCount());
        // 2.000,00 is 1200 + 800, and 1.300,00 is what stays open after the 700 payment. The last
        // line equals it because both items are past due.
        assertEquals("2.000,00 KM\n1.300,00 KM\n1.300,00 KM", text(ios, R.id.txtSumaIOS));
        AutoCompleteTextView field = ios.findViewById(R.id.acPartnerIos);
        field.setText("merk");
        // Typing a fragment narrows the partner suggestions to a single entry.
        waitFor(() -> field.getAdapter().getCount() == 1);
        pick(field, 0);
        // After the pick the screen clears the field. The totals do not change, because the list
        // already held only this partner.
        waitFor(() -> text(ios, R.id.acPartnerIos).isEmpty());
        assertEquals("2.000,00 KM\n1.300,00 KM\n1.300,00 KM", text(ios, R.id.txtSumaIOS));
        click(ios, R.id.btnDelios);
        // Clearing brings back both items of the partner and leaves the field empty.
        waitFor(() -> text(ios, R.id.acPartnerIos).isEmpty() && list.getAdapter().getCount() == 2);
    }

    @Test
    public void debtsByDateWithPartnerFilter() throws ReflectiveOperationException {
        MainActivity main = syncedOnline("amra", "admin123");
        shadowOf(main).clickMenuItem(R.id.partner_izvjestaj);
        IzvjestajActivity izvjestaj = next(IzvjestajActivity.class);
        // The report date lies twenty days before today, so the due dates in the data are measured
        // from the day of the run. getMonthValue counts from 1, while DatePicker months start at
        // 0, hence the -1 below.
        LocalDate day = LocalDate.now().minusDays(20);
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog())
                .updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // confirm presses the date picker's positive button, which starts the report read for the
        // chosen day.
        confirm();
        ListView list = izvjestaj.findViewById(R.id.listaDuznika);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(text(izvjestaj, R.id.txtLabRep).startsWith("Na dan: " + day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
        // open items on 2010 twenty days ago: Merkator 500 (due 50 days before) + 800 (not due yet),
        // Neretva 300 (85); Bingo's 450 was 15 days overdue
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds 500 + 800 = 1300 in total, and getDugovanjePreko30 is its 500 part, the only
        // item of that row due more than 30 days before.
        Dugovanje merkator = (Dugovanje) list.getAdapter().getItem(0);
        assertEquals("Merkator d.o.o.", merkator.getPartner());
        assertEquals(1300, merkator.getUkupanDug(), 0.001);
        assertEquals(500, merkator.getDugovanjePreko30(), 0.001);
        // This screen formats with a comma for thousands and a point for decimals. 1600 = 1300 +
        // 300 for both rows, and the 800 is 500 + 300, the two items more than 30 days overdue.
        assertEquals("1,600.00 KM\n1,600.00 KM\n800.00 KM", text(izvjestaj, R.id.txtSuma));
        AutoCompleteTextView field = izvjestaj.findViewById(R.id.acDugovanje);
        field.setText("trgov");
        waitFor(() -> field.getAdapter().getCount() == 1);
        pick(field, 0);
        // Picking the suggestion leaves only that partner's row, so all three totals become its
        // 300.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Trgovina Neretva", ((Dugovanje) list.getAdapter().getItem(0)).getPartner());
        assertEquals("300.00 KM\n300.00 KM\n300.00 KM", text(izvjestaj, R.id.txtSuma));
        click(izvjestaj, R.id.btnDelRep);
        // The reset restores both rows at once, without waiting.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void storeAPartnersGpsPosition() throws Exception {
        MainActivity main = syncedOnline("amra", "admin123");
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front, so the GPS screen can read the location without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.2101);
        here.setLongitude(17.9152);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        click(main, R.id.btnLokacija);
        GpsLokacijeActivity gps = next(GpsLokacijeActivity.class);
        AutoCompleteTextView field = gps.findViewById(R.id.acSearchPartner);
        field.setText("Sunce");
        // Partner suggestions arrive in the background, so the test waits for the adapter and its
        // single match.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1);
        pick(field, 0);
        // Picking the partner shows its stored coordinates, with four decimals, before anything is
        // changed.
        assertEquals("44.2034", text(gps, R.id.textViewGeoSirina));
        assertEquals("17.9077", text(gps, R.id.textViewGeoDuzina));
        click(gps, R.id.btnDodajLokaciju);
        confirm(); // coordinates exist already: DA
        // After the answer, the screen shows the injected fix instead of the stored value.
        assertEquals("44.2101", text(gps, R.id.textViewGeoSirina));
        // The stored values are checked directly in the H2 database. DB_CLOSE_DELAY=-1 keeps the
        // in-memory data alive between connections, so this new connection sees what the app
        // wrote.
        try (Connection h2 = DriverManager.getConnection(H2);
             ResultSet rs = h2.createStatement().executeQuery("SELECT GeoSirina, GeoDuzina FROM dbo.Par WHERE ParID = 3")) {
            rs.next();
            assertEquals(44.2101, rs.getDouble(1), 0.0001);
            assertEquals(17.9152, rs.getDouble(2), 0.0001);
        }
        // a crash here restarts this screen (the handler named LagerActivity, which needs extras it would not get)
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        // The handler schedules the restart as an alarm. The alarm's PendingIntent keeps the
        // Intent it was built from, and its component names the class to start.
        PendingIntent restart = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        assertEquals(GpsLokacijeActivity.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
    }

    /**
     * The URL names the same in-memory database, sqlserver, that holds the server's data.
     * MSSQLServer mode and case-insensitive identifiers let dbo.Par and its columns be queried as
     * written.
     */
    private static final String H2 = "jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
}
