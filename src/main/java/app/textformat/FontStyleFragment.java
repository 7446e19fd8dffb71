/*
 * Panel of three check boxes for bold, italic and underline, linked to the host activity through
 * FontStyleListener. Index 0 means bold, 1 italic and 2 underline. A click asks the host to toggle
 * the style at that index. refreshUI reads the host's boolean array and copies each value into the
 * matching box. findViewById wires up the boxes and calls refreshUI once, so the listener must
 * already have been set by onAttach.
 */
package app.textformat;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.LogUtils;

import mvp.base.BasePresenter;

public class FontStyleFragment extends MvpFragment implements View.OnClickListener {

    FontStyleListener listener;
    private CheckBox boldBox, italicBox, underlineBox;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        boldBox = (CheckBox) findViewById(R.id.iv_attr_bold);
        italicBox = (CheckBox) findViewById(R.id.iv_attr_italic);
        underlineBox = (CheckBox) findViewById(R.id.iv_attr_underline);
        boldBox.setOnClickListener(this);
        italicBox.setOnClickListener(this);
        underlineBox.setOnClickListener(this);
        refreshUI();
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_font_style;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before the superclass's onAttach, so a host of the wrong type fails before
        // the base class sees it.
        try {
            listener = (FontStyleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement OnFontSelectedListener");
        }
        super.onAttach(activity);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

        // A CheckBox flips its own checked state when clicked. This handler only passes the style
        // index on to the host.
        switch (v.getId()) {
            case R.id.iv_attr_bold:
                listener.toggleStyle(0);
                break;
            case R.id.iv_attr_italic:
                listener.toggleStyle(1);
                break;
            case R.id.iv_attr_underline:
                listener.toggleStyle(2);
                break;
        }
    }

    @Override
    public void refreshUI() {
        // A null array leaves every box unchanged. Entries past index 2 match no case, and a
        // shorter array updates only the leading boxes. Each value is also logged.
        boolean[] boo = listener.getStyles();
        if (boo != null) {
            for (int i = 0; i < boo.length; i++) {
                boolean value = boo[i];
                switch (i) {
                    case 0:
                        LogUtils.log("Bold:" + value);
                        if (value) {
                            boldBox.setChecked(true);
                        } else {
                            boldBox.setChecked(false);
                        }
                        break;
                    case 1:
                        LogUtils.log("Italic:" + value);
                        if (value) {
                            italicBox.setChecked(true);
                        } else {
                            italicBox.setChecked(false);
                        }
                        break;
                    case 2:
                        LogUtils.log("Underline:" + value);
                        if (value) {
                            underlineBox.setChecked(true);
                        } else {
                            underlineBox.setChecked(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Both methods use the same index order: 0 bold, 1 italic, 2 underline.
     */
    public interface FontStyleListener {
        public void toggleStyle(int mStyle);

        public boolean[] getStyles();
    }
}
