/*
 * Opens a document with MuPDF and renders single pages into Android bitmaps for printing. The
 * constructor picks a MIME type from the file extension and opens the document in one of two ways:
 * from an in-memory copy of at most 8 MB, or otherwise as a seekable stream. Both openBuffer and
 * openStream store the resulting core in pdfiumCore. Rendering reuses the bitmap, rotateBitmap and
 * holeAndLineBitmap fields across calls, so a returned bitmap is overwritten by the next render of
 * the same size; callers that keep it must copy it. After closePdf, render calls return null.
 */
package cn.lanlavo.international.modules.office.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.lanlavo.international.app.BaseApplication;

import com.artifex.mupdf.fitz.SeekableInputStream;
import com.artifex.mupdf.viewer.ContentInputStream;
import com.artifex.mupdf.viewer.MuPDFCore;

import app.AppConfig;
import defaults.DefaultValues;
import device.DeviceManager;
import app.util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class PdfHelper implements Serializable {
    private final static String TAG = "PdfHelper";
    /**
     * Set by openBuffer or openStream during construction and cleared by closePdf.
     */
    private MuPDFCore pdfiumCore;
    private final Context mContext;
    private String path;
    private Bitmap bitmap;
    private Bitmap rotateBitmap;
    /**
     * Read in the constructor and refreshed by initPdf after a correct password. openPdfBitmap
     * rejects any index at or past this count.
     */
    private int pageCount = 0;
    private int lastIndex = -1;
    private PdfRenderListener listener;

    /**
     * Strip height, hole radius and hole gaps, in the same units as
     * DefaultValues.getScaleFactor(). They are converted to pixels by the ratio in
     * openPdfBitmapWithHoleAndLine.
     */
    private final float HOLE_CONTENT_HEIGHT = 142f;
    private final float HOLE_RADIUS = 2.5f;
    private final float HOLE_SPACE_SMALL = 14f;
    private final float HOLE_SPACE_LARGE = 46f;
    /**
     * Reused output strip, rebuilt only when the needed width or height changes.
     */
    Bitmap holeAndLineBitmap;

    /**
     * An IOException while opening is rethrown unchecked. Opening uses the application's
     * ContentResolver, not the passed context.
     */
    public PdfHelper(Context context, String path) {
        File pdfFile = new File(path);
        long totalSize = pdfFile.length();
        try {
            String mimeType = getMimeType(path);
            pdfiumCore = openCore(Uri.fromFile(pdfFile), totalSize, mimeType);
            pageCount = pdfiumCore.countPages();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        mContext = context;
        this.path = path;
    }

    public static String getFileExtension(String fname) {
        if (fname == null) {
            return null;
        }
        // 46 is the char code of '.'. For example, "a/b.PDF" gives "PDF", while "file." and "file"
        // both give null.
        int point = fname.lastIndexOf(46);
        return (point < 0 || point >= fname.length() - 1) ? null : fname.substring(point + 1);
    }

    private String getMimeType(String fname) {
        String extension = getFileExtension(fname);
        String mimeType = null;
        if (extension != null) {
            // The extension is lowercased for the lookup. A missing or unknown extension leaves
            // the MIME type null, and it is passed to MuPDF as null.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Logs and returns null if MuPDF rejects the bytes; on success it also stores the core in
     * pdfiumCore.
     */
    private MuPDFCore openBuffer(byte buffer[], String magic) {
        try {
            pdfiumCore = new MuPDFCore(buffer, magic);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return pdfiumCore;
    }

    /**
     * Files of known size up to 8 MB, and streams of unknown size (negative size), are read into
     * memory. Larger files, truncated reads and out-of-memory cases fall back to streaming from
     * the ContentResolver.
     */
    private MuPDFCore openCore(Uri uri, long size, String mimetype) throws IOException {
        byte buffer[] = null;
        byte[] loaded;
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();

        try (InputStream is = cr.openInputStream(uri)) {
            int len = -1;

            if (is != null) {
                // For unknown size, one read fills up to 8 MB, then a single extra read() probes
                // for more data. If the buffer was full and more data remains, the buffer is
                // dropped.
                if (size < 0) {
                    /* net stream, size unknown... read to byte array */
                    int limit = 8 << 20; /* 8 MB */

                    buffer = new byte[limit];
                    len = is.read(buffer);
                    boolean atEnd = is.read() == -1;
                    if (len < 0 || (len == limit && !atEnd)) {
                        /* Stream is larger than buffer, can't handle it! */
                        buffer = null;
                    }

                } else if (size <= (8 << 20)) /* 8 MB */ {
                    /* else read exactly size bytes into a buffer */
                    buffer = new byte[(int) size];
                    // A single read call must return all size bytes; fewer is treated as
                    // truncation and sends the open down the stream path.
                    len = is.read(buffer);

                    if (len < 0 || len < size) {
                        /* Stream truncated for some reason. Give up! */
                        buffer = null;
                    }
                }

                /* if the buffer is oversized for some reason, realloc */
                if (buffer != null && buffer.length != len) {
                    byte[] copy = new byte[len];
                    System.arraycopy(buffer, 0, copy, 0, len);
                    buffer = copy;
                }
            }
            // An OutOfMemoryError while allocating or reading falls back to streaming. Other
            // errors, such as an IOException, propagate to the constructor.
            loaded = buffer;
        } catch (OutOfMemoryError e) {
            /* drop back to ContentResolver */
            Log.e(TAG, "", e);
            loaded = null;
        }
        // Without a buffer, ContentInputStream reads from the resolver on demand, using the size
        // given.
        return loaded != null ? openBuffer(loaded, mimetype) : openStream(new ContentInputStream(cr, uri, size), mimetype);
    }

    /**
     * Logs and returns null if MuPDF cannot open the stream; on success it also stores the core in
     * pdfiumCore.
     */
    private MuPDFCore openStream(SeekableInputStream stream, String mimetype) {
        try {
            pdfiumCore = new MuPDFCore(stream, mimetype);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return pdfiumCore;
    }

    /**
     * 关闭pdf文件资源
     */
    public void closePdf() {
        if (pdfiumCore != null) {
            // The field is cleared after destroying the core so a second close does nothing.
            // pageCount keeps its value, but rendering stops because of the null check.
            pdfiumCore.onDestroy();
            pdfiumCore = null;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPdfRenderListener(PdfRenderListener listener) {
    }

    public boolean initPdf(String password) {
        // Returns false when there is no core. pageCount is refreshed only when the password is
        // accepted.
        boolean passwordCorrect = isPasswordCorrect(password);
        if (passwordCorrect) {
            pageCount = pdfiumCore.countPages();
        }
        return passwordCorrect;
    }

    /**
     * 判断给定的密码是否正确
     */
    public boolean isPasswordCorrect(String password) {
        return pdfiumCore != null && pdfiumCore.authenticatePassword(password);
    }

    /**
     * 判断是否需要密码
     */
    public boolean needPassword() {
        return pdfiumCore != null && pdfiumCore.needsPassword();
    }

    /**
     * 获取指定页码最合适大小的bitmap对象
     *
     * @param pageIndex 页码
     * @param outWidth  目标宽
     */
    public Bitmap openPdfBitmap(final int pageIndex, int outWidth) {
        if (pdfiumCore == null) {
            return null;
        }
        // Index past the last page gives null.
        if (pageIndex >= pageCount) {
            return null;
        }
        ///取到pdf每页的实际大小
        PointF pdfSizeF = pdfiumCore.getPageSize(pageIndex);
        int pageWidth = (int) pdfSizeF.x;
        int pageHeight = (int) pdfSizeF.y;
        ///根据页宽以及目标宽，计算出合理的高
        int calculateHeight;
        // Height keeps the page's aspect ratio: a 600x800 page at outWidth 300 gives 400. A result
        // below 1 becomes 100 dp, and a page width of zero or less keeps the page height.
        if (pageWidth > 0) {
            calculateHeight = (int) (pageHeight * outWidth * 1f / pageWidth);
            if (calculateHeight < 1) {
                calculateHeight = DensityUtils.dipToPx(mContext, 100f);
            }
        } else {
            calculateHeight = pageHeight;
        }
        if (calculateHeight > 0 && outWidth > 0) {
            int calculateWidth;
            // For a landscape result, the height is set to outWidth and the width is scaled up by
            // the same factor, so the image is outWidth wide once rotated. For example, an 800x600
            // page at outWidth 400 gives a height of 300, a scale of 4/3, and a 533x400 render.
            if (outWidth > calculateHeight) {
                float scale = outWidth * 1f / calculateHeight;
                calculateWidth = (int) (outWidth * scale);
                calculateHeight = outWidth;
            } else {
                calculateWidth = outWidth;
            }
            // 计算出的宽不超过页宽时才使用计算出的尺寸
            if (calculateWidth <= pageWidth) {
                pageWidth = calculateWidth;
                pageHeight = calculateHeight;
            }
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != pageWidth || bitmap.getHeight() != pageHeight) {
                bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            }
            // Renders the whole page into the full bitmap area.
            pdfiumCore.drawPage(bitmap, pageIndex, pageWidth, pageHeight, 0, 0, pageWidth, pageHeight, null);
            if (bitmap.getWidth() > bitmap.getHeight()) {
                ///横向展示的图片需要旋转一下，这里旋转90度
                if (rotateBitmap == null || rotateBitmap.isRecycled() || rotateBitmap.getWidth() != bitmap.getHeight() || rotateBitmap.getHeight() != bitmap.getWidth()) {
                    rotateBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                }
                Canvas rotateCanvas = new Canvas(rotateBitmap);
                // The reused bitmap is filled with white before the page is drawn over it.
                rotateCanvas.drawColor(Color.WHITE);
                rotateCanvas.save();
                rotateCanvas.rotate(90);
                rotateCanvas.drawBitmap(bitmap, 0, -bitmap.getHeight(), null);
                rotateCanvas.restore();
                return rotateBitmap;
            } else {
                return bitmap;
            }
        } else {
            return null;
        }
    }


    public Bitmap openPdfBitmapWithHoleAndLine(int pageIndex, int width, boolean isNeedDivider, boolean isNeedHole) {
        // Draws the top divider as well, since isSkipFirst is false.
        return openPdfBitmapWithHoleAndLine(pageIndex, width, isNeedDivider, isNeedHole, false);
    }


    public Bitmap openPdfBitmapWithHoleAndLine(final int pageIndex, int width, boolean isNeedDivider, boolean isNeedHole, boolean isSkipFirst) {
        // Renders the page, shrinks it onto a strip HOLE_CONTENT_HEIGHT units tall, and adds
        // dashed dividers and six binding holes on the left as requested. With neither option, the
        // rendered page bitmap itself is returned.
        Bitmap sourceBitmap = openPdfBitmap(pageIndex, width);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }

        if (!isNeedHole && !isNeedDivider) {
            return sourceBitmap;
        }

        float paperWidth = DefaultValues.getScaleFactor();
        float printPaperWidth = DeviceManager.getInstance().getPrintPaperWidth();
        // Pixels per unit. For example, a 384-pixel-wide page with a paper width of 48 gives a
        // ratio of 8: a 1136-pixel strip, 20-pixel hole radius, and gaps of 112 and 368 pixels.
        float ratio = sourceBitmap.getWidth() / paperWidth;
        int holeContentHeight = (int) (HOLE_CONTENT_HEIGHT * ratio);
        float holeRadius = HOLE_RADIUS * ratio;
        float smallSpace = HOLE_SPACE_SMALL * ratio;
        float largeSpace = HOLE_SPACE_LARGE * ratio;
        float holeDiameter = holeRadius * 2;
        // The strip bitmap is reused only when its width and height match what this call needs.
        if (holeAndLineBitmap == null || holeAndLineBitmap.isRecycled() || holeAndLineBitmap.getWidth() != sourceBitmap.getWidth() || holeAndLineBitmap.getHeight() != holeContentHeight) {
            holeAndLineBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), holeContentHeight, AppConfig.bitmapConfig);
        }
        float bitmapScale = 0.9f;
        // The page is drawn at 90% size, or at 90% of the strip height if it is taller. A page
        // 2000 pixels tall on a 1136-pixel strip gets a scale of about 0.511.
        if (sourceBitmap.getHeight() > holeAndLineBitmap.getHeight()) {
            bitmapScale = 0.9f * holeAndLineBitmap.getHeight() / sourceBitmap.getHeight();
        }
        int scaleWidth = (int) (sourceBitmap.getWidth() * bitmapScale);
        int scaleHeight = (int) (sourceBitmap.getHeight() * bitmapScale);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        DashPathEffect dottedLineEffect = new DashPathEffect(new float[]{4, 4}, 0);
        linePaint.setPathEffect(dottedLineEffect);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
        float startX = 0;
        // sideGap is half the gap between the paper width and the printable width, in pixels;
        // when it is narrower than one hole the holes and page move right.
        float sideGap = (printPaperWidth - paperWidth) / 2 * ratio;
        if (sideGap < holeDiameter) {
            //边距过窄时，增加左侧偏移
            startX = holeDiameter - sideGap + holeRadius;
        }
        Canvas holeAndLineCanvas = new Canvas(holeAndLineBitmap);
        holeAndLineCanvas.drawColor(Color.WHITE);
        holeAndLineCanvas.save();
        // Because the canvas is scaled, the draw position below is divided by bitmapScale so the
        // page lands at leftWidth pixels.
        holeAndLineCanvas.scale(bitmapScale, bitmapScale);

        int leftWidth;
        // If the scaled page fits in the width to the right of the hole area, it is centred there;
        // otherwise it is aligned to the strip's right edge.
        if (scaleWidth < (holeAndLineBitmap.getWidth() - startX - holeRadius - holeDiameter)) {
            leftWidth = (int) (startX + ((holeAndLineBitmap.getWidth() - startX - holeRadius - holeDiameter) - scaleWidth) / 2);
        } else {
            leftWidth = holeAndLineBitmap.getWidth() - scaleWidth;
        }

        // The vertical offset centres the scaled page in the strip.
        holeAndLineCanvas.drawBitmap(sourceBitmap, leftWidth / bitmapScale, (holeAndLineBitmap.getHeight() - scaleHeight) * 1f / 2 / bitmapScale, null);


        // Restoring the canvas means the dividers and holes are drawn at pixel size, not at
        // bitmapScale.
        holeAndLineCanvas.restore();

        if (isNeedDivider) {
            //在纸带首部添加分隔线
            if (!isSkipFirst) {
                holeAndLineCanvas.drawLine(0, 1, holeAndLineBitmap.getWidth(), 1, linePaint);
            }
            //在纸带尾部添加分隔线
            holeAndLineCanvas.drawLine(0, holeAndLineBitmap.getHeight() - 1, holeAndLineBitmap.getWidth(), holeAndLineBitmap.getHeight() - 1, linePaint);
        }
        if (isNeedHole) {
            //在纸带左边画装订孔
            holeAndLineCanvas.drawCircle(startX, holeDiameter + holeRadius, holeRadius, linePaint);

            holeAndLineCanvas.drawCircle(startX, holeDiameter * 2 + smallSpace + holeRadius, holeRadius, linePaint);

            holeAndLineCanvas.drawCircle(startX, holeDiameter * 3 + smallSpace * 2 + holeRadius, holeRadius, linePaint);

            holeAndLineCanvas.drawCircle(startX, holeDiameter * 4 + smallSpace * 2 + largeSpace + holeRadius, holeRadius, linePaint);

            holeAndLineCanvas.drawCircle(startX, holeDiameter * 5 + smallSpace * 3 + largeSpace + holeRadius, holeRadius, linePaint);

            holeAndLineCanvas.drawCircle(startX, holeDiameter * 6 + smallSpace * 4 + largeSpace + holeRadius, holeRadius, linePaint);
        }
        // The shared strip field is returned, so the next call with the same size overwrites it.
        return holeAndLineBitmap;
    }

    public interface PdfRenderListener {
    }
}
