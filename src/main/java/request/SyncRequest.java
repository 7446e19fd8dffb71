/*
 * A mutable pair of type and corpus sequence with plain getters and setters, both 0 until set;
 * subclasses add their own fields on top.
 */
package request;

/**
 * A file sync with the printer: the kind of data (type) and its corpus sequence, which for a plain
 * file download is the file's length.
 */
public class SyncRequest {
    private int type;
    private long corpusSeq;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCorpusSeq() {
        return corpusSeq;
    }

    public void setCorpusSeq(long corpusSeq) {
        this.corpusSeq = corpusSeq;
    }
}
