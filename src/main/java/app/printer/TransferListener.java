package app.printer;

/**
 * An implementation must supply all five transfer stages; none has a default.
 */
public interface TransferListener {

    void onStart();

    void onChunk(long size);

    void onProgress(long total, long size);

    void onComplete();

}
