package com.renvelio.pita.android;

import android.content.Intent;

import com.renvelio.pita.android.activities.LoginActivity;
import com.renvelio.pita.android.activities.SplashActivity;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.utils.H;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StartApp;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start(8080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsSplashThenStoresServerConfigAndGoesToLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));

        Intent next = StartApp.settle(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        TGlobalConfig config = H.getHelper(splash).getIDao(TGlobalConfig.class).queryForId(1);
        assertEquals("Toko Contoh", config.name);
    }
}
