/*
 * Serves four fixed bytes from an HTTP server on a loopback port and points an FTF FontModel at
 * that address, so FontModelLoader gets a download it cannot turn into a usable font. The callback
 * appends one word per outcome to a list. The main looper is pumped until an event arrives or five
 * seconds pass. Afterwards the list must hold a single failure, with no success and no cancel.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.font.select.DownloadCallback;
import cn.lanlavo.international.modules.font.m.FontModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A font that downloads but cannot be converted into a usable file is reported as failed, not as
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {

    @Test
    public void downloadedFontThatCannotBeConvertedFails() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the font URL is
        // built. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request, whatever its path, gets the same four-byte body with status 200.
            byte[] body = {0, 1, 0, 0};
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final List<String> events = new ArrayList<>();
        try {
            // an FTF font, which the engine converts to TTF; the converter fails here
            FontModel font = new FontModel();
            font.setFontId(31);
            font.setFontName("Round Hand");
            font.setFontFromType(1);
            font.path = "http://127.0.0.1:" + server.getAddress().getPort() + "/round.ftf";
            // load starts the download and reports through the callback. Only the kind of each
            // event is recorded, in arrival order.
            new FontModelLoader(font).load(new DownloadCallback<FontModel>() {
                @Override public void onProgress(int progress) { }
                @Override public void onSuccess(FontModel obj) { events.add("success"); }
                @Override public void onCancel() { events.add("cancel"); }
                @Override public void onFailure(String message) { events.add("failure"); }
            });
            long end = System.currentTimeMillis() + 5000;
            // Each pass sleeps 20 ms so the download can progress off the main thread, then idles
            // the main looper so any callback posted to it is delivered. The loop ends at the
            // first event or after 5000 ms.
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // stop(0) closes the server without waiting, and it runs even when the wait throws.
            server.stop(0);
        }
        // Comparing the printed list also catches a second event delivered in the same looper pass
        // as the first.
        assertEquals("[failure]", events.toString());
    }
}
