/*
 * Shows a PDF file as swipeable pages and can also render single pages to large bitmaps. initView
 * reads the path from the arguments and opens two readers on it: a PdfHelper that feeds the pager,
 * and a separate PdfRenderer used only by renderPage. findViewById then wires the ViewPager, but
 * only if the path is non-empty and the helper opened, and defers creating the adapter until the
 * pager has been measured. Page changes update currentPage and are reported through the
 * PageStateListener. onDestroy closes both readers, taking the same lock as renderPage.
 */
package cn.lanlavo.international.modules.a4office;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.viewpager.widget.ViewPager;

import app.AppConfig;
import app.listener.PageStateListener;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.a4office.adapter.PdfPagerAdapter;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.office.util.PdfHelper;
import mvp.base.BasePresenter;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OfficePreviewFragment extends MvpFragment {
    private static String PATH_KEY = "TAG_PATH";
    private static String SHOW_DIVIDER_KEY = "TAG_IS_SHOW_DIVIDER";
    private static String SHOW_BINDING_HOLE_KEY = "TAG_IS_SHOW_BINDING_AND_HOLE";
    private ViewPager viewPager;
    private PdfPagerAdapter pageAdapter;
    private boolean pdfReady;
    private String path;
    private boolean showDivider;
    private boolean showBindingAndHole;
    private PdfRenderer pdfRenderer;
    /**
     * Zero-based index of the page last selected in the pager.
     */
    private int currentPage = 0;
    /**
     * Shared output for landscape pages in renderPage. Each later landscape render of the same
     * size draws over it, so a returned landscape bitmap stays valid only until the next call.
     */
    private Bitmap rotatedBitmap;
    private PageStateListener previewCallback;
    private PdfHelper pdfHelper;

    /**
     * Only the path goes into the arguments, so the divider and binding-hole flags read in
     * initView fall back to false. The callback is kept in a field, not in the bundle.
     */
    public static OfficePreviewFragment newInstance(String path, PageStateListener previewCallback) {
        Bundle bundle = new Bundle();
        bundle.putString(PATH_KEY, path);
        OfficePreviewFragment fragment = new OfficePreviewFragment();
        fragment.setArguments(bundle);
        fragment.setPreviewCallback(previewCallback);
        return fragment;
    }

    public OfficePreviewFragment() {
    }

    /**
     * Posted from findViewById so that the pager already has a measured width, which the adapter
     * uses for every page. The path argument is the file name only; the adapter uses it as its
     * cache-key prefix.
     */
    private void loadAdapter(String path) {
        pageAdapter = new PdfPagerAdapter(pdfHelper, path, viewPager.getMeasuredWidth());
        viewPager.setAdapter(pageAdapter);
        if (previewCallback != null) {
            previewCallback.onLoadFinish();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {
    }

    /**
     * Converts the zero-based currentPage to a one-based number; before any page change this
     * returns 1.
     */
    public int getCurrentPageNumber() {
        return currentPage + 1;
    }

    /**
     * Returns 0 when initView stopped early on an empty path, because pdfHelper is then never
     * created.
     */
    public int getPageCount() {
        if (pdfHelper == null)
            return 0;
        else
            return pdfHelper.getPageCount();
    }

    /**
     * Returns null when the renderer failed to open or the index is out of range. Synchronized so
     * that onDestroy cannot close the renderer in the middle of a render.
     */
    public synchronized Bitmap renderPage(int index) {
        if (pdfRenderer != null && index >= 0 && index < pdfRenderer.getPageCount()) {
            Bitmap bitmap;
            PdfRenderer.Page page = pdfRenderer.openPage(index);
            boolean isRotate = (page.getWidth() > page.getHeight());
            float scale = page.getHeight() * 1.0f / page.getWidth();
            int width, height;
            if (isRotate) {
                width = 10521;
                height = 7440;
            } else {
                width = 7440;
                height = 10521;
            }
            // Worked example for an 800x600 page: isRotate is true, so width is 10521 and height
            // is 7440, and scale is 0.75. bitmapScale is about 1.414, which exceeds scale, so
            // height becomes ceil(10521 × 0.75) = 7891. The result is a 10521x7891 bitmap, which
            // the block below turns upright.
            float bitmapScale = width * 1.0f / height;
            if (bitmapScale > scale) {
                height = (int) Math.ceil(width * scale);
            } else if (bitmapScale < scale) {
                width = (int) Math.ceil(height / scale);
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // With a null transform, PdfRenderer scales the page content to fill the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            // PdfRenderer allows only one open page at a time, so the page must be closed before
            // the next call opens another.
            page.close();
            // Landscape output is rotated into a portrait bitmap
            if (bitmap.getWidth() > bitmap.getHeight()) {
                boolean isReuseBitmap = false;
                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    isReuseBitmap = true;
                    // The old rotated bitmap is reused only if its dimensions are the new bitmap's
                    // dimensions swapped.
                    isReuseBitmap &= rotatedBitmap.getWidth() == bitmap.getHeight();
                    isReuseBitmap &= rotatedBitmap.getHeight() == bitmap.getWidth();
                }
                if (!isReuseBitmap) {
                    rotatedBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), AppConfig.bitmapConfig);
                }
                Canvas rotatedCanvas = new Canvas(rotatedBitmap);
                rotatedCanvas.drawColor(Color.WHITE);
                rotatedCanvas.save();
                // Rotating 90 degrees clockwise about the origin, with the source drawn at (0,
                // −h), maps each source point (x, y) to (h − y, x). The image therefore fills the
                // h-by-w target exactly.
                rotatedCanvas.rotate(90);
                rotatedCanvas.drawBitmap(bitmap, 0, -bitmap.getHeight(), null);
                rotatedCanvas.restore();
                bitmap = rotatedBitmap;
            }
            return bitmap;
        }
        return null;
    }

    public void goToPage(int index) {
        // The index is zero-based. Out-of-range values, and a pager that was never set up, are
        // ignored; the jump is made without animation.
        if (viewPager != null && index >= 0 && index < getPageCount()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void setPreviewCallback(PageStateListener previewCallback) {
        this.previewCallback = previewCallback;
    }

    @Override
    protected int initLayout() {
        return R.layout.a4office_fragment_office_preview_software;
    }

    @Override
    protected void findViewById() {
        // Depends on initView having already set path and pdfReady. If either check fails,
        // viewPager stays null and no listener callback fires.
        if (!TextUtils.isEmpty(path) && pdfReady) {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    if (previewCallback != null) {
                        previewCallback.onPageChange(position + 1, OfficePreviewFragment.this.getPageCount());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            String[] namePart = path.split("/");
            // A path made only of slashes, such as "/", splits into an empty array; in that case
            // finishUI is called and nothing is wired.
            if (namePart.length == 0) {
                finishUI();
                return;
            }
            String name = namePart[namePart.length - 1];
            viewPager.post(()->{
                loadAdapter(name);
            });
            // These callbacks fire straight away with the page count from pdfHelper, before the
            // posted adapter is attached.
            if (previewCallback != null) {
                previewCallback.initFinish(getPageCount());
                previewCallback.onPageChange(1, getPageCount());
            }
        }
    }

    @Override
    protected void initView() {
        path = getArguments().getString(PATH_KEY);
        if (TextUtils.isEmpty(path)) {
            showToast(R.string.data_exception);
            return;
        }
        showDivider = getArguments().getBoolean(SHOW_DIVIDER_KEY, false);
        showBindingAndHole = getArguments().getBoolean(SHOW_BINDING_HOLE_KEY, false);
        pdfHelper = new PdfHelper(mContext, path);
        pdfReady = pdfHelper.initPdf("");
        // If PdfRenderer rejects the descriptor, the descriptor is closed and the error rethrown.
        // A rethrown IOException is only printed, which leaves pdfRenderer null so renderPage
        // returns null. A RuntimeException propagates out of initView. Once constructed, the
        // renderer owns the descriptor and closes it itself.
        try {
            ParcelFileDescriptor fis = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                pdfRenderer = new PdfRenderer(fis);
            } catch (IOException | RuntimeException e) {
                fis.close();
                throw e;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfHelper != null) {
            pdfHelper.closePdf();
        }
        // Closed under the lock of renderPage, which the print runs off the main thread, so no
        // page is open when the renderer closes.
        synchronized (this) {
            if (pdfRenderer != null) {
                pdfRenderer.close();
                pdfRenderer = null;
            }
        }
    }
}
