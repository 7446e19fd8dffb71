/*
 * Answers every request with a 404 from a JDK HttpServer on a loopback port. Each DownloadManager
 * callback is recorded in a list, and the main looper is polled until the first one arrives.
 */
package cn.lanlavo.international.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A download whose server answers with an error reports the failure once, on the main thread,
 * and leaves no file behind.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void errorAnswerReportsFailureAndWritesNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body, and closing the exchange ends the response, so the
            // client sees only the error status.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        final List<String> events = new ArrayList<>();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/words.pdf";
            // The final check looks in this temporary folder for words.pdf, the last segment of
            // the URL.
            DownloadManager.getInstance().download(url, folder.getRoot().getPath(), new DownloadManager.DownloadCallback() {
                @Override
                public void onDownloadSuccess(String filePath) {
                    events.add("success");
                }

                @Override
                public void onDownloading(int progress) {
                    events.add("progress");
                }

                @Override
                public void onDownloadFailed() {
                    events.add("failed");
                }
            });
            long end = System.currentTimeMillis() + 5000;
            // The loop stops at the first event or after five seconds; idling the main looper lets
            // callbacks posted there run.
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        // Exactly one event means no progress or success was reported alongside the failure.
        assertEquals(1, events.size());
        assertEquals("failed", events.get(0));
        assertFalse(new File(folder.getRoot(), "words.pdf").exists());
    }
}
