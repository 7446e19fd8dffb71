/*
 * Fragment that shows a single image file in a SubsamplingScaleImageView, taking the path from the
 * "filePath" argument set by newInstance.
 */
package app.scan2;

import android.graphics.PointF;
import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import mvp.base.BasePresenter;

public class ScanImageFragment extends MvpFragment {

    private String filePath;

    /**
     * The path goes into the arguments Bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ScanImageFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        ScanImageFragment pdfFragment = new ScanImageFragment();
        pdfFragment.setArguments(bundle);
        return pdfFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_image;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void findViewById() {
        // The path is read when the views are bound, so it has to be supplied through
        // newInstance's Bundle.
        if (getArguments() != null){
            filePath = getArguments().getString("filePath");
        }

        SubsamplingScaleImageView subsamplingScaleImageView = findViewById(R.id.scaleImageView);
        // The initial state is a scale of 0.9, a center at (0,0) and no rotation; the path string
        // is passed to ImageSource.uri.
        subsamplingScaleImageView.setImage(ImageSource.uri(filePath), new ImageViewState(0.9f,new PointF(0,0),SubsamplingScaleImageView.ORIENTATION_0));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {

    }


}
