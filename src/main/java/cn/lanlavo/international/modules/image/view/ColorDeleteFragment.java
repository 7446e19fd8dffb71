/*
 * Shows three toggle buttons (red, blue and color) and reports their combined on/off state to the
 * hosting context. When the fragment attaches, the host is kept as the callback if it implements
 * Callback2; when the views are looked up, each button's selected state is copied from the
 * callback so the buttons match the host. Each click flips one button and then sends all three
 * states through onSelectionChanged, so the host receives the full set rather than only the one
 * that changed.
 */
package cn.lanlavo.international.modules.image.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import mvp.base.BasePresenter;

/**黑白化 删除颜色外的图片颜色
 *
 */
public class ColorDeleteFragment extends MvpFragment implements View.OnClickListener{


    /**
     * Null when the host context does not implement Callback2; both places that use it check for
     * that first.
     */
    Callback2 callback;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static ColorDeleteFragment newInstance() {
        Bundle args = new Bundle();
        ColorDeleteFragment fragment = new ColorDeleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_del_color;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    private View redButton, blueButton, colorButton;

    @Override
    protected void findViewById() {
         redButton = findViewById(R.id.btnDelRed);
         blueButton = findViewById(R.id.btnDelBlue);
         colorButton = findViewById(R.id.btnDelColor);

        redButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        if (callback != null) {
            redButton.setSelected(callback.isRedSelected());
            blueButton.setSelected(callback.isBlueSelected());
            colorButton.setSelected(callback.isColorSelected());
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback2) {
            callback = (Callback2) context;
        }
    }

    /**
     * A click from any other id skips the switch but still reports all three states.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelRed: {
                redButton.setSelected(!redButton.isSelected());
            }
            break;
            case R.id.btnDelBlue: {
                blueButton.setSelected(!blueButton.isSelected());
            }
            break;
            case R.id.btnDelColor: {
                colorButton.setSelected(!colorButton.isSelected());
            }
            break;
        }
        if (callback!=null) {
            callback.onSelectionChanged(redButton.isSelected(),blueButton.isSelected(),colorButton.isSelected());
        }
    }

    /**
     * The host supplies the starting button states and receives every change.
     */
    public interface Callback2 {
        void onSelectionChanged(boolean red,boolean blue,boolean color);
        boolean isRedSelected();
        boolean isBlueSelected();
        boolean isColorSelected();
    }
}
