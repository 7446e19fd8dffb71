/*
 * Enforces on the stream itself the readlimit passed to mark. After a mark, reads and skips are
 * cut down to the bytes still allowed, and once that budget is used up they return -1 without
 * touching the wrapped stream. Because no more than readlimit bytes can be consumed past the mark,
 * a later reset stays valid. markLimit holds the remaining budget, and reset clears it again.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkAwareInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no mark is active and nothing is limited.
     */
    private int markLimit = Integer.MIN_VALUE;

    public MarkAwareInputStream(InputStream in) {
        super(in);
    }

    private long clampToLimit(long length) {
        long newLength = length;
        // A budget of 0 yields -1, which callers treat as end of stream; otherwise the request is
        // capped. Example: mark(10) followed by 4 bytes read leaves 6, so read(buf, 0, 100) asks
        // the wrapped stream for at most 6.
        switch (markLimit) {
            case 0:
                newLength = -1;
                break;
            case Integer.MIN_VALUE:
                break;
            default:
                if (length > markLimit) {
                    newLength = markLimit;
                }
        }

        return newLength;
    }

    private void updateLimit(long consumed) {
        // A -1 result consumed nothing, so it is not subtracted from the budget.
        if (markLimit != Integer.MIN_VALUE && consumed != -1) {
            markLimit -= consumed;
        }
    }

    @Override
    public int available() throws IOException {
        return markLimit == Integer.MIN_VALUE ? super.available() : Math.min(markLimit,
                super.available());
    }

    @Override
    public void mark(int readlimit) {
        super.mark(readlimit);
        markLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        int result = -1;
        if (clampToLimit(1) != -1) {
            result = super.read();
            updateLimit(1);
        }

        return result;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // After a reset the stream reads without any limit until the next mark.
        markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long result = -1;
        if ((byteCount = clampToLimit(byteCount)) != -1) {
            result = super.skip(byteCount);
            updateLimit(result);
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = -1;
        if ((byteCount = (int) clampToLimit(byteCount)) != -1) {
            result = super.read(buffer, byteOffset, byteCount);
            updateLimit(result);
        }

        return result;
    }
}
