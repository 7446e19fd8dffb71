/*
 * Renders one PDF page at a time into an ImageView inside a zoom layout, and exports chosen pages
 * as image files for printing. initView reads the path and options from the arguments and opens
 * the document with the password. findViewById continues only if that open succeeded, then
 * measures the first page and renders the current one after layout. Paging and applyDisplayOptions
 * all go through renderPage, which checks the index, resets zoom and reports a one-based page
 * number to the listener. Both export methods render each page at the image view's width, save it,
 * and add a white spacer image between pages when neither divider nor binding holes are shown.
 */
package app.office.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.office.util.PdfHelper;
import cn.lanlavo.international.modules.office.widget.ZoomLayout;

import app.util.DensityUtils;

import device.DeviceManager;

import mvp.base.BasePresenter;

import pager2.PageChangeListener;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import imagefile.BitmapFileUtils;

public class PdfPreviewFragment extends MvpFragment {
    /**
     * Set from the first page in measurePageSize and 0 until that succeeds; bitmapWidth follows
     * the same rule.
     */
    private int bitmapHeight;
    private ImageView imageView;
    private PdfHelper pdfHelper;
    /**
     * These are the argument keys shared by newInstance and initView.
     */
    private static String argPath = "TAG_PATH";
    private static String argDevice = "TAG_CURRENT_DEV";
    private static String argShowDivider = "TAG_IS_SHOW_DIVIDER";
    private static String argShowBindingAndHole = "TAG_IS_SHOW_BINDING_AND_HOLE";
    private static String argPassword = "TAG_PASSWORD";
    private String filePath = null;
    private boolean showDivider = false;
    private boolean showBindingAndHole = false;
    private int deviceType;
    private String password;
    private int bitmapWidth = 0;
    /**
     * Set to 10 dp in initView; it is both the height of the spacer bitmap and the value
     * getSplitHeight reports when a split is used.
     */
    private int dividerHeight;
    /**
     * The spacer is cached across pages and rebuilt only when it is missing, recycled, or a
     * different width from the page just rendered.
     */
    private Bitmap blankBitmap = null;
    private PageChangeListener pageListener = null;
    /**
     * Zero-based; it changes only after a page renders successfully, so a failed or out-of-range
     * move leaves it unchanged.
     */
    private int currentPageIndex = 0;
    private ZoomLayout zoomLayout = null;
    /**
     * Holds the result of initPdf; when false, findViewById skips all view setup.
     */
    private boolean pdfReady = false;

    public static PdfPreviewFragment newInstance(String filePath, PageChangeListener pageChangeListener, int deviceType, boolean showDivider, boolean showBindingAndHole, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(argPath, filePath);
        bundle.putInt(argDevice, deviceType);
        bundle.putBoolean(argShowDivider, showDivider);
        bundle.putBoolean(argShowBindingAndHole, showBindingAndHole);
        bundle.putString(argPassword, password);
        PdfPreviewFragment pdfPreviewFragment = new PdfPreviewFragment();
        pdfPreviewFragment.setArguments(bundle);
        pdfPreviewFragment.setPageChangeListener(pageChangeListener);
        return pdfPreviewFragment;
    }

    /**
     * Produces a white strip as wide as the page and dividerHeight tall; for example, a 576 px
     * page with 10 dp converting to 20 px gives a 576×20 bitmap.
     */
    private Bitmap createBlankBitmap(int width) {
        Bitmap blank = Bitmap.createBitmap(width, this.dividerHeight, Bitmap.Config.ARGB_8888);
        new Canvas(blank).drawColor(Color.WHITE);
        return blank;
    }

    /**
     * Returns null and changes nothing when a view or the helper is missing or the index falls
     * outside 0 to pageCount−1, which makes paging past either end a no-op. On success it displays
     * the page at the image view's current width.
     */
    private Bitmap renderPage(int pageIndex) {
        ZoomLayout zoomLayout;
        PdfHelper pdfHelper;
        if (this.imageView == null || (zoomLayout = this.zoomLayout) == null || (pdfHelper = this.pdfHelper) == null || pageIndex < 0 || pageIndex >= pdfHelper.getPageCount()) {
            return null;
        }
        Bitmap page = this.pdfHelper.openPdfBitmapWithHoleAndLine(pageIndex, this.imageView.getWidth(), this.showDivider, this.showBindingAndHole);
        if (page == null) {
            return null;
        }
        this.imageView.setImageBitmap(page);
        zoomLayout.resetZoom();
        this.currentPageIndex = pageIndex;
        PageChangeListener pageChangeListener = this.pageListener;
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(pageIndex + 1, this.pdfHelper.getPageCount());
        }
        return page;
    }

    /**
     * Renders page 0 with the current flags only to read its size; the result is not displayed.
     */
    private void measurePageSize() {
        if (this.pdfHelper == null || this.imageView == null || this.pdfHelper.getPageCount() <= 0) {
            return;
        }
        Bitmap firstPage = this.pdfHelper.openPdfBitmapWithHoleAndLine(0, this.imageView.getWidth(), this.showDivider, this.showBindingAndHole);
        if (firstPage != null) {
            this.bitmapWidth = firstPage.getWidth();
            this.bitmapHeight = firstPage.getHeight();
        }
    }

    /**
     * Each file name combines the prefix, page number, tag and current milliseconds, for example
     * "OfficePrint3HoleAndLine" plus the time plus ".bin" for page 3. An IOException yields null,
     * which makes the callers abort.
     */
    private String saveBitmapToFile(Bitmap bitmap, int printWidth, int pageNumber, String tag) {
        try {
            return BitmapFileUtils.saveBitmap("OfficePrint" + pageNumber + tag + System.currentTimeMillis() + ".bin", bitmap, false, printWidth);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts the zero-based index to the one-based number that the listener and the export
     * methods use.
     */
    public int getCurrentPageNumber() {
        return this.currentPageIndex + 1;
    }

    public int getPageCount() {
        PdfHelper pdfHelper = this.pdfHelper;
        if (pdfHelper == null) {
            return 0;
        }
        return pdfHelper.getPageCount();
    }

    public int getBitmapHeight() {
        return this.bitmapHeight;
    }

    public int getBitmapWidth() {
        return this.bitmapWidth;
    }

    /**
     * Page numbers in pageNumbers are one-based. Returns null if the view is gone, the activity
     * closes, or any render or save fails; a partial list is never returned.
     */
    public List<String> exportSelectedPages(List<Integer> pageNumbers) {
        if (this.imageView == null) {
            return null;
        }
        int printWidth = DeviceManager.getInstance().getPrintWidth();
        ArrayList paths = new ArrayList();
        // Pages are visited in document order, and membership is checked with contains, so the
        // output follows document order whatever order pageNumbers has. An empty pageNumbers list
        // yields an empty list.
        for (int i = 1; i <= getPageCount(); i++) {
            if (isActivityGone()) {
                return null;
            }
            if (pageNumbers.contains(Integer.valueOf(i))) {
                Bitmap page = this.pdfHelper.openPdfBitmapWithHoleAndLine(i - 1, this.imageView.getWidth(), this.showDivider, this.showBindingAndHole);
                if (page == null) {
                    return null;
                }
                String pagePath = saveBitmapToFile(page, printWidth, i, "HoleAndLine");
                if (pagePath == null) {
                    return null;
                }
                paths.add(pagePath);
                // blank separator between pages when neither divider nor binding holes are drawn
                if (i != pageNumbers.get(pageNumbers.size() - 1).intValue() && !this.showBindingAndHole && !this.showDivider) {
                    Bitmap bitmap = this.blankBitmap;
                    if (bitmap == null || bitmap.isRecycled() || this.blankBitmap.getWidth() != page.getWidth()) {
                        this.blankBitmap = createBlankBitmap(page.getWidth());
                    }
                    String blankPath = saveBitmapToFile(this.blankBitmap, printWidth, i, "splitImgPath");
                    if (blankPath == null) {
                        return null;
                    }
                    paths.add(blankPath);
                }
            }
        }
        return paths;
    }

    /**
     * Exports the inclusive one-based range from firstPage to lastPage; an invalid range returns null. The final
     * argument is true for every page except the first in the range.
     */
    public List<String> exportPageRange(int firstPage, int lastPage) {
        if (firstPage > lastPage || firstPage < 1 || lastPage > getPageCount()) {
            return null;
        }
        int printWidth = DeviceManager.getInstance().getPrintWidth();
        ArrayList paths = new ArrayList();
        int pageNumber = firstPage;
        while (pageNumber <= lastPage) {
            if (isActivityGone()) {
                return null;
            }
            // The extra flag is false only for the first page of the range.
            Bitmap page = this.pdfHelper.openPdfBitmapWithHoleAndLine(pageNumber - 1, this.imageView.getWidth(), this.showDivider, this.showBindingAndHole, pageNumber != firstPage);
            if (page == null) {
                return null;
            }
            String pagePath = saveBitmapToFile(page, printWidth, pageNumber, "HoleAndLineByRange");
            // An empty path counts as a failure here, as well as null.
            if (TextUtils.isEmpty(pagePath)) {
                return null;
            }
            paths.add(pagePath);
            // Every page except lastPage is followed by a spacer when both options are off. For
            // example, the range 2 to 4 gives five paths: p2, spacer, p3, spacer, p4.
            if (pageNumber != lastPage && !this.showBindingAndHole && !this.showDivider) {
                Bitmap bitmap = this.blankBitmap;
                if (bitmap == null || bitmap.isRecycled() || this.blankBitmap.getWidth() != page.getWidth()) {
                    this.blankBitmap = createBlankBitmap(page.getWidth());
                }
                String blankPath = saveBitmapToFile(this.blankBitmap, printWidth, pageNumber, "splitImgPathByRange");
                if (TextUtils.isEmpty(blankPath)) {
                    return null;
                }
                paths.add(blankPath);
            }
            pageNumber++;
        }
        return paths;
    }

    /**
     * Returns 0 only when both divider and binding holes are on; in every other case it returns
     * dividerHeight.
     */
    public int getSplitHeight() {
        return (this.showBindingAndHole && this.showDivider) ? 0 : this.dividerHeight;
    }

    /**
     * Both export loops check this before each page, so closing the host stops an export midway
     * with a null result.
     */
    public boolean isActivityGone() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * At the last page renderPage rejects the index, so nothing changes.
     */
    public void nextPage() {
        renderPage(this.currentPageIndex + 1);
    }

    public void previousPage() {
        renderPage(this.currentPageIndex - 1);
    }

    public void refreshCurrentPage() {
        renderPage(this.currentPageIndex);
    }

    /**
     * When the path is empty or the PDF failed to open, the views stay null, so renderPage and
     * exportSelectedPages return null. onReady fires right after posting, before the first render
     * has run.
     */
    @Override
    protected void findViewById() {
        if (TextUtils.isEmpty(this.filePath) || !this.pdfReady) {
            return;
        }
        this.zoomLayout = (ZoomLayout) findViewById(R.id.layout_zoom);
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        this.imageView = imageView;
        // wait for layout so the image view has its width
        imageView.post(new Runnable() {
            @Override
            public void run() {
                PdfPreviewFragment.this.measurePageSize();
                PdfPreviewFragment pdfPreviewFragment = PdfPreviewFragment.this;
                pdfPreviewFragment.renderPage(pdfPreviewFragment.currentPageIndex);
            }
        });
        PageChangeListener pageChangeListener = this.pageListener;
        if (pageChangeListener != null) {
            pageChangeListener.onReady();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.office_fragment_preview_software;
    }

    @Override
    protected void initView() {
        // The arguments are read without a null check because newInstance always sets them. An
        // empty path returns here with pdfHelper still null, which makes getPageCount return 0.
        String path = getArguments().getString(argPath);
        this.filePath = path;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.showDivider = getArguments().getBoolean(argShowDivider, false);
        this.showBindingAndHole = getArguments().getBoolean(argShowBindingAndHole, false);
        this.deviceType = getArguments().getInt(argDevice, 81);
        this.password = getArguments().getString(argPassword, "");
        this.pdfHelper = new PdfHelper(this.mContext, this.filePath);
        this.dividerHeight = DensityUtils.dpToPx(this.mContext, 10.0f);
        // Opening is attempted with the password, which defaults to an empty string when absent.
        this.pdfReady = this.pdfHelper.initPdf(this.password);
    }

    @Override
    protected void setListener() {
    }

    /**
     * Measures again with the new flags, so the reported bitmap size matches what is drawn, and
     * then redraws the current page.
     */
    public void applyDisplayOptions(boolean showDivider, boolean showBindingAndHole) {
        this.showDivider = showDivider;
        this.showBindingAndHole = showBindingAndHole;
        measurePageSize();
        renderPage(this.currentPageIndex);
    }

    /**
     * The bitmap is detached from the view before the helper is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        PdfHelper pdfHelper = this.pdfHelper;
        if (pdfHelper != null) {
            pdfHelper.closePdf();
        }
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageListener = pageChangeListener;
    }
}
