/*
 * Mutable holder of the fields of one setting write; every field starts at zero or false, and each
 * setter stores its value as given, with no check of range or of how dataLength, offset and value
 * relate.
 */
package command;

/**
 * One setting written to the printer: the command, the setting's key, its value and where it goes
 * (offset, data length), with flags and whether the printer must acknowledge it.
 */
public class WordStudyRequest {
    /**
     * Plain ints: any packing into bytes, and any range a field must keep, is left to the code
     * that reads this holder.
     */
    private int command;
    private int key;
    private int dataLength;
    private int value;
    private int offset;
    private int flags;
    private boolean ack;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }
}
