/*
 * Hosts a two-tab editing panel, a filter list and an adjustment panel, and regenerates a filtered
 * preview of the host's image whenever a setting changes. The chosen filter key and the
 * brightness, contrast and detail values live in this fragment's fields. They are seeded from the
 * FilterHost in findViewById, shared with whichever child fragment is shown through anonymous
 * callbacks, and updated by that child. Each change calls refreshPreview, which reports the
 * settings to the host and then, on a background task, loads the image, crops it to the host's
 * points and filters it before handing the bitmap to showResult. setCallback must run before the
 * view is built for the seeding to happen.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import imaging.BitmapBatchProcessor;
import task.AsyncTaskRunner;
import mvp.base.BasePresenter;
import crop.BitmapCropper;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

public class ScanFilterFragment extends MvpFragment implements View.OnClickListener {
    private View filterLine;
    private View adjustLine;
    private TextView tvFilter;
    private TextView tvAdjust;
    /**
     * The child fragment now shown; its type decides whether a tab tap must replace it.
     */
    BaseFragment currentFragment;
    FilterHost callback;
    String filterName;
    /**
     * Defaults used when no host is set; they match the adjust panel's reset values.
     */
    int brightness = 50;
    int contrast = 50;
    int detail = 100;

    public interface FilterHost {
        String getImageSource();

        void applyParams(String filterName, int brightness, int contrast, int detail);

        void showResult(Bitmap filtered);

        String getFilterName();

        int getBrightness();

        int getContrast();

        Point[] getPoints();

        int getId();

        void close();
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_scan_filter;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        if (callback != null) {
            brightness = callback.getBrightness();
            contrast = callback.getContrast();
            // The detail value is read from the host's getId.
            detail = callback.getId();
            filterName = callback.getFilterName();
        }
        findViewById(R.id.btnFilter).setOnClickListener(this);
        findViewById(R.id.btnAdjust).setOnClickListener(this);
        filterLine = findViewById(R.id.filterLine);
        adjustLine = findViewById(R.id.adjustLine);
        filterLine.setVisibility(View.VISIBLE);
        adjustLine.setVisibility(View.GONE);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        tvAdjust = (TextView) findViewById(R.id.tvAdjust);
        tvFilter.setSelected(true);
        tvAdjust.setSelected(false);
        findViewById(R.id.btnClose).setOnClickListener(this);
        // The filter tab is the initial tab, so its child is created here with a listener that
        // reads and writes this fragment's filterName.
        FilterListFragment filterListFragment = FilterListFragment.newInstance().setCallback(new FilterListFragment.FilterSelectListener() {
            @Override
            public void onFilterSelected(String name) {
                filterName = name;
                refreshPreview();
            }

            @Override
            public String getFilterKey() {
                return filterName;
            }
        });
        replaceFragment(currentFragment = filterListFragment, 0, 0);
    }

    @Override
    protected void finishUI() {

    }


    public static ScanFilterFragment newInstance() {
        Bundle args = new Bundle();
        ScanFilterFragment fragment = new ScanFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                callback.close();
                break;
            case R.id.btnFilter:
                filterLine.setVisibility(View.VISIBLE);
                adjustLine.setVisibility(View.GONE);
                tvFilter.setSelected(true);
                tvAdjust.setSelected(false);
                // A new child is created only when switching from the other tab, so repeated taps
                // on the active tab keep its current state.
                if (!(currentFragment instanceof FilterListFragment)) {
                    FilterListFragment filterListFragment = FilterListFragment.newInstance().setCallback(new FilterListFragment.FilterSelectListener() {
                        @Override
                        public void onFilterSelected(String name) {
                            filterName = name;
                            refreshPreview();
                        }

                        @Override
                        public String getFilterKey() {
                            return filterName;
                        }
                    });
                    replaceFragment(currentFragment = filterListFragment, 0, 0);
                }
                break;
            case R.id.btnAdjust:
                filterLine.setVisibility(View.GONE);
                adjustLine.setVisibility(View.VISIBLE);
                tvFilter.setSelected(false);
                tvAdjust.setSelected(true);
                if (!(currentFragment instanceof ScanAdjustFragment)) {
                    // Each new adjust panel reads its starting values from this fragment's fields,
                    // so it reopens showing the last applied settings rather than the host's
                    // originals.
                    ScanAdjustFragment adjustFragment = ScanAdjustFragment.newInstance().setCallback(new ScanAdjustFragment.AdjustCallback() {
                        @Override
                        public void applyAdjust(int brightness, int contrast, int detail) {
                            ScanFilterFragment.this.brightness = brightness;
                            ScanFilterFragment.this.contrast = contrast;
                            ScanFilterFragment.this.detail = detail;
                            refreshPreview();
                        }

                        @Override
                        public int getContrast() {
                            return contrast;
                        }

                        @Override
                        public int getBrightness() {
                            return brightness;
                        }

                        @Override
                        public int getId() {
                            return detail;
                        }
                    });
                    replaceFragment(currentFragment = adjustFragment, 0, 0);
                }
                break;
        }
    }


    public void refreshPreview() {
        if (callback == null) return;
        // The host receives the settings synchronously, before the slower preview work starts.
        callback.applyParams(filterName, brightness, contrast, detail);
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // Load and interruption failures are printed, and the task then returns null.
                Bitmap bitmap = null;
                try {
                    bitmap = GlideImageLoader.loadBitmap(callback.getImageSource());
                    // applyFilter can itself return null when the source is missing or recycled,
                    // or return the uncropped source when there are no points.
                    Bitmap filtered = applyFilter(bitmap, callback.getPoints(), filterName, brightness, contrast, detail);
                    return filtered;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Bitmap result) {
                callback.showResult(result);
            }
        });

    }

    /**
     * Crops src to the points, then applies either the adjustment values or a preset filter,
     * chosen by the key's index in filterKeys. Index 0 (ORIGIN), or -1 for an unknown or null key,
     * takes the adjustment path. Any higher index is shifted down by one, so "BRIGHTENUP" (1)
     * passes 0 and "GRAYMODEL" (4) passes 3 to applyScanFilter. On success src is recycled and the
     * processed bitmap is returned; if the preset filter returns null, src is returned unrecycled
     * instead.
     */
    private Bitmap applyFilter(Bitmap src, Point[] points, String filterName, int brightness, int contrast, int detail) {
        if (src == null || src.isRecycled()) return null;
        // Without crop points the source is returned untouched
        if (points == null) return src;
        Bitmap dst = BitmapCropper.crop(src, points);
        Bitmap result;
        int filterIndex = Arrays.asList(FilterListFragment.FilterNameTable.filterKeys).indexOf(filterName);
        if (filterIndex <= 0) {
            result = BitmapBatchProcessor.adjustScanImage(dst, brightness, contrast, detail);
        } else {
            filterIndex--;
            // The preset filter receives a mutable ARGB_8888 copy of the cropped bitmap.
            result = BitmapBatchProcessor.applyScanFilter(dst.copy(Bitmap.Config.ARGB_8888, true), filterIndex);
            if (result == null) return src;
        }
        src.recycle();
        return result;
    }

    public ScanFilterFragment setCallback(FilterHost callback) {
        this.callback = callback;
        return this;
    }
}
