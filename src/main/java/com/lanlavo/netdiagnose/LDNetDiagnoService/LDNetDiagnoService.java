/*
 * Runs on a new thread named net-diagnose: it writes the given details and the network type,
 * resolves the domain, then times a TCP connect to port 80 of each address. Every line goes
 * through output, which appends to log on that thread and posts the text to the main thread;
 * finish posts a copy of the whole log. The volatile cancelled flag is set from the caller's
 * thread and checked by the worker before each connect and again in every posted callback.
 */
package com.lanlavo.netdiagnose.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import netdiagnose.DiagnoseListener;

/**
 * Network diagnosis of one domain: reports the app and device details it was given, the network
 * type, the domain's DNS answers and a timed TCP connection (port 80) to each address. Runs on
 * its own thread; output reaches the listener on the main thread, line by line, then the whole
 * log at the end. cancel/stop end a run early (the log so far is not finished).
 */
public class LDNetDiagnoService {

    /**
     * Applies per address, so a connect that gets no reply waits up to 5 s; two such addresses add
     * about 10 s after DNS.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final String appName;
    private final String appVersion;
    private final String userId;
    private final String deviceId;
    private final String domain;
    private final String carrierName;
    private final String isoCountryCode;
    private final String mobileCountryCode;
    private final String mobileNetCode;
    private final DiagnoseListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    /**
     * volatile so a cancel from another thread is seen by the worker and by the main-thread
     * callbacks.
     */
    private volatile boolean cancelled;
    private boolean useNativeTrace;

    public LDNetDiagnoService(Context context, String appName, String appVersion, String userId, String deviceId,
                              String domain, String carrierName, String isoCountryCode,
                              String mobileCountryCode, String mobileNetCode, DiagnoseListener listener) {
        this.context = context;
        this.appName = appName;
        this.appVersion = appVersion;
        this.userId = userId;
        this.deviceId = deviceId;
        this.domain = domain;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    /**
     * Kept for callers that choose the traceroute method; this diagnosis does no traceroute.
     */
    public void setUseNativeTrace(boolean useNativeTrace) {
        this.useNativeTrace = useNativeTrace;
    }

    public void execute() {
        // Reset so a service stopped earlier can run again; each call starts its own thread.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "net-diagnose").start();
    }

    public void cancel(boolean mayInterrupt) {
        // Only sets the flag: the worker notices it before the next connect, while a connect
        // already running goes on until it succeeds or times out.
        cancelled = true;
    }

    public void stop() {
        cancelled = true;
    }

    private void diagnose() {
        output("Diagnosing domain " + domain + "...\n");
        output("App: " + appName + " " + appVersion + "\n");
        output("User: " + userId + "  Device: " + deviceId + "\n");
        output("Carrier: " + carrierName + " " + isoCountryCode + " MCC " + mobileCountryCode + " MNC " + mobileNetCode + "\n");
        output("Network: " + networkType() + "\n");
        InetAddress[] addresses;
        try {
            // Only the lookup is timed; an unresolvable name makes getAllByName throw, which ends
            // in the catch below.
            long start = System.currentTimeMillis();
            addresses = InetAddress.getAllByName(domain);
            long used = System.currentTimeMillis() - start;
            StringBuilder dns = new StringBuilder("DNS (" + used + "ms):");
            for (InetAddress address : addresses) {
                dns.append(' ').append(address.getHostAddress());
            }
            output(dns.append('\n').toString());
        } catch (Exception e) {
            output("DNS failed: " + e.getMessage() + "\n");
            // A failed lookup still finishes, so the listener gets the log ending with the failure
            // line; no connect is tried.
            finish();
            return;
        }
        for (InetAddress address : addresses) {
            // Returns without finish, so onDiagnoseFinished never fires for a cancelled run.
            if (cancelled) {
                return;
            }
            long start = System.currentTimeMillis();
            // try-with-resources closes each socket whether the connect succeeded or failed.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, 80), CONNECT_TIMEOUT_MS);
                output("Connect " + address.getHostAddress() + ":80 " + (System.currentTimeMillis() - start) + "ms\n");
            } catch (Exception e) {
                // A refused connection and a timeout both land here, told apart only by the
                // exception message.
                output("Connect " + address.getHostAddress() + ":80 failed: " + e.getMessage() + "\n");
            }
        }
        finish();
    }

    private String networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // manager or info may be null; both cases, and an unconnected network, give "not
        // connected".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "not connected" : info.getTypeName();
    }

    private void output(final String text) {
        // After a cancel nothing more is appended or posted.
        if (cancelled) {
            return;
        }
        log.append(text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancel may come after the post; the
                // listener may also be null.
                if (!cancelled && listener != null) {
                    listener.onDiagnoseOutput(text);
                }
            }
        });
    }

    private void finish() {
        // Copied on the worker so the main thread never reads the builder.
        final String text = log.toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onDiagnoseFinished(text);
                }
            }
        });
    }
}
