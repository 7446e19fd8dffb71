/*
 * The class is abstract but defines no abstract method. Each hook has an empty body, so a subclass
 * overrides only the events it needs.
 */
package listeners;

/**
 * Progress of one transfer of packets to the printer: started, how many packets in all, each
 * packet accepted, finished (with its result text) or failed. Every hook is optional.
 */
public abstract class PrintProgressListener {

    public void onStart() {
    }

    public void onTotal(long total) {
    }

    public void onProgress(long progress) {
    }

    public void onFinish(String result) {
    }

    public void onFailure() {
    }
}
