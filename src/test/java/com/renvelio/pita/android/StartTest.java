/*
 * Starts the app the way the launcher would and checks that the splash screen loads the shop's
 * settings from the shop server, stores them in the local database and then hands over to the
 * login screen. It relies on the server that ServerTest starts on port 8080 for the class.
 */
package com.renvelio.pita.android;

import android.content.Intent;

import com.renvelio.pita.android.activities.LoginActivity;
import com.renvelio.pita.android.activities.SplashActivity;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.utils.H;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends ServerTest {

    @Test
    public void launcherShowsSplashThenStoresServerConfigAndGoesToLogin() throws Exception {
        // The launch intent is resolved from the app's manifest, so this checks which activity the
        // launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));

        // settle runs the main looper until the splash screen's calls return, and gives back the
        // next activity it started.
        Intent next = settle(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Row id 1 is the one settings row; reading it after settle shows the server's answer was
        // saved.
        TGlobalConfig config = H.getHelper(splash).getIDao(TGlobalConfig.class).queryForId(1);
        assertEquals("Toko Contoh", config.name);
    }
}
