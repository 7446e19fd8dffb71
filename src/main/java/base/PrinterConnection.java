package base;

/**
 * A link to a printer over which commands are written; LanlavoBleManager writes them to the BLE
 * characteristic in MTU-sized pieces.
 */
public abstract class PrinterConnection {

    /**
     * @return true when the whole message was written
     */
    public abstract boolean sendData(byte[] message);
}
