// Stand-in for MuPDF's viewer (com.artifex.mupdf.viewer): MuPDFCore, an open PDF document whose
// pages can be counted, measured (in points) and drawn into a bitmap; a document locked with a
// password has no pages until authenticatePassword is given the right one. Parsing and rendering
// are handed to Apache PDFBox.
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.artifex.mupdf.fitz.SeekableInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MuPDFCore {

    private byte[] bytes;
    private PDDocument document;
    private PDFRenderer renderer;

    /** Opens a document held in memory; magic is its MIME type or extension. */
    public MuPDFCore(byte[] buffer, String magic) throws IOException {
        // The magic argument is ignored and the bytes are always parsed as PDF by PDFBox, unlike
        // MuPDF, which uses magic to pick the document handler (PDF, XPS, EPUB and others).
        open(buffer);
    }

    public MuPDFCore(SeekableInputStream stream, String magic) throws IOException {
        // The whole stream is copied into memory before parsing and magic is ignored, unlike
        // MuPDF, which opens the document on the seekable stream and reads from it as needed.
        stream.seek(0, SeekableInputStream.SEEK_SET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        int n;
        while ((n = stream.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        open(out.toByteArray());
    }

    private void open(byte[] bytes) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        this.bytes = bytes;
        try {
            document = Loader.loadPDF(bytes);
            renderer = new PDFRenderer(document);
        } catch (InvalidPasswordException e) {
            document = null;
        }
    }

    /** True while the document is locked by a password. */
    public synchronized boolean needsPassword() {
        return document == null && bytes != null;
    }

    /** Unlocks the document; true when the password opens it (or it has none). */
    public synchronized boolean authenticatePassword(String password) {
        if (document != null) {
            return true;
        }
        if (bytes == null) {
            return false;
        }
        try {
            document = Loader.loadPDF(bytes, password);
            renderer = new PDFRenderer(document);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** Width and height of a page in points, as displayed (page rotation applied). */
    public synchronized PointF getPageSize(int pageNum) {
        PDPage page = document.getPage(pageNum);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        return turned ? new PointF(box.getHeight(), box.getWidth()) : new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws the page scaled to pageW x pageH pixels; the part at (patchX, patchY) of size
     * patchW x patchH goes to the top left of the bitmap, on white.
     */
    public synchronized void drawPage(Bitmap bm, int pageNum, int pageW, int pageH,
                                      int patchX, int patchY, int patchW, int patchH, Object cookie) {
        // The cookie is ignored, so a drawing cannot be aborted or its progress watched, unlike
        // MuPDF, where a Cookie passed to drawPage lets another thread cancel the render.
        int width = Math.min(patchW, bm.getWidth());
        int height = Math.min(patchH, bm.getHeight());
        if (width <= 0 || height <= 0) {
            return;
        }
        PointF size = getPageSize(pageNum);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            BufferedImage page = renderer.renderImage(pageNum, pageW / size.x, ImageType.RGB);
            graphics.drawImage(page, -patchX, -patchY, pageW, pageH, null);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot draw page " + pageNum, e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bm.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public synchronized void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
                // closing a read-only document has nothing to lose
            }
            document = null;
            renderer = null;
        }
        bytes = null;
    }
}
