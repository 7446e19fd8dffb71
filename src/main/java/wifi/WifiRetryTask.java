/*
 * Package-private Runnable whose run does nothing.
 */
package wifi;

class WifiRetryTask implements Runnable {
    WifiRetryTask() {
    }

    public void run() {
    }
}
