/*
 * Tab bar for the text tool with three labels: alignment and style, fonts, and bubble. Each label
 * swaps a freshly built child fragment into one shared container and marks only itself as
 * selected. The editor callbacks passed to newInstance are stored and handed to whichever child is
 * created on each click. An "onlyWithFont" argument hides the alignment and bubble labels and
 * opens the font tab first; otherwise the bubble tab opens first.
 */
package app.editor.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;

import app.callback5.ActionView;
import app.callback5.AlignmentView;
import app.callback5.BitmapView;
import app.callback5.FontStyleView;
import app.callback5.LineSpacingView;
import app.callback5.TextSizeView;
import app.font.select.FontSelectListener;

public class TextToolsLabelFragment extends BaseFragment implements View.OnClickListener{
    private View alignLabelView;
    private View fontsLabelView;
    private View bubbleLabelView;
    private FontSelectListener fontListener;
    private AlignmentView alignEditor;
    private FontStyleView styleEditor;
    private BitmapView bubbleEditor;
    private TextSizeView txtSizeListener;
    private LineSpacingView lineSpacingController;
    private ActionView indentController;

    /**
     * Read from the "onlyWithFont" argument in initView; newInstance sets no arguments, so it
     * stays false unless a caller adds them.
     */
    private boolean onlyFont = false;

    /**
     * Latest font fragment created by the font tab; it is replaced on each font click.
     */
    private TextFontFragment fontFragment;

    public TextToolsLabelFragment() {
    }

    public static TextToolsLabelFragment newInstance(BitmapView bubbleEditor,
                                                     FontSelectListener fontListener,
                                                     AlignmentView alignEditor,
                                                     FontStyleView styleEditor,
                                                     TextSizeView txtSizeListener,
                                                     LineSpacingView lineSpacingController,
                                                     ActionView indentController){
        TextToolsLabelFragment fragment = new TextToolsLabelFragment();
        fragment.setBubbleEditor(bubbleEditor);
        fragment.setFontListener(fontListener);
        fragment.setAlignEditor(alignEditor);
        fragment.setStyleEditor(styleEditor);
        fragment.setOnTxtSizeSelectedListener(txtSizeListener);
        fragment.setLineSpacingController(lineSpacingController);
        fragment.setIndentController(indentController);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters from the layout file are not
        // applied; initUI is called only after mView is set.
        mView = inflater.inflate(R.layout.fragment_editor_tools_text_label, null);
        initUI();
        return mView;
    }

    public void setStyleEditor(FontStyleView styleEditor) {
        this.styleEditor = styleEditor;
    }

    public void setAlignEditor(AlignmentView alignEditor) {
        this.alignEditor = alignEditor;
    }

    public void setBubbleEditor(BitmapView bubbleEditor) {
        this.bubbleEditor = bubbleEditor;
    }

    public void setIndentController(ActionView indentController) {
        this.indentController = indentController;
    }

    public void setLineSpacingController(LineSpacingView lineSpacingController) {
        this.lineSpacingController = lineSpacingController;
    }

    @Override
    protected void findViewById() {
        alignLabelView = findViewById(R.id.layout_align_fragment_editor_tools_text_label);
        fontsLabelView = findViewById(R.id.layout_fonts_fragment_editor_tools_text_label);
        bubbleLabelView = findViewById(R.id.layout_bubble_fragment_editor_tools_text_label);
        // This reads onlyFont, so initView must already have run for the two labels to be hidden.
        if(onlyFont){
            alignLabelView.setVisibility(View.GONE);
            bubbleLabelView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        if(getArguments() != null){
            onlyFont = getArguments().getBoolean("onlyWithFont", false);
        }
    }

    @Override
    protected void setListener() {
        alignLabelView.setOnClickListener(this);
        fontsLabelView.setOnClickListener(this);
        bubbleLabelView.setOnClickListener(this);
        // The opening tab is chosen by clicking it in code, which runs the same path as a user tap
        // and fills the container immediately.
        if(onlyFont){
            fontsLabelView.performClick();
        }else {
            bubbleLabelView.performClick();
        }
    }

    @Override
    protected void finishUI() {

    }

    public void setFontListener(FontSelectListener mFontListener) {
        this.fontListener = mFontListener;
    }

    public void setOnTxtSizeSelectedListener(TextSizeView txtSizeListener) {
        this.txtSizeListener = txtSizeListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_align_fragment_editor_tools_text_label:
                // Each case sets its own label and clears the other two before replacing the
                // container, so exactly one label shows as selected.
                bubbleLabelView.setSelected(false);
                alignLabelView.setSelected(true);
                fontsLabelView.setSelected(false);
                // A new TextStyleFragment is built on every tap, with its attribute row shown; any
                // earlier state survives only in the callbacks it reads.
                replaceFragment(
                        TextStyleFragment.newInstance(
                                alignEditor,
                                styleEditor,
                                lineSpacingController,
                                indentController,
                                true
                        ),
                        R.id.fl_container_fragment_editor_tools_text_label,
                        0,
                        0
                );
                break;

            case R.id.layout_fonts_fragment_editor_tools_text_label:
                bubbleLabelView.setSelected(false);
                alignLabelView.setSelected(false);
                fontsLabelView.setSelected(true);
                // The new font fragment is stored, so a reference to the current font panel is
                // kept.
                fontFragment = TextFontFragment.newInstance(fontListener, txtSizeListener, true);
                replaceFragment(
                        fontFragment,
                        R.id.fl_container_fragment_editor_tools_text_label,
                        0,
                        0
                );
                break;

            case R.id.layout_bubble_fragment_editor_tools_text_label:
                bubbleLabelView.setSelected(true);
                alignLabelView.setSelected(false);
                fontsLabelView.setSelected(false);

                // The bubble panel receives only the bubble editor.
                replaceFragment(
                        BubbleStyleFragment.newInstance(
                                bubbleEditor
                        ),
                        R.id.fl_container_fragment_editor_tools_text_label,
                        0,
                        0
                );

                break;

            default:
                break;
        }
    }
}
