package printdata;

/**
 * Receives the print data that PrintDataSender hands on from its send thread, e.g. the printer
 * link that writes it out.
 */
public interface PrintDataCallback {
    void onData(byte[] data);
}
