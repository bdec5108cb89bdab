/*
 * Runs the two home screens, online MainActivity and offline MainActivityOffline, through login,
 * full and partial syncs, upload and the side drawer. Each check compares the app's SQLite
 * Prokontik.db with the H2 in-memory database in MSSQLServer mode that the syncs read. A @Before
 * step clears the home screens' static list caches by reflection, so each test loads them again.
 * server and local each return the first column of a query, and they are used for row counts,
 * single values and updates. The sync tests change server rows and stamp their LastEditDate, then
 * check that the local copy follows.
 */
package ec.net.prokontik;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ec.net.prokontik.offline.activity.DocumentSettingsActivityOffline;
import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.online.activity.DocumentSettingsActivity;
import ec.net.prokontik.online.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home jobs: the two home screens, the syncs, the upload and the drawer. */
public class HomeJobsTest extends AppTestBase {

    /**
     * The same named in-memory H2 URL the app syncs from; DB_CLOSE_DELAY=-1 keeps its data between
     * the connections opened here.
     */
    private static final String H2 = "jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";

    /** A new process: an earlier test's home screen was never left, so its cached lists would still be there. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // The five static fields are set to null on both home classes; getDeclaredField throws if
        // a name is missing, which fails the setup.
        for (Class<?> home : new Class<?>[] {MainActivity.class, MainActivityOffline.class}) {
            for (String cache : new String[] {"magacini", "dokumenti", "artikli", "vrijemeSinhro", "statusi"}) {
                Field field = home.getDeclaredField(cache);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** First column of the first row the stand-in returns. */
    private static Object server(String sql, Object... args) {
        try (Connection c = DriverManager.getConnection(H2)) {
            // The schema is set to dbo so that table names work without the prefix.
            c.setSchema("dbo");
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            // execute returns false for an update, and then the affected row count is returned
            // instead of a value.
            if (!ps.execute()) {
                return ps.getUpdateCount();
            }
            ResultSet rs = ps.getResultSet();
            // An empty result gives null, so a count query is what serverCount can safely unbox.
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    private static long serverCount(String sql, Object... args) {
        return ((Number) server(sql, args)).longValue();
    }

    /** First column of the first row Prokontik.db returns, as text. */
    private static String local(String sql, String... args) {
        // Opened read-only on each call, so the check does not hold the database while the app
        // writes.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("Prokontik.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static long localCount(String table) {
        return Long.parseLong(local("SELECT COUNT(*) FROM " + table));
    }

    private static Spinner loaded(Activity home, int id) {
        Spinner spinner = home.findViewById(id);
        // The adapter is set only after the worker load, so the test waits for at least one row.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        return spinner;
    }

    private static String label(Activity home, int id) {
        return ((Button) home.findViewById(id)).getText().toString();
    }

    private static void selectDocument(Spinner dok, String naziv) {
        for (int i = 0; i < dok.getAdapter().getCount(); i++) {
            // The item text is compared ignoring case; if no item matches, the wait below times
            // out.
            if (dok.getAdapter().getItem(i).toString().equalsIgnoreCase(naziv)) {
                dok.setSelection(i);
            }
        }
        waitFor(() -> dok.getSelectedItem().toString().equalsIgnoreCase(naziv));
    }

    private static void sync(Activity home, int button, String toast) {
        // The toast shadow is reset first so that an old toast with the same text cannot satisfy
        // the wait.
        ShadowToast.reset();
        click(home, button);
        waitForToast(toast);
    }

    /** The profile dialog shows the signed-in user's rights; "all documents" is ExtraecBit 8 (amra yes, emir no). */
    private static void assertProfileDialog(Activity home, boolean vidiSveDokumente) {
        click(home, R.id.txtLabelProfil);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PROFIL INFO", shadowOf(dialog).getTitle().toString());
        assertEquals(vidiSveDokumente, ((CheckBox) dialog.findViewById(R.id.chcNeVidiSveDokumente)).isChecked());
        dialog.dismiss();
    }

    @Test
    public void onlineSpinnersStatusesAndProfile() {
        MainActivity main = loginOnline("emir", "komerc123");
        Spinner mag = loaded(main, R.id.spnMagacin);
        assertEquals(serverCount("SELECT COUNT(*) FROM RadnikMagacin WHERE RadnikID = 2"), mag.getAdapter().getCount());
        Spinner dok = loaded(main, R.id.spnDokument);
        assertEquals(serverCount("SELECT COUNT(*) FROM vDokumenti WHERE dtID IN ('30510','30600','30219','30602','30110',"
                + "'30210','30820','52222','30220','48000','30520','30225','52225','30130')"), dok.getAdapter().getCount());
        selectDocument(dok, "Ponuda");
        assertEquals("Nova ponuda", label(main, R.id.novaPorudzba));
        assertEquals("Ponuda", label(main, R.id.btnPorKup));
        selectDocument(dok, "Otpremnica");
        assertEquals("Nova otpremnica", label(main, R.id.novaPorudzba));
        assertProfileDialog(main, false);
    }

    @Test
    public void offlineSpinnersStatusesAndProfile() {
        // syncedOffline signs in on the offline home after a sync, so the spinners read
        // Prokontik.db.
        MainActivityOffline home = syncedOffline("emir", "komerc123");
        Spinner mag = loaded(home, R.id.spnMagacin);
        assertEquals(serverCount("SELECT COUNT(*) FROM RadnikMagacin WHERE RadnikID = 2"), mag.getAdapter().getCount());
        Spinner dok = loaded(home, R.id.spnDokument);
        selectDocument(dok, "Faktura");
        assertEquals("Nova faktura", label(home, R.id.novaPorudzba));
        assertEquals("Faktura", label(home, R.id.btnPorKup));
        assertProfileDialog(home, false);
    }

    @Test
    public void syncKeepsTheSignedInUsersRights() {
        MainActivity main = loginOnline("amra", "admin123");
        loaded(main, R.id.spnMagacin);
        assertProfileDialog(main, true);
        sync(main, R.id.btnSinhroReg, "SINHRONIZACIJA JE ZAVRŠENA");
        assertProfileDialog(main, true);
    }

    @Test
    public void fullSyncCopiesEveryTable() {
        MainActivityOffline home = syncedOffline("amra", "admin123");
        loaded(home, R.id.spnMagacin);
        loaded(home, R.id.spnDokument);
        assertEquals(serverCount("SELECT COUNT(*) FROM vPar"), localCount("Partner"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Reg WHERE BC IS NOT NULL"), localCount("Reg"));
        assertEquals(serverCount("SELECT COUNT(*) FROM RegExtra"), localCount("RegExtra"));
        assertEquals(serverCount("SELECT COUNT(*) FROM RegSif"), localCount("RegSif"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Pro"), localCount("Pro"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Grupa"), localCount("Grupa"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Magacin"), localCount("Magacin"));
        assertEquals(serverCount("SELECT COUNT(*) FROM vRadnikUser"), localCount("Radnik"));
        assertEquals(serverCount("SELECT COUNT(*) FROM vDokumenti"), localCount("DokTip"));
        assertEquals(serverCount("SELECT COUNT(*) FROM EcINI"), localCount("EcINI"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Rabati"), localCount("Rabati"));
        assertEquals(serverCount("SELECT COUNT(*) FROM ecMagacin"), localCount("ecMagacin"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Akcija"), localCount("Akcija"));
        assertEquals(serverCount("SELECT COUNT(*) FROM AkcijaDetalj"), localCount("AkcijaDetalj"));
        assertEquals(serverCount("SELECT COUNT(*) FROM Firma"), localCount("Firma"));
        assertTrue(localCount("RadnikMain") > 0);
        assertEquals(((Number) server("SELECT Kol FROM Pro WHERE mID = 1 AND ProID = '1001'")).doubleValue(),
                Double.parseDouble(local("SELECT Kol FROM Pro WHERE mID = 1 AND ProID = '1001'")), 1e-9);
        assertEquals(server("SELECT Naziv FROM Par WHERE ParID = 3"), local("SELECT Naziv FROM Partner WHERE ParID = 3"));
    }

    /** Changes made on the server after the last sync: a price, a stock quantity, an article name, a partner name. */
    private static void changeOnServer(String suffix, double cena, double kol) {
        // LastEditDate is stamped on each change, so a partial sync selects these rows as changed
        // after the last sync.
        server("UPDATE Pro SET Cena = ?, Kol = ?, LastEditDate = CURRENT_TIMESTAMP WHERE mID = 1 AND ProID = '1002'", cena, kol);
        server("UPDATE Reg SET Naziv = ?, LastEditDate = CURRENT_TIMESTAMP WHERE ProID = '1004'", "Špageti " + suffix);
        server("UPDATE Par SET Naziv = ?, LastEditDate = CURRENT_TIMESTAMP WHERE ParID = 2", "Bingo " + suffix);
    }

    private static void assertLocalPro(double cena, double kol) {
        assertEquals(cena, Double.parseDouble(local("SELECT Cena FROM Pro WHERE mID = 1 AND ProID = '1002'")), 1e-9);
        assertEquals(kol, Double.parseDouble(local("SELECT Kol FROM Pro WHERE mID = 1 AND ProID = '1002'")), 1e-9);
    }

    @Test
    public void partialAndQuantitySyncOnlineHome() {
        MainActivity main = loginOnline("emir", "komerc123");
        loaded(main, R.id.spnMagacin);
        ShadowToast.reset();
        click(main, R.id.btnFullSync);
        confirm();
        waitForToast("SINHRONIZACIJA JE ZAVRŠENA");
        long partners = localCount("Partner");
        changeOnServer("online", 2.22, 99);
        sync(main, R.id.btnSinhroReg, "SINHRONIZACIJA JE ZAVRŠENA");
        assertLocalPro(2.22, 99);
        assertEquals("Špageti online", local("SELECT Naziv FROM Reg WHERE ProID = '1004'"));
        assertEquals("Bingo online", local("SELECT Naziv FROM Partner WHERE ParID = 2"));
        // The partner count stays the same, so the changed partner was updated in place, not added
        // again.
        assertEquals(partners, localCount("Partner"));
        server("UPDATE Pro SET Cena = 3.33, Kol = 77, LastEditDate = CURRENT_TIMESTAMP WHERE mID = 1 AND ProID = '1002'");
        // The quantity sync button is checked on both Cena and Kol of article 1002.
        sync(main, R.id.btnSinhroKol, "SINHRONIZACIJA");
        assertLocalPro(3.33, 77);
    }

    @Test
    public void partialAndQuantitySyncOfflineHome() {
        MainActivityOffline home = syncedOffline("emir", "komerc123");
        loaded(home, R.id.spnMagacin);
        long partners = localCount("Partner");
        changeOnServer("offline", 2.44, 55);
        sync(home, R.id.btnSinhroReg, "SINHRONIZACIJA JE ZAVRŠENA");
        assertLocalPro(2.44, 55);
        assertEquals("Špageti offline", local("SELECT Naziv FROM Reg WHERE ProID = '1004'"));
        assertEquals("Bingo offline", local("SELECT Naziv FROM Partner WHERE ParID = 2"));
        assertEquals(partners, localCount("Partner"));
        server("UPDATE Pro SET Cena = 4.44, Kol = 66, LastEditDate = CURRENT_TIMESTAMP WHERE mID = 1 AND ProID = '1002'");
        sync(home, R.id.btnSinhroKol, "SINHRONIZACIJA");
        assertLocalPro(4.44, 66);
    }

    @Test
    public void uploadOfAPostedOfflineDocument() {
        MainActivityOffline home = syncedOffline("emir", "komerc123");
        loaded(home, R.id.spnMagacin);
        DBHelper db = new DBHelper(home, 1, false);
        // The next local vID for warehouse 1 is used, so the row does not collide with synced
        // documents.
        int vID = DBHelper.getNextViDOff(db, 1);
        UlazIzlaz ui = new UlazIzlaz();
        ui.setmID((short) 1);
        ui.setvID(vID);
        ui.setDtID("30510");
        ui.setParID(3);
        ui.setPartner("Market Sunce");
        ui.setKomercijalist(2);
        Date now = new Date();
        ui.setDatum(now);
        ui.setDatumValuta(now);
        ui.setKnjizenje(now);
        ui.setIsporuka(now);
        ui.setValuta((short) 7);
        ui.setPlacanje("Gotovina");
        ui.setPlacanjeID((short) 1);
        ui.setIzdao("emir");
        ui.setVozac(2);
        List<UlazIzlaz> list = new ArrayList<>();
        list.add(ui);
        DBHelper.insertUI(db, list);
        DBHelper.addNapomenaOff(db, "napomena offline", vID);
        DBHelper.insertStatusOff(db, 2, vID);
        DBHelper.insertZahtjevOff(db, "ZAH-77", vID);
        DBHelper.insertServiserOff(db, 1, vID);
        Artikl a = new Artikl();
        a.setmId(1);
        a.setProID("1001");
        a.setNaziv("Mlijeko 2,8% 1L");
        a.setRedniBroj((short) 1);
        a.setKolicina(3);
        a.setCena(1.5);
        a.setCenaSaPor(1.76);
        a.setRealna(1.1);
        a.setFakturna(1.45);
        a.setPdv(0.17);
        a.setUkupniRabat(0.05);
        a.setDodatniRabat(0.02);
        a.setAkcijskiRabat(0.03);
        a.setFakturniRabat(0.01);
        DBHelper.insertNovaStavkaOff(db, vID, a);
        // The document is posted before the upload, as the test name requires.
        DBHelper.proknjiziDokumentOff(db, vID);

        ShadowToast.reset();
        click(home, R.id.btnUpload);
        confirm();
        waitForToast("SLANJE PODATAKA JE ZAVRŠENO");

        // The server assigns its own vID, so the uploaded row is found by the note's text.
        Object serverVID = server("SELECT vID FROM UlazIzlaz WHERE Napomena LIKE 'napomena offline%'");
        assertEquals(1, ((Number) server("SELECT mID FROM UlazIzlaz WHERE vID = ?", serverVID)).intValue());
        // trim is used because dtID and StanjeID come back as text that may be padded with spaces.
        assertEquals("30510", server("SELECT dtID FROM UlazIzlaz WHERE vID = ?", serverVID).toString().trim());
        assertEquals(3, ((Number) server("SELECT ParID FROM UlazIzlaz WHERE vID = ?", serverVID)).intValue());
        assertEquals("2", server("SELECT StanjeID FROM UlazIzlaz WHERE vID = ?", serverVID).toString().trim());
        assertEquals("ZAH-77", server("SELECT ParDokBroj FROM UlazIzlaz WHERE vID = ?", serverVID));
        assertEquals(1, ((Number) server("SELECT Vozac FROM UlazIzlaz WHERE vID = ?", serverVID)).intValue());
        assertEquals(2, ((Number) server("SELECT Komercijalist FROM UlazIzlaz WHERE vID = ?", serverVID)).intValue());
        String line = "SELECT %s FROM UlazIzlazDetalj WHERE vID = ? AND ProID = '1001'";
        String[] columns = {"Kol", "Cena", "CSaPor", "Realna", "Fakturna", "Rabat", "PrenosRabat", "AvansniRabat", "RabatFak"};
        for (String column : columns) {
            // Each line column on the server must equal the same column in the local UI_detalj
            // row, to within 1e-9.
            assertEquals(column, Double.parseDouble(local("SELECT " + column + " FROM UI_detalj WHERE vID = " + vID)),
                    ((Number) server(String.format(line, column), serverVID)).doubleValue(), 1e-9);
        }
        // The article's PDV rate 0.17 ends up in the server's Tarifa column.
        assertEquals(0.17, Double.parseDouble(server(String.format(line, "Tarifa"), serverVID).toString()), 1e-9);
        // After the upload, bit 16 of the local RAS must be set.
        assertEquals("16", String.valueOf(Long.parseLong(local("SELECT RAS FROM UI WHERE vID = " + vID)) & 16));
    }

    @Test
    public void onlineDrawerDocumentSettingsAndCitySearch() {
        // Drawer item 1 on the online home keeps only Ponuda and Faktura; item 2 toggles the city
        // search.
        MainActivity main = loginOnline("amra", "admin123");
        loaded(main, R.id.spnDokument);
        chooseDocuments(main, DocumentSettingsActivity.class, "Ponuda", "Faktura");
        toggleCitySearch(main);
    }

    @Test
    public void offlineDrawerDocumentSettingsAndCitySearch() {
        // The same drawer check on the offline home, keeping Otpremnica and Faktura.
        MainActivityOffline home = syncedOffline("amra", "admin123");
        loaded(home, R.id.spnDokument);
        chooseDocuments(home, DocumentSettingsActivityOffline.class, "Otpremnica", "Faktura");
        toggleCitySearch(home);
    }

    /** Drawer item 1: keeps only the given types checked, saves, and the home spinner then shows exactly those. */
    private static void chooseDocuments(Activity home, Class<? extends Activity> screen, String... chosen) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(1);
        Activity settings = next(screen);
        ListView list = settings.findViewById(R.id.lvDocSettings);
        List<String> names = new ArrayList<>();
        for (String naziv : chosen) {
            // The names are upper-cased because the settings list shows them that way, for example
            // "PONUDA".
            names.add(naziv.toUpperCase());
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's checkbox is taken from a view built by the adapter and clicked only when
            // its state differs from the wanted one.
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.chcDoc);
            boolean wanted = names.contains(list.getAdapter().getItem(i).toString());
            if (box.isChecked() != wanted) {
                box.performClick();
            }
        }
        click(settings, R.id.btnSaveDocSettings);
        assertTrue(settings.isFinishing());
        // Saving finishes the settings screen; onResume is called on the home screen by hand so
        // that it reloads the document spinner.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Spinner dok = home.findViewById(R.id.spnDokument);
        // The spinner must hold exactly the chosen count, and each item must be one of the chosen
        // names.
        waitFor(() -> dok.getAdapter().getCount() == chosen.length);
        for (int i = 0; i < chosen.length; i++) {
            assertTrue(names.contains(dok.getAdapter().getItem(i).toString()));
        }
    }

    /** Drawer item 2: the switch turns the city search pref on and off again. */
    private static void toggleCitySearch(Activity home) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(2);
        // The dialog builds its switch after the tap, so the test waits until the latest dialog
        // holds switchCity.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.switchCity) != null);
        Switch city = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.switchCity);
        android.content.SharedPreferences prefs = home.getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        // The pref starts false when unset; each click must flip it, and the second click restores
        // the first value.
        boolean before = prefs.getBoolean("net.ec.prokontik.searchcityprefs", false);
        city.performClick();
        assertEquals(!before, prefs.getBoolean("net.ec.prokontik.searchcityprefs", false));
        city.performClick();
        assertEquals(before, prefs.getBoolean("net.ec.prokontik.searchcityprefs", false));
    }
}
