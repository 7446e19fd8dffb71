/*
 * Adds three packet fields to SyncRequest's type and corpus sequence. Only getters are declared,
 * so these fields keep their defaults (0, false) unless set from outside this class.
 */
package request;

/**
 * A word book sync sent in packets: how many packets in all, which one this is and whether more
 * follow.
 */
public class BookSyncRequest extends SyncRequest {
    private int totalPackets;
    private long packetSeq;
    private boolean isContinue;

    public int getTotalPackets() {
        return totalPackets;
    }

    public long getPacketSeq() {
        return packetSeq;
    }

    public boolean isContinue() {
        return isContinue;
    }
}
