/*
 * Same font and text-size picker as TextFontFragment with only the layout swapped;
 * newPrintInstance sets the same listeners and grid flag.
 */
package app.editor.text;

import app.callback5.TextSizeView;
import app.font.select.FontSelectListener;
import cn.lanlavo.international.R;

public class TextFontPrintFragment extends TextFontFragment {

    public static TextFontPrintFragment newPrintInstance(FontSelectListener fontListener,
                                                         TextSizeView txtSizeListener,
                                                         boolean showFontList) {
        TextFontPrintFragment fragment = new TextFontPrintFragment();
        fragment.setFontListener(fontListener);
        fragment.setOnTxtSizeSelectedListener(txtSizeListener);
        fragment.setShowFontList(showFontList);
        return fragment;
    }

    @Override
    protected int initLayout() {
        // This layout must contain every view id that TextFontFragment.findViewById looks up.
        return R.layout.fragment_editor_text_font_for_text_print;
    }

}
