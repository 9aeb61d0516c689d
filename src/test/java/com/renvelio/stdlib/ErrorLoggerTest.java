/*
 * Checks that an error log is posted to the address, project id and key given to
 * ErrorLogger.initialize. A local recorder server stands at that address and notes each request.
 */
package com.renvelio.stdlib;

import com.renvelio.pita.android.ServerTest;
import com.renvelio.stdlib.utils.ErrorLogger;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorLoggerTest {

    @Test
    public void recordGoesToTheAddressGivenAtInitialize() throws Exception {
        // The recorder's handler adds entries on the server's thread while waitFor polls from the
        // test thread, so the list is synchronized.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = ImageDownloaderTest.recorder(seen);
        try {
            ErrorLogger.initialize(ServerTest.context(), "http://127.0.0.1:" + server.getAddress().getPort(), "pita", "key-1");
            ErrorLogger.ErrorLog log = new ErrorLogger.ErrorLog();
            log.title = "Network Error";
            log.message = "timeout";
            ErrorLogger.log(ServerTest.context(), log);
            // waitFor runs the main looper for up to about 10 s until the request arrives, and
            // fails otherwise.
            ServerTest.waitFor(() -> !seen.isEmpty());
            // The recorded entry is the path with its query, a space, then the JSON body. Passing
            // the entry as the message shows the whole request if the check fails.
            assertTrue(seen.get(0), seen.get(0).startsWith("/error_log/create?project_id=pita&api_key=key-1 {"));
            assertTrue(seen.get(0), seen.get(0).contains("\"title\":\"Network Error\""));
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }
}
