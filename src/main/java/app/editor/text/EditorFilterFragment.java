/*
 * Hosts three tabs (filter, brightness, and rotate/crop) over one container and swaps a new child
 * fragment into that container whenever a tab is clicked. The callbacks stored through the setters
 * are not used here; each is handed to the child built for its tab, so they must be set before
 * that tab is clicked or the child receives null. setListener wires the tabs and then clicks the
 * filter tab, so filter is the first selection and it needs findViewById to have filled the tab
 * fields.
 */
package app.editor.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adjust.BrightnessFragment;
import app.callback5.CropListener;
import app.callback5.Dismissable;
import app.callback5.FilterTypeView;
import app.callback5.ItemPickCallback;
import app.callback5.ListItemView;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;

/**
 * 滤镜、亮度和旋转调整选项
 */
public class EditorFilterFragment extends BaseFragment implements View.OnClickListener {

    private View filterTab, brightnessTab, rotateTab;

    private FilterTypeView filterCallback;
    private ListItemView brightnessCallback;
    private ItemPickCallback cropCallback;
    private Dismissable rotateCallback;
    private CropListener imageCallback;
    /**
     * Width given to the filter child: the screen width minus 58 dp. For example, on a 1080 px
     * screen where dp2px turns 58 dp into 174 px, it is 906.
     */
    private int containerWidth;

    public void setCropCallback(ItemPickCallback cropCallback) {
        this.cropCallback = cropCallback;
    }

    public void setImageCallback(CropListener imageCallback) {
        this.imageCallback = imageCallback;
    }

    public void setBrightnessCallback(ListItemView brightnessCallback) {
        this.brightnessCallback = brightnessCallback;
    }

    public void setFilterCallback(FilterTypeView filterCallback) {
        this.filterCallback = filterCallback;
    }

    public void setRotateCallback(Dismissable rotateCallback) {
        this.rotateCallback = rotateCallback;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void initView() {
        // Computed here rather than at click time so every filter child built later gets the same
        // value.
        containerWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 58);
    }


    @Override
    protected void findViewById() {
        filterTab = this.findViewById(R.id.ll_filter_fragment_editor_editor_filter_label);
        brightnessTab = this.findViewById(R.id.ll_brightness_fragment_editor_editor_filter_label);
        rotateTab = this.findViewById(R.id.ll_rotate_fragment_editor_editor_filter_label);
    }

    @Override
    protected void setListener() {
        filterTab.setOnClickListener(this);
        brightnessTab.setOnClickListener(this);
        rotateTab.setOnClickListener(this);
        // Goes through onClick, so the filter child is placed in the container as soon as the
        // listeners exist.
        filterTab.performClick();
    }

    @Override
    public void onClick(View v) {
        // Each case marks exactly one tab selected and puts a fresh child in the same container,
        // replacing whatever the previous tab showed.
        switch (v.getId()) {
            case R.id.ll_filter_fragment_editor_editor_filter_label:
                filterTab.setSelected(true);
                brightnessTab.setSelected(false);
                rotateTab.setSelected(false);
                // Fully qualified because the filter child is a different class that shares this
                // class's simple name; it alone receives containerWidth.
                replaceFragment(editor.filter.EditorFilterFragment.newInstance(filterCallback, containerWidth), R.id.fl_container_fragment_editor_editor_filter_label, 0, 0);
                break;
            case R.id.ll_brightness_fragment_editor_editor_filter_label:
                filterTab.setSelected(false);
                brightnessTab.setSelected(true);
                rotateTab.setSelected(false);
                // The brightness child gets both the brightness and the crop callbacks.
                replaceFragment(BrightnessFragment.newInstance(brightnessCallback, cropCallback), R.id.fl_container_fragment_editor_editor_filter_label, 0, 0);

                break;
            case R.id.ll_rotate_fragment_editor_editor_filter_label:
                filterTab.setSelected(false);
                brightnessTab.setSelected(false);
                rotateTab.setSelected(true);
                // The rotate tab shows ImageOperationFragment, which calls the rotate callback and
                // the image (crop) callback when its views are clicked.
                replaceFragment(ImageOperationFragment.newInstance(rotateCallback, imageCallback), R.id.fl_container_fragment_editor_editor_filter_label, 0, 0);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the view is kept in mView and returned after initUI.
        mView = inflater.inflate(R.layout.fragment_editor_filter_label, null);
        initUI();
        return mView;
    }
}
