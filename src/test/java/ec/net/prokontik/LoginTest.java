package ec.net.prokontik;

import org.junit.Test;

import ec.net.prokontik.online.activity.MainActivity;

import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppTestBase {

    @Test
    public void onlineLoginOpensTheHomeScreen() {
        MainActivity main = loginOnline("amra", "admin123");
        assertNotNull(main);
    }

    @Test
    public void offlineLoginAfterSync() {
        assertNotNull(syncedOffline("emir", "komerc123"));
    }
}
