/*
 * Hosts a single font tab that loads its panel as soon as its click listener is set: the tab
 * clicks itself, marks itself selected and swaps a print-mode font fragment into the container.
 * That fragment is built from the font and text-size callbacks passed to newInstance and is kept
 * so updateFontFragment can ask it to refresh. Callers must supply both callbacks, through
 * newInstance or the setters, before the tab is clicked, because they are read only at that
 * moment.
 */
package app.editor.text;

import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

import app.callback5.TextSizeView;
import app.font.select.FontSelectListener;
import mvp.base.BasePresenter;

public class TextOnlyFontLabelFragment extends MvpFragment implements View.OnClickListener {
    private View fontsLabelView;
    private FontSelectListener fontListener;
    private TextSizeView txtSizeListener;
    /**
     * Holds the most recently created font fragment; it is replaced on every tab click and stays
     * null until the first one.
     */
    private TextFontFragment fontFragment;

    public static TextOnlyFontLabelFragment newInstance(FontSelectListener listener,
                                                       TextSizeView sizeView){
        TextOnlyFontLabelFragment fragment = new TextOnlyFontLabelFragment();
        fragment.setFontListener(listener);
        fragment.setOnTxtSizeSelectedListener(sizeView);
        return fragment;
    }

    public void updateFontFragment(){
        // Does nothing before the first tab click, because no font fragment exists yet.
        if(fontFragment != null){
            fontFragment.refreshAll();
        }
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
        return R.layout.fragment_editor_tools_text_only_font_label;
    }

    @Override
    protected void findViewById() {
        fontsLabelView = findViewById(R.id.layout_fonts_fragment_editor_tools_text_label);
    }

    @Override
    protected void setListener() {
        fontsLabelView.setOnClickListener(this);
        // Loads the font panel at once instead of waiting for a user tap.
        fontsLabelView.performClick();
    }

    @Override
    protected void finishUI() {

    }

    public void setFontListener(FontSelectListener fontListener) {
        this.fontListener = fontListener;
    }

    public void setOnTxtSizeSelectedListener(TextSizeView txtSizeListener) {
        this.txtSizeListener = txtSizeListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_fonts_fragment_editor_tools_text_label:
                fontsLabelView.setSelected(true);
                // The print instance is stored in a TextFontFragment field, so it must be of that
                // type.
                fontFragment = TextFontPrintFragment.newPrintInstance(fontListener, txtSizeListener, true);
                replaceFragment(
                        fontFragment,
                        R.id.fl_container_fragment_editor_tools_text_only_font_label,
                        0,
                        0
                );
                break;

            default:
                break;
        }
    }
}
