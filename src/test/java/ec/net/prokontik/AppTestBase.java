package ec.net.prokontik;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ec.net.prokontik.offline.activity.MainActivityOffline;
import ec.net.prokontik.online.activity.MainActivity;
import ec.net.prokontik.online.activity.PodesavanjaActivity;
import ec.net.prokontik.online.activity.ProkontikActivity;
import ec.net.prokontik.stubs.sqlserver.SqlServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher against the SQL Server stand-in, as a person would use the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        SqlServerStandIn.start();
        SqlServerStandIn.reset();
    }

    /** Lets the main looper run until the condition holds (background threads post their results there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the latest Toast starts with the given text. */
    protected static void waitForToast(String text) {
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    /**
     * Holds back the AsyncTasks started from now on, as a slow server would, until the returned latch is
     * counted down (at most 10 s, so a screen that waits for its task on the main thread is not stuck for good).
     */
    protected static CountDownLatch holdTasks() {
        CountDownLatch release = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
        }).start());
        return release;
    }

    /** The next activity some screen started, or null (permission requests are passed over). */
    protected static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for a screen to start the given activity and starts it the way Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, after a company connection to the stand-in was added by hand and tapped in its list. */
    protected static ProkontikActivity launcherWithConnection() {
        ProkontikActivity launcher = Robolectric.buildActivity(ProkontikActivity.class).setup().get();
        PodesavanjaActivity settings = Robolectric.buildActivity(PodesavanjaActivity.class).setup().get();
        type(settings, R.id.txtNazivFirme, "Demo d.o.o.");
        type(settings, R.id.txtIP, "127.0.0.1");
        type(settings, R.id.labBaza, "Demo");
        type(settings, R.id.txtPort, "1441");
        click(settings, R.id.btnSave);
        launcher = next(ProkontikActivity.class);
        ListView firme = launcher.findViewById(R.id.listViewFirme);
        shadowOf(firme).performItemClick(0);
        return launcher;
    }

    protected static ProkontikActivity login(ProkontikActivity launcher, int button, String user, String password) {
        type(launcher, R.id.fldKolicina, user);
        type(launcher, R.id.fldPassword, password);
        click(launcher, button);
        return launcher;
    }

    protected static MainActivity loginOnline(String user, String password) {
        login(launcherWithConnection(), R.id.btnOnLogin, user, password);
        return next(MainActivity.class);
    }

    /** Answers the dialog on the screen with its positive button (e.g. NASTAVI, DA). */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Online login, full sync into Prokontik.db, back to the launcher, then offline login. */
    protected static MainActivityOffline syncedOffline(String user, String password) {
        MainActivity main = loginOnline(user, password);
        ShadowToast.reset();
        click(main, R.id.btnFullSync);
        confirm();
        waitForToast("SINHRONIZACIJA JE ZAVRŠENA");
        main.onBackPressed();
        login(next(ProkontikActivity.class), R.id.btnOffLogin, user, password);
        return next(MainActivityOffline.class);
    }

    protected static MainActivityOffline loginOffline(String user, String password) {
        login(launcherWithConnection(), R.id.btnOffLogin, user, password);
        return next(MainActivityOffline.class);
    }
}
