/*
 * Offers two image actions, crop and rotate, as two clickable views that call the callbacks passed
 * to newInstance. It has no presenter, since createPresenter returns null, and no view setup
 * beyond the two listeners. Both callbacks are called directly on click, so they must be non-null
 * before either view can be clicked.
 */
package app.editor.text;

import android.view.View;

import app.callback5.CropListener;
import app.callback5.Dismissable;
import mvp.base.BasePresenter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

public class ImageOperationFragment extends MvpFragment implements View.OnClickListener {

    private Dismissable rotateCallback;
    private CropListener cropCallback;

    public static ImageOperationFragment newInstance(Dismissable rotateCallback, CropListener cropCallback) {
        ImageOperationFragment fragment = new ImageOperationFragment();
        fragment.setRotateCallback(rotateCallback);
        fragment.setCropCallback(cropCallback);
        return fragment;
    }

    public void setCropCallback(CropListener cropCallback) {
        this.cropCallback = cropCallback;
    }

    public void setRotateCallback(Dismissable rotateCallback) {
        this.rotateCallback = rotateCallback;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_editor_image_operation;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cut_fragment_editor_image_operation:
                // The cut view triggers the crop callback.
                cropCallback.onCrop();
                break;
            case R.id.tv_rotate_fragment_editor_image_operation:
                // The rotate view calls dismiss on the rotate callback.
                rotateCallback.dismiss();
                break;
        }
    }

    @Override
    protected void setListener() {
        // Only these two views get listeners, because onClick handles just their two ids.
        this.findViewById(R.id.tv_rotate_fragment_editor_image_operation).setOnClickListener(this);
        this.findViewById(R.id.tv_cut_fragment_editor_image_operation).setOnClickListener(this);
    }
}
