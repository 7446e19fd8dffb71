/*
 * Shows a text style panel. Its bold, italic and underline buttons pass each tap to the host
 * activity through FontStyleView.selectStyle with index 0, 1 or 2, and other rows replace the
 * panel with the font-size, alignment or bubble style panel. Font size and alignment come in
 * through the arguments and go out unchanged in each new Bundle. finishUI copies the three button
 * states back into txtAttrs in the same index order. The host must implement FontStyleView, and
 * findViewById also hands it the three buttons.
 */
package app.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback5.FontStyleView;
import app.textstyle.TextStyleFragment;
import app.view2.ViewHost;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.widget.SelectButton;

public class TextAttrFragment extends BaseFragment {
    private View fontsLayout, alignLayout, bubbleLayout, confirmLayout;
    private SelectButton boldButton, italicButton, underlineButton;
    //回调函数：
    private FontStyleView attrListener;
    private int fontSize = 20;
    private int alignDirection = 3;
    /**
     * Index 0 bold, 1 italic, 2 underline, the same indexes passed to selectStyle and written by
     * finishUI.
     */
    private boolean[] txtAttrs = {false, false, false};   //参数：字型及样式
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click gets a fresh Bundle. Only the navigation cases fill it, using the keys
            // that the sibling panels' initView reads.
            Bundle bundle = new Bundle();
            BaseFragment frag;
            switch (v.getId()) {
                case R.id.layout_fonts:  //字号
                    frag = new FontSizeFragment();
                    bundle.putInt("fontSize", fontSize);
                    bundle.putInt("alignDirection", alignDirection);
                    bundle.putBooleanArray("txtAttrs", txtAttrs);
                    frag.setArguments(bundle);
                    replaceFragment(frag, 0, 0);
                    break;
                case R.id.layout_align:  //对齐
                    frag = new TextAlignFragment();
                    bundle.putInt("fontSize", fontSize);
                    bundle.putInt("alignDirection", alignDirection);
                    bundle.putBooleanArray("txtAttrs", txtAttrs);
                    frag.setArguments(bundle);
                    replaceFragment(frag, 0, 0);
                    break;
                case R.id.layout_bubble:  //版式
                    TextStyleFragment styleFragment = new TextStyleFragment();
                    bundle.putInt("fontSize", fontSize);
                    bundle.putInt("alignDirection", alignDirection);
                    bundle.putBooleanArray("txtAttrs", txtAttrs);
                    styleFragment.setArguments(bundle);
                    replaceFragment(styleFragment, 0, 0);
                    break;
                case R.id.layout_confirm:
                    removeFragment(TextAttrFragment.this, 0, 0);
                    boolean hostActivity = mActivity instanceof ViewHost;
                    break;
                case R.id.iv_attr_bold:  //加粗
                    // This fragment does not toggle the button itself. It hands the tapped button
                    // and its index to the host.
                    attrListener.selectStyle((SelectButton) v, 0);
                    break;
                case R.id.iv_attr_italic:  //斜体
                    attrListener.selectStyle((SelectButton) v, 1);
                    break;
                case R.id.iv_attr_underline:  //下划线
                    attrListener.selectStyle((SelectButton) v, 2);
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        fontsLayout = findViewById(R.id.layout_fonts);
        alignLayout = findViewById(R.id.layout_align);
        bubbleLayout = findViewById(R.id.layout_bubble);
        confirmLayout = findViewById(R.id.layout_confirm);
        // The confirm row is hidden only when the host is a ViewHost that reports its view as
        // ready. The bubble row shows in both cases.
        if (getActivity() instanceof ViewHost && ((ViewHost) getActivity()).isViewReady()) {
            bubbleLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
        } else {
            bubbleLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        }

        boldButton = (SelectButton) findViewById(R.id.iv_attr_bold);
        boldButton.setResources(R.drawable.icon_attr_bold_selected, R.drawable.icon_attr_bold_unselected, false);
        italicButton = (SelectButton) findViewById(R.id.iv_attr_italic);
        italicButton.setResources(R.drawable.icon_attr_italic_selected, R.drawable.icon_attr_italic_unselected, false);
        underlineButton = (SelectButton) findViewById(R.id.iv_attr_underline);
        underlineButton.setResources(R.drawable.icon_attr_underline_selected, R.drawable.icon_attr_underline_unselected, false);
        // The host receives the buttons after their images are set. Their states are not set here
        // from txtAttrs.
        attrListener.bindButtons(boldButton, italicButton, underlineButton);
    }

    @Override
    protected void finishUI() {
        // Writes into the existing array in place, in the same index order selectStyle uses.
        txtAttrs[0] = boldButton.getStatus();
        txtAttrs[1] = italicButton.getStatus();
        txtAttrs[2] = underlineButton.getStatus();
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0 for the ints and as null for the array.
            alignDirection = bundle.getInt("alignDirection");
            fontSize = bundle.getInt("fontSize");
            txtAttrs = bundle.getBooleanArray("txtAttrs");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the activity does not implement FontStyleView. It
            // is rethrown with a message that names the activity class.
            attrListener = (FontStyleView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.getClass().getSimpleName()
                            + " must implement OnFontAttrChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the container is not used for the root's layout parameters. initUI
        // then builds the views.
        mView = inflater.inflate(R.layout.fragment_text_attr, null);
        initUI();
        return mView;
    }

    @Override
    protected void setListener() {
        fontsLayout.setOnClickListener(clickListener);
        alignLayout.setOnClickListener(clickListener);
        confirmLayout.setOnClickListener(clickListener);
        // The style buttons themselves are the click targets, not surrounding layouts. That is
        // what lets onClick cast v to SelectButton for these ids.
        boldButton.setOnClickListener(clickListener);
        italicButton.setOnClickListener(clickListener);
        underlineButton.setOnClickListener(clickListener);
        bubbleLayout.setOnClickListener(clickListener);
    }

}
