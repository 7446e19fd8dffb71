/*
 * Adds five fields to SyncRequest's type and corpus sequence. With only getters declared, each
 * keeps its default (0 or false) unless it is filled from outside this class.
 */
package request;

/**
 * A word study sync: how many words, the week sequence, study time, round and whether it is a
 * revision.
 */
public class WordStudyRequest extends SyncRequest {
    private int count;
    private int weekSeq;
    private int time;
    private int round;
    private boolean revise;

    public int getCount() {
        return count;
    }

    public int getWeekSeq() {
        return weekSeq;
    }

    public int getTime() {
        return time;
    }

    public int getRound() {
        return round;
    }

    public boolean isRevise() {
        return revise;
    }
}
