/*
 * Shows a text alignment panel with left, center and right choices, plus rows leading to the
 * font-size, text-attribute and bubble style panels. Choosing an alignment tells the host activity
 * through AlignmentView and records the choice. When another panel replaces this one, that choice
 * is passed on in a new Bundle together with the font size and style flags read from the
 * arguments. The host must implement AlignmentView, and findViewById also hands it the three
 * alignment buttons.
 */
package app.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback5.AlignmentView;
import app.textstyle.TextStyleFragment;
import app.view2.ViewHost;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.widget.SelectButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字对齐
 */
public class TextAlignFragment extends BaseFragment {
    private View fontsLayout, italicLayout, bubbleLayout, confirmLayout;
    private View alignLeftLayout, alignCenterLayout, alignRightLayout;
    private SelectButton alignLeftButton, alignCenterButton, alignRightButton;
    //回调函数：
    private AlignmentView alignListener;
    /**
     * Alignment code: the click handler uses 0 left, 1 center, 2 right. The default 3 matches none
     * of these, and an argument bundle without the key gives 0.
     */
    private int alignDirection = 3;
    /**
     * Filled in findViewById in left, center, right order, so each click can clear all three
     * before one is selected again.
     */
    private List<SelectButton> alignButtons = new ArrayList<>();
    private int fontSize = 20;
    private boolean[] txtAttrs = {false, false, false};   //参数：字型及样式
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click first clears all three selections, including navigation and confirm
            // clicks. Only the alignment cases then mark one button again.
            for (int i = 0; i < alignButtons.size(); i++) {
                alignButtons.get(i).setStatus(false);
            }
            Bundle bundle = new Bundle();
            BaseFragment frag;
            switch (v.getId()) {
                case R.id.layout_fonts:  //字号
                    // This bundle has no selectedPosition, so FontSizeFragment reads it as 0.
                    frag = new FontSizeFragment();
                    bundle.putInt("fontSize", fontSize);
                    bundle.putInt("alignDirection", alignDirection);
                    bundle.putBooleanArray("txtAttrs", txtAttrs);
                    frag.setArguments(bundle);
                    replaceFragment(frag, 0, 0);
                    break;
                case R.id.layout_italic:  //字型
                    frag = new TextAttrFragment();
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
                    removeFragment(TextAlignFragment.this, 0, 0);
                    break;
                case R.id.layout_align_left:
                    // The host is told first; the code is then stored locally so later bundles
                    // carry it.
                    alignListener.setAlignment(0);
                    alignDirection = 0;
                    alignLeftButton.setStatus(true);
                    break;
                case R.id.layout_align_center:
                    alignListener.setAlignment(1);
                    alignDirection = 1;
                    alignCenterButton.setStatus(true);
                    break;
                case R.id.layout_align_right:
                    alignListener.setAlignment(2);
                    alignDirection = 2;
                    alignRightButton.setStatus(true);
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        fontsLayout = findViewById(R.id.layout_fonts);
        italicLayout = findViewById(R.id.layout_italic);
        bubbleLayout = findViewById(R.id.layout_bubble);
        confirmLayout = findViewById(R.id.layout_confirm);
        // The confirm row is hidden only when the host is a ViewHost that reports its view as
        // ready.
        if (getActivity() instanceof ViewHost && ((ViewHost) getActivity()).isViewReady()) {
            bubbleLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
        } else {
            bubbleLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        }

        alignLeftLayout = findViewById(R.id.layout_align_left);
        alignCenterLayout = findViewById(R.id.layout_align_center);
        alignRightLayout = findViewById(R.id.layout_align_right);
        alignLeftButton = (SelectButton) findViewById(R.id.iv_align_left);
        alignLeftButton.setResources(R.drawable.icon_align_left_selected, R.drawable.icon_align_left_unselected, false);
        alignCenterButton = (SelectButton) findViewById(R.id.iv_align_center);
        alignCenterButton.setResources(R.drawable.icon_align_center_selected, R.drawable.icon_align_center_unselected, false);
        alignRightButton = (SelectButton) findViewById(R.id.iv_align_right);
        alignRightButton.setResources(R.drawable.icon_align_right_selected, R.drawable.icon_align_right_unselected, false);
        // The host receives the three buttons after their images are set. Nothing here marks one
        // of them from the alignDirection argument.
        alignListener.bindStyleButtons(alignLeftButton, alignCenterButton, alignRightButton);
        alignButtons.add(alignLeftButton);
        alignButtons.add(alignCenterButton);
        alignButtons.add(alignRightButton);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void initView() {
        // Missing keys read as 0 for the ints and as null for the array.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fontSize = bundle.getInt("fontSize");
            alignDirection = bundle.getInt("alignDirection");
            txtAttrs = bundle.getBooleanArray("txtAttrs");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the activity does not implement AlignmentView. It
            // is rethrown with a message that names the activity class.
            alignListener = (AlignmentView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.getClass().getSimpleName()
                            + " must implement OnAlignSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the container is not used for the root's layout parameters. initUI
        // then builds the views.
        mView = inflater.inflate(R.layout.fragment_text_align, null);
        initUI();
        return mView;
    }

    @Override
    protected void setListener() {
        // Every row and alignment area shares clickListener, which tells them apart by view id.
        fontsLayout.setOnClickListener(clickListener);
        italicLayout.setOnClickListener(clickListener);
        confirmLayout.setOnClickListener(clickListener);
        alignLeftLayout.setOnClickListener(clickListener);
        alignCenterLayout.setOnClickListener(clickListener);
        alignRightLayout.setOnClickListener(clickListener);
        bubbleLayout.setOnClickListener(clickListener);
    }
}
