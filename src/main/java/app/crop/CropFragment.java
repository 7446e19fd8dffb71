/*
 * Fragment with a toolbar of crop, rotate, filter and confirm controls that passes each tap to the
 * host activity through three callback interfaces. onAttach binds the activity as those listeners.
 * onCreateView inflates the layout once and reuses it afterwards. The shared clickListener routes
 * each click by its view id.
 */
package app.crop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import app.callback5.CropListener;
import app.callback5.Dismissable;
import app.callback5.Refreshable;

public class CropFragment extends BaseFragment {

    private Dismissable rotateListener;// rotate image

    private Refreshable filterListener;// filter

    private CropListener cropListener;// crop image

    private ImageView rotateImage;

    private View filterLayout;

    private View brightnessLayout;

    private View confirmLayout;

    private GPUImageUtils.FilterType filterType = GPUImageUtils.FilterType.ORIGINAL;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Clicks are dispatched by view id. Confirm removes this fragment, the other cases
            // call the matching activity callback, and an id with no case does nothing.
            switch (view.getId()){
                case R.id.layout_filter:
                    filterListener.refresh();
                    break;
                case R.id.layout_confirm:
                    removeFragment(CropFragment.this, 0, 0);
                    break;
                case R.id.iv_image_rotate:
                    rotateListener.dismiss();
                    break;
                case R.id.iv_image_crop:
                    cropListener.onCrop();
                    break;
            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        filterLayout.setOnClickListener(clickListener);
        brightnessLayout.setOnClickListener(clickListener);
        confirmLayout.setOnClickListener(clickListener);
        rotateImage.setOnClickListener(clickListener);
        // The crop button is not kept in a field, so it is looked up here; it must exist in
        // fragment_crop.
        findViewById(R.id.iv_image_crop).setOnClickListener(clickListener);
    }

    @Override
    protected void findViewById() {
        filterLayout = findViewById(R.id.layout_filter);
        brightnessLayout = findViewById(R.id.layout_brightness);
        confirmLayout = findViewById(R.id.layout_confirm);
        // The confirm control is made visible every time the views are bound.
        confirmLayout.setVisibility(View.VISIBLE);
        rotateImage = findViewById(R.id.iv_image_rotate);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Dismissable, Refreshable and CropListener. A failed
        // cast is rethrown as a ClassCastException whose message starts with the activity's class
        // name.
        try {
            rotateListener = (Dismissable) activity;
            filterListener = (Refreshable) activity;
            cropListener = (CropListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName() +
                    " must implement OnImageRotateListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // An existing mView is detached from its previous parent and reused, so initUI runs only
        // the first time. Any exception thrown while detaching is printed and ignored.
        if (mView != null) {
            try {
                if (mView.getParent() != null) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mView = inflater.inflate(R.layout.fragment_crop, container, false);
            initUI();
        }
        return mView;
    }
}
