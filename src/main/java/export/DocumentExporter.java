/*
 * Each writer first reserves a timestamped path in the export folder through newExportFile, then
 * streams its content there and hands back the absolute path. Any IO or library failure is logged
 * and turned into null rather than thrown. Text goes out as UTF-8, and readTextFile decodes it the
 * same way. PDFs are built with iText: textToPdf draws lines with the first usable system font,
 * and imagesToPdf puts one scaled image on each page. mergeImagesToJpg stacks decoded bitmaps and
 * reuses saveBitmapAsJpg to store the result; no state is kept between calls.
 */
package export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import app.config3.AppConstants;
import cn.lanlavo.international.utils.LogUtils;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes scan results out as files (JPG, TXT, PDF) in the export folder and reads text files
 * back. Each writer returns the new file's path, or null when the file could not be written.
 */
public class DocumentExporter {

    /** Fonts tried for PDF text, so Chinese and other non-Latin scans keep their characters. */
    private static final String[] SYSTEM_FONTS = {
            "/system/fonts/NotoSansCJK-Regular.ttc,0",
            "/system/fonts/DroidSansFallback.ttf",
            "/system/fonts/DroidSansFallbackFull.ttf"
    };

    /**
     * Only builds the path; the file itself is created by the caller's stream. The name is scan_
     * plus the current time in milliseconds and the extension, as in scan_<millis>.pdf.
     */
    private static File newExportFile(String extension) {
        File dir = new File(AppConstants.StoragePaths.rootDir, "export");
        // exists is checked first because mkdirs also returns false when the folder is already
        // there; null here means the folder could not be made.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "scan_" + System.currentTimeMillis() + "." + extension);
    }

    public static String saveBitmapAsJpg(Bitmap bitmap) {
        File file = newExportFile("jpg");
        // The path is reserved before the input check, so the export folder can be created even
        // for a null bitmap.
        if (bitmap == null || file == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; when the bitmap fails to encode, the method reports null instead
            // of a path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.log("saveBitmapAsJpg failed: " + e.getMessage());
            return null;
        }
    }

    public static String saveTextFile(String text) {
        File file = newExportFile("txt");
        if (text == null || file == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Encoded as UTF-8, the charset readTextFile decodes with.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.log("saveTextFile failed: " + e.getMessage());
            return null;
        }
    }

    public static String readTextFile(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 8 KB chunks into memory and decodes only once at the end, so a multi-byte
            // character split across two chunks still comes out whole.
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.log("readTextFile failed: " + e.getMessage());
            return null;
        }
    }

    private static Font textFont() {
        for (String name : SYSTEM_FONTS) {
            // The CJK entry ends in ",0", the index inside the font collection. The suffix is cut
            // off for the existence check but kept in the name handed to BaseFont.
            String fileName = name.contains(",") ? name.substring(0, name.indexOf(',')) : name;
            if (new File(fileName).exists()) {
                try {
                    // Identity-H encoding with the font embedded, so any glyph the font holds is
                    // written and shows on readers that lack the font. A font that fails to load
                    // is logged and the next one is tried.
                    return new Font(BaseFont.createFont(name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED), 12);
                } catch (Exception e) {
                    LogUtils.log("font not usable: " + name);
                }
            }
        }
        // Last resort: iText's built-in Helvetica, which covers Latin text only.
        return new Font(Font.HELVETICA, 12);
    }

    /**
     * A4 pages holding the text, one paragraph per line.
     */
    public static String textToPdf(String text) {
        File file = newExportFile("pdf");
        if (text == null || file == null) {
            return null;
        }
        // A4 with 48-point margins on every side.
        Document document = new Document(PageSize.A4, 48, 48, 48, 48);
        try (OutputStream out = new FileOutputStream(file)) {
            // The writer must be bound to the document before open, or nothing reaches the stream.
            PdfWriter.getInstance(document, out);
            document.open();
            Font font = textFont();
            // The -1 limit keeps trailing empty strings, so "a\n\nb\n" yields four lines: a,
            // empty, b, empty.
            for (String line : text.split("\n", -1)) {
                // An empty paragraph takes no height, so a blank line is written as a single space
                // to keep its gap.
                document.add(new Paragraph(line.isEmpty() ? " " : line, font));
            }
            // Closing the document writes the PDF out; this must happen before try-with-resources
            // closes the stream.
            document.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.log("textToPdf failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * One A4 page per image, the image scaled to fit the page; missing paths are skipped.
     */
    public static String imagesToPdf(List<String> paths) {
        File file = newExportFile("pdf");
        if (paths == null || file == null) {
            return null;
        }
        // No margins, so a scaled image can cover the whole page.
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        try (OutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            int pages = 0;
            for (String path : paths) {
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Image image = Image.getInstance(path);
                // Aspect ratio is kept: an image twice the page's width and height comes out
                // exactly page size.
                image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                image.setAlignment(Image.ALIGN_CENTER);
                // newPage on a page with no content does nothing in iText, so the first image
                // lands on page one rather than after a blank page.
                document.newPage();
                document.add(image);
                pages++;
            }
            // A list with no existing file gives null instead of a path.
            if (pages == 0) {
                return null;
            }
            document.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.log("imagesToPdf failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The images stacked top to bottom on white, as wide as the widest, in one JPG.
     */
    public static String mergeImagesToJpg(List<String> paths) {
        if (paths == null) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        int width = 0;
        int height = 0;
        for (String path : paths) {
            // Null paths and files BitmapFactory cannot decode are skipped without stopping the
            // merge.
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                width = Math.max(width, bitmap.getWidth());
                height += bitmap.getHeight();
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }
        // Width is the widest image and height is the sum: 800x600 and 600x400 give an 800x1000
        // canvas.
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Narrower images are centred: in the example above, the 600-wide one is drawn at x
            // 100, y 600.
            canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, top, null);
            top += bitmap.getHeight();
            // Each source is recycled right after drawing, so its pixel memory can be freed while
            // the merge goes on.
            bitmap.recycle();
        }
        // Stored through the same JPG writer; the merged bitmap is recycled only after compress
        // has finished reading it.
        String path = saveBitmapAsJpg(merged);
        merged.recycle();
        return path;
    }
}
