/*
 * Exercises ImageDownloader in two ways. Asynchronous downloads are checked against the shop
 * server from ServerTest, covering each error code; a synchronous download goes to a local
 * recorder to capture the exact address requested. recorder is shared with ErrorLoggerTest.
 * download turns the callbacks into a single string so that each outcome can be compared with
 * assertEquals.
 */
package com.renvelio.stdlib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renvelio.pita.android.ServerTest;
import com.renvelio.stdlib.utils.ImageDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageDownloaderTest extends ServerTest {

    static final String IMAGE = "https://api.shop.example:8080/images/product-101.png";

    @Test
    public void asyncDownloadWritesFileOrReportsWhyNot() throws Exception {
        Application app = (Application) context();
        File target = new File(app.getCacheDir(), "product-101.png");
        assertEquals("written " + target.getPath(), download(IMAGE, target.getPath()));
        // The saved bytes must match the file the shop server serves from disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/images/product-101.png").toPath()),
                Files.readAllBytes(target.toPath()));

        assertEquals(ImageDownloader.ERROR_CODE_FAILED_DOWNLOAD_IMAGE,
                download("https://api.shop.example:8080/images/no-such-image.png", target.getPath()));

        // The body arrives but can't be written: blamed on the permission only when it is missing.
        String unwritable = new File(app.getCacheDir(), "missing-dir/product-101.png").getPath();
        // The target's directory does not exist, so saving fails even with permission granted,
        // which gives the save error rather than the permission error.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(ImageDownloader.ERROR_CODE_FAILED_SAVE_IMAGE, download(IMAGE, unwritable));
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(ImageDownloader.ERROR_CODE_FAILED_NO_PERMISSION_WRITE_STORAGE, download(IMAGE, unwritable));

        // With no active network the downloader reports no internet access. This check comes last
        // because it leaves the network off for the rest of this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(ImageDownloader.ERROR_CODE_FAILED_NO_INTERNET_ACCESS,
                download("https://api.shop.example:8080/images/no-such-image.png", target.getPath()));
    }

    @Test
    public void urlWithAQueryIsAskedForAsGiven() throws Exception {
        List<String> seen = new ArrayList<>();
        HttpServer server = recorder(seen);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/a.png?size=small&v=2";
            File target = new File(context().getCacheDir(), "a.png");
            assertTrue(ImageDownloader.downloadImageSynchronous(context(), url, target.getPath()));
            // The given query is kept as it is and is followed by the random parameter the
            // downloader adds. The trailing space separates the address from the empty body.
            assertEquals("/images/a.png?size=small&v=2&random=xx/ ", seen.get(0));
        } finally {
            server.stop(0);
        }
    }

    /** A server on a free port of this machine that answers {} and notes each request's address and body. */
    static HttpServer recorder(List<String> seen) throws IOException {
        // Port 0 has the system pick a free port; callers read it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The length 2 matches the two bytes of "{}" that are written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Starts a download and runs the main looper until its callback answers. */
    static String download(String url, String filePath) throws InterruptedException {
        final String[] answer = {null};
        ImageDownloader.downloadImageAsynchronous(context(), url, filePath, new ImageDownloader.ImageDownloaderCallback() {
            @Override
            public void onImageDownloadSuccess(String path, File file) {
                // Success becomes "written path" only if the file's path is the one asked for and
                // it holds data; otherwise it becomes "empty", so a wrong file fails the
                // comparison.
                answer[0] = file.getPath().equals(path) && file.length() > 0 ? "written " + path : "empty";
            }

            @Override
            public void onImageDownloadFailed(String error, Exception exception) {
                answer[0] = error;
            }
        });
        // Polls for up to about 10 s (100 rounds with 100 ms sleeps). If no callback ever fires,
        // this returns null.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer[0] == null) Thread.sleep(100);
        }
        return answer[0];
    }
}
