// Stand-in for MuPDF (com.artifex.mupdf.fitz): SeekableInputStream, a document source that can be
// read and repositioned, for documents too large to hold in memory.
package com.artifex.mupdf.fitz;

import java.io.IOException;

public interface SeekableInputStream {
    int SEEK_SET = 0;
    int SEEK_CUR = 1;
    int SEEK_END = 2;

    /** Reads up to b.length bytes; -1 at the end. */
    int read(byte[] b) throws IOException;

    /** Moves to offset from the start, the current position or the end (whence); returns the new position. */
    long seek(long offset, int whence) throws IOException;

    long position() throws IOException;
}
