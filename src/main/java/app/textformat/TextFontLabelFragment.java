/*
 * Hosts a three-tab text-formatting panel. Tapping the font, align or color tab marks only that
 * tab as selected and swaps a new child fragment into one shared container. The listeners given to
 * newInstance are stored in fields and handed to the child built on each tap. findViewById sets
 * tab visibility from the flags at build time, while fontTabAllowed is read again on every
 * font-tab click. setListener then clicks the font tab so the panel opens on fonts.
 */
package app.textformat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;

import app.callback5.AlignmentView;
import app.callback5.ContentSource;
import app.callback5.LineSpacingView;
import app.callback5.TextSizeView;
import app.font.select.FontSelectListener;
import app.editor.text.TextFontFragment;
import app.editor.text.TextStyleFragment;

public class TextFontLabelFragment extends BaseFragment implements View.OnClickListener{

    private View alignLayout;
    private View  fontsLayout;
    private View colorLayout;

    private View alignView;
    private View fontsView;

    /**
     * No setter changes these, so findViewById always shows alignLayout and fontsView and always
     * hides colorLayout and alignView.
     */
    private boolean alignVisible = true,colorVisible = false;
    private FontSelectListener fontListener;
    private AlignmentView alignListener;
    private TextSizeView txtSizeListener;
    private LineSpacingView colorListener;


    /**
     * Each listener goes to the child of its tab: the font and text-size listeners go to
     * TextFontFragment, and the align and LineSpacingView listeners go to TextStyleFragment.
     */
    public static TextFontLabelFragment newInstance(ContentSource source,
                                                    FontSelectListener listener,
                                                    AlignmentView alignmentView ,
                                                    TextSizeView txtSizeSelectedListener,
                                                    LineSpacingView colorListener
                                                    ) {
        TextFontLabelFragment fragment = new TextFontLabelFragment();
        fragment.setContentSource(source);
        fragment.setFontListener(listener);
        fragment.setAlignListener(alignmentView);
        fragment.setOnTxtSizeSelectedListener(txtSizeSelectedListener);
        fragment.setColorListener(colorListener);
        return fragment;
    }

    public void setContentSource(ContentSource contentSource) {
    }

    public void setFontListener(FontSelectListener listener) {
        fontListener = listener;
    }

    public void setAlignListener(AlignmentView listener) {
        alignListener = listener;
    }

    public void setOnTxtSizeSelectedListener(TextSizeView listener) {
        txtSizeListener = listener;
    }

    public void setColorListener(LineSpacingView listener) {
        colorListener = listener;
    }



    @Override
    protected void initView() {

    }

    @Override
    protected void finishUI() {

    }

    /**
     * This is passed to TextFontFragment.newInstance on each font-tab click. A change affects the
     * next child created, not the one already shown.
     */
    private boolean fontTabAllowed = true;

    public void setFontTabAllowed(boolean fontTabAllowed) {
        this.fontTabAllowed = fontTabAllowed;
    }





    @Override
    protected void findViewById() {
        alignLayout = findViewById(R.id.layout_align_fragment_text_font_label);
        alignView = findViewById(R.id.view_align_fragment_text_font_label);
        fontsLayout = findViewById(R.id.layout_fonts_fragment_text_font_label);
        fontsView = findViewById(R.id.view_fonts_fragment_text_font_label);
        colorLayout = findViewById(R.id.layout_color_fragment_text_font_label);

        if (alignVisible) {
            alignLayout.setVisibility(View.VISIBLE);
            fontsView.setVisibility(View.VISIBLE);
        } else {
            fontsView.setVisibility(View.GONE);
            alignLayout.setVisibility(View.GONE);
        }
        if (colorVisible) {
            colorLayout.setVisibility(View.VISIBLE);
            alignView.setVisibility(View.VISIBLE);
        } else {
            colorLayout.setVisibility(View.GONE);
            alignView.setVisibility(View.GONE);
        }

        // This runs after the alignVisible branch, so it overrides it. disableAlign must be called
        // before the view is built, or the align tab stays visible.
        if (!alignAllowed) {
            alignLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        alignLayout.setOnClickListener(this);
        fontsLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        // The click only reaches onClick because the listeners were attached on the lines above,
        // so the order matters.
        fontsLayout.performClick();//默认选择字体
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root layout params in the XML are not resolved against
        // container. initUI from BaseFragment runs on mView before the view is returned.
        mView = inflater.inflate(R.layout.fragment_text_font_label, null);
        initUI();
        return mView;
    }

    private boolean alignAllowed = true;

    public void disableAlign() {
        alignAllowed = false;
    }

    @Override
    public void onClick(View v) {
        // Every case deselects the other two tabs and replaces the same container. A repeat tap on
        // the selected tab still builds and shows a fresh child instance.
        switch (v.getId()) {
            case R.id.layout_align_fragment_text_font_label: {
                colorLayout.setSelected(false);
                alignLayout.setSelected(true);
                fontsLayout.setSelected(false);
                replaceFragment(
                        TextStyleFragment.newInstance(alignListener,
                                null,
                                colorListener,
                                 null,
                                false
                        ),
                        R.id.fl_container_fragment_text_font_label, 0, 0);
                break;
            }
            case R.id.layout_fonts_fragment_text_font_label: {
                colorLayout.setSelected(false);
                alignLayout.setSelected(false);
                fontsLayout.setSelected(true);
                replaceFragment(
                        TextFontFragment.newInstance(fontListener, txtSizeListener,fontTabAllowed),
                        R.id.fl_container_fragment_text_font_label, 0, 0);
                break;
            }
            case R.id.layout_color_fragment_text_font_label: {
                colorLayout.setSelected(true);
                alignLayout.setSelected(false);
                fontsLayout.setSelected(false);
                // The color child receives no listener from this fragment.
                replaceFragment(
                        BackgroundColorFragment.newInstance(null),
                        R.id.fl_container_fragment_text_font_label, 0, 0);
                break;
            }
            default:
                break;
        }

    }

}
