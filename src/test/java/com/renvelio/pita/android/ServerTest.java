package com.renvelio.pita.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StartApp;
import shopserver.ShopServer;

/**
 * Tests that run the app's screens against the stand-in shop server, started fresh for each class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    public static final String EMAIL = "reseller@shop.example";
    public static final String PASSWORD = "rahasia123";

    static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start(8080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper while the app's calls come back; the next activity started, or null. */
    public static Intent settle(Activity activity) throws InterruptedException {
        return StartApp.settle(activity);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
