// Stand-in for MuPDF's viewer (com.artifex.mupdf.viewer): ContentInputStream, a SeekableInputStream
// over a content URI; seeking back reopens the content and skips forward.
package com.artifex.mupdf.viewer;

import android.content.ContentResolver;
import android.net.Uri;

import com.artifex.mupdf.fitz.SeekableInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ContentInputStream implements SeekableInputStream {

    private final ContentResolver resolver;
    private final Uri uri;
    private long length;
    private InputStream input;
    private long position;

    public ContentInputStream(ContentResolver resolver, Uri uri, long size) throws IOException {
        this.resolver = resolver;
        this.uri = uri;
        this.length = size;
        reopen();
    }

    private void reopen() throws IOException {
        if (input != null) {
            input.close();
        }
        input = resolver.openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        position = 0;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int n = input.read(b);
        if (n > 0) {
            position += n;
        } else if (length < 0) {
            length = position;
        }
        return n;
    }

    @Override
    public long seek(long offset, int whence) throws IOException {
        long target;
        switch (whence) {
            case SEEK_CUR:
                target = position + offset;
                break;
            case SEEK_END:
                if (length < 0) {
                    byte[] buffer = new byte[16384];
                    while (read(buffer) > 0) {
                        // reads to the end to learn the length
                    }
                }
                target = length + offset;
                break;
            default:
                target = offset;
                break;
        }
        if (target < position) {
            reopen();
        }
        while (position < target) {
            long skipped = input.skip(target - position);
            if (skipped <= 0) {
                break;
            }
            position += skipped;
        }
        return position;
    }

    @Override
    public long position() {
        return position;
    }
}
