/*
 * Drives the app's login screens under Robolectric and checks what they show and the connection
 * file they write. Each test builds a launcher activity, acts on its views, list or options menu,
 * and follows the activity it starts. connection reads back the properties the settings screens
 * save in the activity's external files directory. addConnection returns the launcher started
 * after a save, so calls can be nested. exits wraps one action in a SecurityManager so that a call
 * to System.exit shows up as an exception the test can check, then puts the previous manager back.
 */
package ec.net.prokontik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.Properties;

import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.offline.activity.ProkontikActivityOffline;
import ec.net.prokontik.offline.models.User;
import ec.net.prokontik.online.activity.MainActivity;
import ec.net.prokontik.online.activity.PodesavanjaActivity;
import ec.net.prokontik.online.activity.PodesavanjaNovaActivity;
import ec.net.prokontik.online.activity.ProkontikActivity;
import ec.net.prokontik.online.models.FirmaKonekcija;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs: the launcher, company connections, online and offline login, logout. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void launcherListsConnectionsPrefillsLastUserShowsPasswordAndGreets() {
        // The online login that runs first is what the launcher's user and password fields are
        // later checked against.
        loginOnline("amra", "admin123");
        ProkontikActivity launcher = Robolectric.buildActivity(ProkontikActivity.class).setup().get();
        ListView firme = launcher.findViewById(R.id.listViewFirme);
        EditText password = launcher.findViewById(R.id.fldPassword);
        assertEquals("Demo d.o.o.", ((FirmaKonekcija) firme.getItemAtPosition(0)).getNaziv());
        // The user name field on this screen carries the id fldKolicina.
        assertEquals("amra", ((EditText) launcher.findViewById(R.id.fldKolicina)).getText().toString());
        assertEquals("admin123", password.getText().toString());
        // The prefilled values do not come from a user.properties file in the external files
        // directory, because no such file exists there.
        assertFalse(new java.io.File(launcher.getExternalFilesDir(null), "user.properties").exists());

        // Ticking chLozinka unmasks the password: the masking transformation is dropped and the
        // input class becomes plain text. The class is read through TYPE_MASK_CLASS so that
        // variation flags do not affect the check. A second tick masks the password again.
        click(launcher, R.id.chLozinka);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        click(launcher, R.id.chLozinka);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The image button greets the user by the typed name. When the field is emptied, the
        // greeting falls back to a generic word instead of an empty name.
        click(launcher, R.id.btnImage);
        assertEquals("ZDRAVO, amra", ShadowToast.getTextOfLatestToast());
        type(launcher, R.id.fldKolicina, "");
        click(launcher, R.id.btnImage);
        assertEquals("ZDRAVO, KORISNIČE", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A single connection added through the menu gives a one-entry list. Its IP and port are saved
     * as the jdbc URL in database.properties.
     */
    @Test
    public void connectionAddedThroughTheMenuIsListedAndUsedByTheNextLogin() throws IOException {
        ProkontikActivity launcher = addConnection(Robolectric.buildActivity(ProkontikActivity.class).setup().get(),
                "Demo d.o.o.", "1441");
        ListView firme = launcher.findViewById(R.id.listViewFirme);
        assertEquals(1, firme.getCount());
        assertEquals("Demo d.o.o.", ((FirmaKonekcija) firme.getItemAtPosition(0)).getNaziv());
        assertEquals("jdbc:jtds:sqlserver://127.0.0.1:1441/", connection(launcher).getProperty("sqlserver"));

        // The login goes through that connection. The home screen receives the company name the
        // server returns, which is not the name given to the connection.
        login(launcher, R.id.btnOnLogin, "emir", "komerc123");
        assertEquals("Demo trgovina d.o.o.", next(MainActivity.class).getIntent().getStringExtra("firma"));
    }

    /** Nothing in the app starts the central company directory: it is started by its intent. */
    @Test
    public void companyPickedFromTheCentralDirectoryBecomesTheConnection() throws IOException {
        PodesavanjaNovaActivity nova = Robolectric.buildActivity(PodesavanjaNovaActivity.class).setup().get();
        // Saving before any company is picked only shows a toast.
        click(nova, R.id.btnSavePodesavanja);
        assertEquals("NISTE ODABRALI FIRMU", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView firma = nova.findViewById(R.id.acPodesavanja);
        // The test waits for the suggestion popup to appear before it selects the first entry and
        // completes it into the field.
        firma.showDropDown();
        waitFor(firma::isPopupShowing);
        firma.setListSelection(0);
        firma.performCompletion();
        assertEquals("Demo trgovina d.o.o.", firma.getText().toString());
        click(nova, R.id.btnSavePodesavanja);
        waitForToast("USPJEŠNO STE PODESILI KONEKCIJU");

        // After the save the launcher is back, database.properties holds the chosen entry's server
        // and database, and a login through it reaches the online home.
        ProkontikActivity launcher = next(ProkontikActivity.class);
        Properties connection = connection(launcher);
        assertEquals("jdbc:jtds:sqlserver://127.0.0.1:1441/", connection.getProperty("sqlserver"));
        assertEquals("Demo", connection.getProperty("database"));
        login(launcher, R.id.btnOnLogin, "amra", "admin123");
        next(MainActivity.class);
    }

    @Test
    public void tappedConnectionIsUsedAndLongPressDeletesOnlyWhenThereAreTwo() throws IOException {
        // Two connections are added, the second on port 1, where the login test below gets the
        // server error.
        ProkontikActivity launcher = addConnection(addConnection(
                Robolectric.buildActivity(ProkontikActivity.class).setup().get(), "Demo d.o.o.", "1441"), "Zatvoreno", "1");
        ListView firme = launcher.findViewById(R.id.listViewFirme);
        // Tapping a list entry rewrites database.properties with that entry's server and name.
        shadowOf(firme).performItemClick(0);
        assertEquals("jdbc:jtds:sqlserver://127.0.0.1:1441/", connection(launcher).getProperty("sqlserver"));
        assertEquals("Demo d.o.o.", connection(launcher).getProperty("firmanaziv"));

        // Long-pressing the second entry asks for confirmation and then reports the deletion in a
        // second dialog, which is also confirmed. Only the first connection is left.
        firme.showContextMenuForChild(firme.getChildAt(1));
        confirm();
        assertEquals("KONEKCIJA JE USPJEŠNO OBRISANA.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertEquals(1, firme.getCount());
        assertEquals("Demo d.o.o.", ((FirmaKonekcija) firme.getItemAtPosition(0)).getNaziv());

        // The dialog record is reset so the null check sees only this press. With one entry left,
        // the long press opens no dialog, so the last connection cannot be deleted this way.
        ShadowAlertDialog.reset();
        firme.showContextMenuForChild(firme.getChildAt(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlineLoginRightAndWrongPasswordNoServerNoNetwork() {
        ProkontikActivity launcher = launcherWithConnection();
        // The same launcher is used for both attempts. The wrong password only shows a toast and
        // starts nothing. The right one starts the home screen with the user's full name and the
        // company name from the server.
        login(launcher, R.id.btnOnLogin, "amra", "pogresna");
        waitForToast("POGREŠAN KORISNIK ILI LOZINKA");
        assertNull(nextStarted());
        login(launcher, R.id.btnOnLogin, "amra", "admin123");
        MainActivity main = next(MainActivity.class);
        assertEquals("Amra Hodžić", main.getIntent().getStringExtra("user"));
        assertEquals("Demo trgovina d.o.o.", main.getIntent().getStringExtra("firma"));

        // The server unreachable: the login is refused with a server error, not a wrong password.
        launcher = addConnection(launcher, "Zatvoreno", "1");
        // The toast record is cleared so the server-error check reads this attempt's toast and not
        // the earlier one.
        ShadowToast.reset();
        login(launcher, R.id.btnOnLogin, "amra", "admin123");
        waitForToast("DOŠLO JE DO GREŠKE NA SERVERU...");
        assertNull(nextStarted());

        // With no active network the login shows the no-internet toast and starts nothing.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login(launcher, R.id.btnOnLogin, "amra", "admin123");
        waitForToast("Nemate konekciju na internet.");
        assertNull(nextStarted());
    }

    /** The online launcher's offline login also sets the offline package's user rights and firm. */
    @Test
    public void offlineLoginAfterSyncRightAndWrongPassword() {
        // The offline user right and firm are static, so they are cleared first. Otherwise values
        // left by an earlier test could make the checks below pass on their own.
        User.setVidiSveDokumente((short) 0);
        ProkontikActivityOffline.setFirma(null);
        MainActivityOffline main = syncedOffline("amra", "admin123");
        assertEquals("Demo trgovina d.o.o.", ProkontikActivityOffline.getFirma().getNaziv());
        // The profile dialog's checkbox shows the document right that the offline login set.
        click(main, R.id.txtLabelProfil);
        AlertDialog profil = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((CheckBox) profil.findViewById(R.id.chcNeVidiSveDokumente)).isChecked());

        // On a fresh launcher, an offline login with a wrong password is refused with the same
        // toast as online and starts nothing.
        ProkontikActivity launcher = Robolectric.buildActivity(ProkontikActivity.class).setup().get();
        login(launcher, R.id.btnOffLogin, "amra", "pogresna");
        waitForToast("POGREŠAN KORISNIK ILI LOZINKA");
        assertNull(nextStarted());
    }

    /** logOut ends in System.exit(1): a SecurityManager turns that into an exception inside this test only. */
    @Test
    public void logoutAndBackReturnToTheLauncher() {
        MainActivity main = loginOnline("emir", "komerc123");
        // Logout from the online home is tried from the options menu and from the fourth drawer
        // entry. Each must exit with status 1 and start the launcher.
        exits(() -> main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_bar_btn_logout, 0));
        next(ProkontikActivity.class);
        exits(() -> shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(3));
        next(ProkontikActivity.class);
        // A full sync runs before the back press, so the offline login further down has synced
        // data to work on.
        click(main, R.id.btnFullSync);
        confirm();
        waitForToast("SINHRONIZACIJA JE ZAVRŠENA");
        main.onBackPressed();
        assertTrue(main.isFinishing());

        login(next(ProkontikActivity.class), R.id.btnOffLogin, "emir", "komerc123");
        MainActivityOffline offline = next(MainActivityOffline.class);
        exits(() -> offline.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_bar_btn_logout, 0));
        next(ProkontikActivity.class);
        exits(() -> shadowOf((ListView) offline.findViewById(R.id.left_drawer)).performItemClick(3));
        next(ProkontikActivity.class);
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        // The default of true means a missing key would fail this check too. The flag must be
        // stored as false.
        assertFalse(offline.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("net.ec.prokontik.loggedin", true));
        next(ProkontikActivity.class);
    }

    /**
     * Runs the action under a SecurityManager whose checkExit throws, so System.exit becomes a
     * SecurityException that carries the status. The empty checkPermission lets every other
     * permission pass. The test fails if the action returns without exiting or exits with a status
     * other than 1. The previous manager is restored in finally, even when an assertion fails. The
     * annotation silences the warnings for the SecurityManager API, which is deprecated for
     * removal.
     */
    @SuppressWarnings("removal")
    private static void exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Opens the settings screen from the launcher's menu, saves a connection to the stand-in's host. */
    private static ProkontikActivity addConnection(ProkontikActivity launcher, String naziv, String port) {
        launcher.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0);
        PodesavanjaActivity settings = next(PodesavanjaActivity.class);
        type(settings, R.id.txtNazivFirme, naziv);
        type(settings, R.id.txtIP, "127.0.0.1");
        type(settings, R.id.labBaza, "Demo");
        type(settings, R.id.txtPort, port);
        click(settings, R.id.btnSave);
        waitForToast("USPJEŠNO STE PODESILI KONEKCIJU");
        // The returned launcher is the one started after the save, not the one passed in, so
        // callers must go on with the result.
        return next(ProkontikActivity.class);
    }

    /**
     * Loads database.properties from the activity's external files directory. If the file is
     * missing, the FileInputStream constructor throws, and the test fails with that IOException.
     */
    private static Properties connection(Activity activity) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(activity.getExternalFilesDir(null) + "/database.properties")) {
            properties.load(in);
        }
        return properties;
    }
}
