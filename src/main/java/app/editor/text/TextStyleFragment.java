/*
 * Panel of text formatting controls that reads the current alignment, bold, italic and underline
 * state and line spacing from callback objects supplied through newInstance. It mirrors that state
 * on its buttons and writes user choices back to the same callbacks. Line spacing moves only
 * through a fixed ladder of steps tracked by lineSpaceIndex: syncLineSpacing snaps the
 * controller's value onto that ladder, and showLineSpacing displays the step and enables the step
 * buttons. refreshState runs once the views are found and again whenever either refresh event
 * arrives on the main thread, so the controls follow changes made elsewhere in the editor.
 */
package app.editor.text;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.editor.m.RefreshBubbleViewEvent;
import cn.lanlavo.international.modules.edit.editor.m.RefreshCustomEditTextViewEvent;

import app.callback5.ActionView;
import app.callback5.AlignmentView;
import app.callback5.FontStyleView;
import app.callback5.LineSpacingView;
import mvp.base.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextStyleFragment extends MvpFragment implements View.OnClickListener{
    /**
     * Eleven allowed line spacing steps in ascending order; the add and reduce buttons move one
     * step at a time, and syncLineSpacing relies on the ascending order to find the first step not
     * below the current spacing.
     */
    private static float[] lineSpacings = new float[]{0.3f, 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 5f, 6f};
    /**
     * Position of the displayed step in lineSpacings, kept between 0 and lineSpacings.length - 1
     * by the guards in onClick; showLineSpacing reads it to decide which step buttons are enabled.
     */
    private int lineSpaceIndex = 0;
    private AlignmentView alignEditor;
    private FontStyleView styleController;
    private ActionView indentController;
    private ImageView alignLeftView;
    private ImageView alignCenterView;
    private ImageView alignRightView;
    private ImageView boldView;
    private ImageView italicView;
    private ImageView underlineView;
    private TextView lineSpaceShow;
    private View lineSpaceReduceView;
    private View lineSpaceAddView;
    private LineSpacingView lineSpacingController;

    public static TextStyleFragment newInstance(AlignmentView alignEditor,
                                               FontStyleView styleController,
                                               LineSpacingView lineSpacingController,
                                                ActionView indentController,
                                               boolean showAttr){
        TextStyleFragment fragment = new TextStyleFragment();
        fragment.setAlignEditor(alignEditor);
        fragment.setStyleController(styleController);
        fragment.setLineSpacingController(lineSpacingController);
        fragment.setIndentController(indentController);

        // showAttr travels in the arguments bundle and is read in findViewById to show or hide the
        // attribute row.
        Bundle args = new Bundle();
        args.putBoolean("showAttr", showAttr);
        fragment.setArguments(args);
        return fragment;
    }

    public void setStyleController(FontStyleView styleController) {
        this.styleController = styleController;
    }

    public void setAlignEditor(AlignmentView alignEditor) {
        this.alignEditor = alignEditor;
    }

    public void setIndentController(ActionView indentController) {
        this.indentController = indentController;
    }

    public void setLineSpacingController(LineSpacingView lineSpacingController) {
        this.lineSpacingController = lineSpacingController;
    }

    //alignment values: 0 = left, 1 = center, 2 = right
    private void updateAlignment(int gravity) {
        // Values outside 0 to 2 leave all three buttons in their previous selection state.
        switch (gravity) {
            case 0:
                alignLeftView.setSelected(true);
                alignCenterView.setSelected(false);
                alignRightView.setSelected(false);
                break;

            case 1:
                alignLeftView.setSelected(false);
                alignCenterView.setSelected(true);
                alignRightView.setSelected(false);
                break;

            case 2:
                alignLeftView.setSelected(false);
                alignCenterView.setSelected(false);
                alignRightView.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void refreshState(){
        // Without an alignment editor nothing is synced, including font style and line spacing, so
        // every button keeps whatever state it had.
        if(alignEditor == null) return;

        int alignment = alignEditor.getAlignment();
        updateAlignment(alignment);

        //refresh font style
        if(styleController != null){
            boldView.setSelected(styleController.isBold());
            italicView.setSelected(styleController.isItalic());
            underlineView.setSelected(styleController.isUnderlined());
        }

        syncLineSpacing();
    }

    private void syncLineSpacing(){
        if(lineSpacingController == null) return;

        float lineSpacing = lineSpacingController.getLineSpacing();

        // i counts the loop position so the index of the matching step can be stored.
        int i = 0;
        float align = lineSpacings[i];
        //falls back to the first step when no step is large enough
        lineSpaceIndex = 0;
        // Picks the first step at least as large as the current spacing. For example, 1.2 stops at
        // index 3 and shows 1.5, an exact 2 stops at index 4, and 7 matches nothing, so index 0
        // and 0.3 are kept. Only the display and the index change here; the controller keeps its
        // own value until a step button is pressed.
        for(float f : lineSpacings){
            if(lineSpacing <= f){
                lineSpaceIndex = i;
                align = f;
                break;
            }
            i++;
        }
        showLineSpacing(align);
    }

    private void showLineSpacing(float lineSpacing){
        // Shows the step value, not the controller's exact spacing.
        lineSpaceShow.setText(String.valueOf(lineSpacing));

        //当行距等于最大值时，禁用添加按钮
        boolean additionEnabled = !(lineSpaceIndex == lineSpacings.length - 1);
        lineSpaceAddView.setEnabled(additionEnabled);

        //当行距等于最小值时，禁用减少按钮
        boolean reductionEnabled = !(lineSpaceIndex == 0);
        lineSpaceReduceView.setEnabled(reductionEnabled);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_editor_text_style;
    }

    @Override
    protected void findViewById() {
        alignLeftView = (ImageView)findViewById(R.id.iv_align_left_fragment_editor_text_style);
        alignCenterView = (ImageView)findViewById(R.id.iv_align_center_fragment_editor_text_style);
        alignRightView = (ImageView)findViewById(R.id.iv_align_right_fragment_editor_text_style);

        boldView = (ImageView) findViewById(R.id.iv_bold_fragment_editor_text_style);
        italicView = (ImageView)findViewById(R.id.iv_italic_fragment_editor_text_style);
        underlineView = (ImageView)findViewById(R.id.iv_underline_fragment_editor_text_style);

        lineSpaceShow = (TextView) findViewById(R.id.tv_line_space_show);
        lineSpaceReduceView = findViewById(R.id.iv_line_space_reduce);
        lineSpaceAddView = findViewById(R.id.iv_line_space_add);

        LinearLayout attrLayout = (LinearLayout) findViewById(R.id.ll_attr_layout_fragment_editor_text_style);

        // Missing arguments count as showing the row, so a fragment created without newInstance
        // still shows it; newInstance always sets them.
        if(getArguments() == null || getArguments().getBoolean("showAttr")) {
            attrLayout.setVisibility(View.VISIBLE);
        }else {
            attrLayout.setVisibility(View.GONE);
        }
        // refreshState needs the views found above, so it runs only after every lookup.
        refreshState();
    }

    @Override
    protected void setListener() {
        alignLeftView.setOnClickListener(this);
        alignCenterView.setOnClickListener(this);
        alignRightView.setOnClickListener(this);
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        underlineView.setOnClickListener(this);

        lineSpaceReduceView.setOnClickListener(this);
        lineSpaceAddView.setOnClickListener(this);
        // The indentation buttons are looked up only here and are not stored in fields.
        findViewById(R.id.iv_indentation_right_fragment_editor_text_style).setOnClickListener(this);
        findViewById(R.id.iv_indentation_left_fragment_editor_text_style).setOnClickListener(this);
    }

    @Override
    protected void finishUI() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_align_left_fragment_editor_text_style:
                // Left, center and right send 0, 1 and 2, the same codes updateAlignment reads
                // back. The buttons are updated directly rather than re-read from the editor.
                alignEditor.setAlignment(0);
                alignLeftView.setSelected(true);
                alignCenterView.setSelected(false);
                alignRightView.setSelected(false);

                break;

            case R.id.iv_align_center_fragment_editor_text_style:
                alignEditor.setAlignment(1);
                alignLeftView.setSelected(false);
                alignCenterView.setSelected(true);
                alignRightView.setSelected(false);

                break;

            case R.id.iv_align_right_fragment_editor_text_style:
                alignEditor.setAlignment(2);
                alignLeftView.setSelected(false);
                alignCenterView.setSelected(false);
                alignRightView.setSelected(true);
                break;

            //style values: 0 = bold, 1 = italic, 2 = underline
            case R.id.iv_bold_fragment_editor_text_style:
                // The view's selected flag is flipped first and then passed on, so the button
                // state is the source of the new style value; for example, an unselected bold
                // button becomes selected and sends true with code 0.
                boldView.setSelected(!boldView.isSelected());
                styleController.setStyle(boldView.isSelected(), 0);
                break;

            case R.id.iv_italic_fragment_editor_text_style:
                italicView.setSelected(!italicView.isSelected());
                styleController.setStyle(italicView.isSelected(), 1);
                break;

            case R.id.iv_underline_fragment_editor_text_style:
                underlineView.setSelected(!underlineView.isSelected());
                styleController.setStyle(underlineView.isSelected(), 2);
                break;

            case R.id.iv_line_space_reduce:
                // Returning at the ends mirrors the disabled buttons and keeps lineSpaceIndex in
                // range; for example, from index 2 (1.0) a tap moves to index 1 and sends 0.5.
                if(lineSpaceIndex == 0) return;
                lineSpaceIndex--;
                float align = lineSpacings[lineSpaceIndex];
                showLineSpacing(align);
                if(lineSpacingController != null){
                    lineSpacingController.setLineSpacing(align);
                }
                break;

            case R.id.iv_line_space_add:
                // At index 10 (6.0) the add tap is ignored; otherwise the next step is shown first
                // and then sent to the controller if one is set.
                if(lineSpaceIndex == lineSpacings.length - 1) return;
                lineSpaceIndex++;
                align = lineSpacings[lineSpaceIndex];
                showLineSpacing(align);
                if(lineSpacingController != null){
                    lineSpacingController.setLineSpacing(align);
                }
                break;

            case R.id.iv_indentation_left_fragment_editor_text_style:
                // Left indentation calls close and right indentation calls open on the same
                // controller; with no controller both taps do nothing.
                if(indentController != null){
                    indentController.close();
                }
                break;

            case R.id.iv_indentation_right_fragment_editor_text_style:
                if(indentController != null){
                    indentController.open();
                }
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshBubbleViewEvent event){
        if (event == null){
            return;
        }
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshCustomEditTextViewEvent event){
        if (event == null){
            return;
        }
        refreshState();
    }
}
