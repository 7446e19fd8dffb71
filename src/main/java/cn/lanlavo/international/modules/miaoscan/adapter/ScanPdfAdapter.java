/*
 * Displays the pages of one PDF or other MuPDF-readable document as a list of bitmaps, where each
 * adapter item is a zero-based page index. openFile must run first: it stores the path, opens a
 * MuPDFCore through openFromUri and caches the page count. openFromUri holds documents of up to 8
 * MB in memory and streams larger ones. convert then renders each bound page on a background task
 * through renderPage, which shares the single core field and reopens the document from the stored
 * path if release has cleared it.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.BitmapUtils;

import com.artifex.mupdf.fitz.SeekableInputStream;
import com.artifex.mupdf.viewer.ContentInputStream;
import com.artifex.mupdf.viewer.MuPDFCore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import task.AsyncTaskRunner;

import app.util.DensityUtils;

public class ScanPdfAdapter extends BaseQuickAdapter<Integer, BaseViewHolder>
{
    private static final String TAG = "ScanPdfAdapter";
    /**
     * Shared by every render; it is null before openFile and after release, and renderPage reopens
     * it from path in that case.
     */
    private MuPDFCore core;
    /**
     * Pixel width every page is rendered at; the height follows the page's aspect ratio.
     */
    private int targetWidth = 1000;
    private String path;
    private int pageCount;

    public ScanPdfAdapter(List<Integer> data) {
        super(R.layout.adapter_scan_pdf, data);
    }

    /**
     * Looks the MIME type up from the path's extension, lowercased; it returns null when there is
     * no extension or no known mapping, and the result is passed to MuPDF as its format hint.
     */
    private String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    /**
     * Both open helpers store the new core in the field and return it; if the constructor throws,
     * they log it, leave the field unchanged and return null.
     */
    private MuPDFCore openFromBytes(byte buffer[], String magic)
    {
        try { core = new MuPDFCore(buffer, magic); }
        catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return core;
    }

    /**
     * Prefers an in-memory buffer and falls back to a seekable content stream whenever no complete
     * buffer could be read.
     */
    private MuPDFCore openFromUri(Uri uri, long fileSize, String mimeType) throws IOException
    {
        ContentResolver cr = BaseApplication.getInstance().getContentResolver();
        InputStream is;
        // small documents are read fully into memory, larger ones are streamed
        byte buffer[] = null;
        try {
            is = cr.openInputStream(uri);
            if (is != null) {
                try {
                    int len = -1;
                    // Unknown size: a single read fills at most 8 MB, and the buffer is dropped if
                    // that read returns nothing, or fills all 8 MB while another byte still
                    // follows.
                    if (fileSize < 0) {
                        int capacity = 8*1024*1024;
                        buffer = new byte[capacity];
                        len = is.read(buffer);
                        boolean hasMore = is.read() != -1;
                        if (len < 0 || (len == capacity && hasMore))
                            buffer = null;
                    } else if (fileSize <= 8*1024*1024) {
                        // Known size up to 8 MB: a single read must return the whole file,
                        // otherwise the buffer is dropped and the document is streamed instead.
                        buffer = new byte[(int) fileSize];
                        len = is.read(buffer);
                        if (len < 0 || len < fileSize)
                            buffer = null;
                    }
                    // Only the unknown-size path can get here with a short read; a 3 MB stream,
                    // for example, leaves a 3 MB copy of the 8 MB buffer.
                    if (buffer != null && buffer.length != len)
                    {
                        byte[] trimmed = new byte[len];
                        System.arraycopy(buffer, 0, trimmed, 0, len);
                        buffer = trimmed;
                    }
                } finally {
                    is.close();
                }
            }
        } catch (java.lang.OutOfMemoryError e) {
            // Running out of memory while buffering is not fatal; the document is then streamed
            // instead.
            Log.e(TAG, "", e);
            buffer = null;
        }

        if (buffer != null)
            return openFromBytes(buffer, mimeType);

        return openFromStream(new ContentInputStream(cr, uri, fileSize), mimeType);
    }

    private MuPDFCore openFromStream(SeekableInputStream stream, String magic)
    {
        try { core = new MuPDFCore(stream, magic); }
        catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return core;
    }

    /**
     * Frees the native document; later renders reopen it from the stored path.
     */
    public void release()
    {
        if (core != null)
        {
            core.onDestroy();
            core = null;
        }
    }

    /**
     * Rendering runs off the main thread, so the page index is stored as a tag first and checked
     * again before the bitmap is shown.
     */
    @Override
    protected void convert(BaseViewHolder holder, final Integer position) {
        final ImageView imageView = holder.getView(R.id.scaleImageView);
        imageView.setTag(R.id.scaleImageView, position);
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<Bitmap>() {

            @Override
            public Bitmap doInBackground() {
                return renderPage(position, targetWidth);
            }

            @Override
            public void onSuccess(Bitmap result) {
                // A recycled row may have been rebound to another page meanwhile; the stale bitmap
                // is then discarded.
                if (!position.equals(imageView.getTag(R.id.scaleImageView)))
                    return;
                imageView.setImageBitmap(result);
            }
        });

        // Shows a one-based counter, e.g. index 0 of 12 pages reads "1/12".
        holder.setText(R.id.tvCount, (position + 1) + "/" + pageCount);
    }

    public int getPageCount()
    {
        return pageCount;
    }

    /**
     * Opens the document and caches its page count; an IOException is rethrown unchecked.
     */
    public void openFile(String path)
    {
        this.path = path;
        File file = new File(path);
        String mimeType = getMimeType(path);
        try
        {
            core = openFromUri(Uri.fromFile(file), file.length(), mimeType);
            pageCount = core.countPages();
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for an index past the last page; otherwise the bitmap is always portrait or
     * square.
     */
    public Bitmap renderPage(int index, int width)
    {
        if (core == null)
            openFile(path);
        if (index >= pageCount)
            return null;

        PointF pageSize = core.getPageSize(index);
        int h = (int)pageSize.y;
        int w = (int)pageSize.x;

        if (w > 0)
        {
            // Scales the height to the target width, e.g. a 595×842 page at width 1000 gives h =
            // 842·1000/595 = 1415; a result under 1 falls back to 100 dp.
            h = (int)(h * width * 1.f / w);
            if (h < 1)
                h = DensityUtils.dp2px(mContext, 100f);
        }
        // The bitmap is 10 rows taller than the drawn area, and drawPage fills only the top
        // width×h patch.
        Bitmap bitmap = Bitmap.createBitmap(width, h + 10, Bitmap.Config.ARGB_8888);
        core.drawPage(bitmap, index,
                width, h, 0, 0, width, h, null);
        h = bitmap.getHeight();
        w = bitmap.getWidth();
        // A page that still comes out wider than tall is turned 90 degrees so the list shows it
        // upright.
        if (h > 0 && 1.f * w / h > 1.f)
            bitmap = BitmapUtils.rotate(bitmap, 90, true);

        return bitmap;
    }
}
