/*
 * Turns the styled contents of a CustomEditText into a TextPrintModel for saving, with the same
 * span rules as TextEditPresenter. Spans are grouped by exact range into TextAttrModel entries.
 * Ranges that carry no attribute and do not cover the whole text are dropped, and neighbouring
 * entries with the same attributes are merged. The list is then written as JSON next to the plain
 * text, a title and a preview excerpt. A null view is passed to the base, so while mvpView stays
 * null the edit mode of built models is never set.
 */
package app.textedit.presenter;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import app.font.select.TypefaceSpan;
import app.session.UserManager;

import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class StyledTextPresenter extends TextEditPresenter {
    /**
     * Passes a null view to the base presenter; with mvpView null, buildTextModel skips setting
     * the edit mode.
     */
    protected StyledTextPresenter() {
        super(null);
    }
    //将字符转成字符模型
    @Override
    public TextPrintModel buildTextModel(CustomEditText customEditText, int fontSize) {
        Spanned editText = customEditText.getText();
        if (TextUtils.isEmpty(editText)) {
            return null;
        }
        CharacterStyle[] characterStyles = editText.getSpans(0, customEditText.length(), CharacterStyle.class);
        if (characterStyles == null) return null;
        List<TextAttrModel> styles = new ArrayList<>();
        boolean existStyle = false;
        for (CharacterStyle style : characterStyles) {
            TextAttrModel textAttr = null;

            // Spans with exactly the same start and end share one model, so a bold span and an
            // italic span both on 0..5 become one entry with both flags set.
            for (TextAttrModel tm : styles) {
                if (editText.getSpanStart(style) == tm.getStart() && editText.getSpanEnd(style) == tm.getEnd()) {
                    textAttr = tm;
                    break;
                }
            }
            if (textAttr == null) {
                textAttr = new TextAttrModel();
                styles.add(textAttr);
            }
            textAttr.setStart(editText.getSpanStart(style));
            textAttr.setEnd(editText.getSpanEnd(style));
            // Flags are only ever set to 1 here, so several spans on one range add up instead of
            // overwriting each other.
            if (style instanceof StyleSpan) {
                if (((StyleSpan) style).getStyle() == Typeface.BOLD) {
                    textAttr.setIsBold(1);
                } else if (((StyleSpan) style).getStyle() == Typeface.ITALIC) {
                    textAttr.setIsItalic(1);
                } else if (((StyleSpan) style).getStyle() == Typeface.BOLD_ITALIC) {
                    textAttr.setIsBold(1);
                    textAttr.setIsItalic(1);
                }
            }
            if (style instanceof AgsUnderlineSpan) {
                textAttr.setIsUnderline(1);
            }
            // e.g. a RelativeSizeSpan of 1.5 with fontSize 20 records 30.0.
            if (style instanceof RelativeSizeSpan) {
                float size = ((RelativeSizeSpan) style).getSizeChange();
                textAttr.setFontSize(size * fontSize);
            }
            if (style instanceof TypefaceSpan) {
                String family = ((TypefaceSpan) style).getFamily();
                if (!TextUtils.isEmpty(family)) {
                    textAttr.setFontName(family.replaceAll(".ttf", ""));
                }
            }
            // A range over the whole text is kept even without attributes, because it still
            // carries the spacing and indentation copied just below.
            boolean allText = textAttr.getStart() == 0 && textAttr.getEnd() == customEditText.length();
            textAttr.setMultSpacing(customEditText.getMultSpacing());
            textAttr.setIndentation(customEditText.getIndentation());
            if (textAttr.getIsBold() == 0 && textAttr.getIsItalic() == 0 && textAttr.getIsUnderline() == 0 && textAttr.getFontSize() <= 0 && TextUtils.isEmpty(textAttr.getFontName()) && !allText) {
                styles.remove(textAttr);
            }
            // Set for any span at all, even one whose model was just removed, so the default model
            // further down is added only when the text had no spans.
            existStyle = true;
        }
        // 合并相邻且样式相同的属性
        List<TextAttrModel> states = new ArrayList<>();
        // Example: bold entries 0..3 and 3..7 with the same font name become one 0..7 entry,
        // because the later one takes the earlier start and the earlier one is marked for removal.
        for (int i = 0, len = styles.size(); i < len; i++) {
            TextAttrModel currentT = styles.get(i);
            if (i + 1 < len) {
                TextAttrModel nextT = styles.get(i + 1);
                if (currentT.getEnd() == nextT.getStart() &&
                        currentT.getIsBold() == nextT.getIsBold() &&
                        currentT.getIsItalic() == nextT.getIsItalic() &&
                        currentT.getIsUnderline() == nextT.getIsUnderline() &&
                        currentT.getFontSize() == nextT.getFontSize() &&
                        currentT.getFontName() != null && currentT.getFontName().equals(nextT.getFontName())
                ) {
                    nextT.setStart(currentT.getStart());
                    states.add(currentT);
                }
            }
        }
        styles.removeAll(states);
        TextPrintModel printModel = new TextPrintModel();
        // Expects a logged-in session, since the user id is read straight from the stored login
        // result.
        printModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        printModel.setPrintType(0);
        String text = editText.toString();
        printModel.setText(text);
        printModel.setPlatform(1);
        printModel.setGravity(customEditText.getTextGravity());
        // Title is the first 10 characters, or the whole text if shorter, with line breaks
        // removed.
        String title = text.length() >= 10 ? text.substring(0, 10) : text;
        printModel.setTitle(!TextUtils.isEmpty(title) ? title.replaceAll("(\r\n|\r|\n|\n\r)", "") : title);
        String shortText = "";

        // Preview skips the first 10 characters and stops at 100; e.g. 150 characters give indices
        // 10..99, 40 characters give 10..39, and 5 characters give an empty string.
        if (text.length() >= 100) {
            shortText = text.substring(10, 100);
        } else if (text.length() >= 10) {
            shortText = text.substring(10, text.length());
        }
        printModel.setShortText(shortText);

        // Without any span the JSON still gets one entry holding the paragraph spacing and
        // indentation.
        if (!existStyle) {
            TextAttrModel textAttr = new TextAttrModel();
            textAttr.setMultSpacing(customEditText.getMultSpacing());
            textAttr.setIndentation(customEditText.getIndentation());
            styles.add(textAttr);
        }
        printModel.setTextAttrJson(JsonUtils.toJson2(styles));
        if (mvpView != null) {
            printModel.setEditMode(mvpView.getFileName());
        }
        return printModel;
    }
}
