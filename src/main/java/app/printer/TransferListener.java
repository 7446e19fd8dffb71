package app.printer;

/**
 * An implementation must supply all four transfer stages; none has a default.
 */
public interface TransferListener {

    void onFinished();

    void onStarted(long total);

    void onProgress(long progress, long total);

    void onFailed();

}
