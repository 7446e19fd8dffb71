/*
 * Shows a plain text element whose string and styling can be saved to and restored from a draft.
 * applyAttribute applies a parsed model's content, style, a size scaled by fontRatio and the font.
 * getDraftAttribute writes the same fields back, and attachTo copies them from another text
 * element. setContent keeps the real text apart from the placeholder shown when it is empty, so
 * only real text is saved. Edits from the text-value command arrive in onValueChanged and go
 * through updateText.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeTextModel;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import labeleditor.history.TextValueCommand;
import app.label.text.TextTransformer;

public class TextLabelElementView extends BaseTextLabelElementView implements TextValueCommand.TextValueCallback {

    private TextEditCallback callback;

    private String content;

    public TextLabelElementView(@NonNull Context context) {
        super(context);
    }

    public TextLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the content and then calls refresh on textView so the display follows the new string.
     */
    public void updateText(String content) {
        setContent(content);
        textView.refresh();
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        // Sources of any other element type are ignored.
        if (!(source instanceof TextLabelElementView)) return;

        TextLabelElementView sourceTextElement = (TextLabelElementView) source;

        setContent(sourceTextElement.getContent());
        setTextBold(sourceTextElement.isBold());
        setTextItalic(sourceTextElement.isItalic());
        setTextUnderline(sourceTextElement.isEditable());
        setTextGravity(sourceTextElement.getTextGravity());
        setLineSpacing(sourceTextElement.getLineSpacing());
        setLetterSpacing(sourceTextElement.getWordSpacing());
        // Passes the source's logical text size together with its current pixel size read from
        // textView.
        setTextSizeAndScale(sourceTextElement.getTextSize(), sourceTextElement.textView.getTextPxSize());
        setFont(sourceTextElement.getFontId(), sourceTextElement.getFontName(), sourceTextElement.textView.getTypeface());
    }

    @Override
    public void onTap() {
        // A tap reports onTextUpdated to the callback; the text editor itself opens only through
        // openEditor.
        callback.onTextUpdated();
    }

    @Override
    protected Object getDraftAttribute(TextTransformer transformer) {
        AttributeTextModel textModel = new AttributeTextModel();
        // text
        textModel.setText(getContent());
        // The draft keeps the logical size from getTextSize; the pixel size from textView is only
        // logged.
        int textSizePx = getTextSize();
        LogUtils.e("draft------get-textSize----->" + textSizePx + "---" + textView.getTextPxSize());
        textModel.setFontSize(textSizePx);
        textModel.setFontId(getFontId());
        textModel.setFontName(getFontName());
        textModel.setBold(isBold());
        textModel.setUnderline(isEditable());
        textModel.setItalics(isItalic());
        textModel.setAlignment(gravityToIndex(getTextGravity()));
        textModel.setLineSpacing(getLineSpacing());
        textModel.setWordSpacing(getWordSpacing());
        return textModel;
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        TextLabelElementView copyElement = new TextLabelElementView(context);
        copyElement.setElementCallback(callback);
        return copyElement;
    }

    @Override
    public int getDraftWidgetType() {
        return 0;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    protected int getLimitMaxTextSize() {
        // Together with the minimum below, sets the 20 to 100 text-size bounds reported to the
        // base class.
        return 100;
    }

    @Override
    protected int getLimitMinTextSize() {
        return 20;
    }

    @Override
    protected void applyAttribute(String content, String resPrefix, float fontRatio) {
        AttributeTextModel textModel = JsonUtils.fromJson2(content, AttributeTextModel.class);

        if (textModel == null) {
            return;
        }

        setContent(textModel.getText());
        setTextBold(textModel.isBold());
        setTextItalic(textModel.isItalics());
        setTextUnderline(textModel.isUnderline());
        setTextGravity(toGravity(textModel.getAlignment()));
        setLineSpacing(textModel.getLineSpacing());
        setLetterSpacing(textModel.getWordSpacing());
        // The saved size is scaled by fontRatio and truncated by the cast: a size of 33 with a
        // ratio of 0.5 gives 16.
        applyTextSize((int) (textModel.getFontSize()*fontRatio));
        applyFont(textModel.getFontId(), textModel.getFontName());
    }

    @Override
    public void openEditor() {
        callback.openTextEditor();
    }

    @Override
    public void setContent(String content) {
        this.content = content;


        // For null or empty input, the field becomes "" and the resource placeholder is displayed
        // instead, so getContent and the draft return "" rather than the placeholder.
        if (TextUtils.isEmpty(content)) {
            //show the default placeholder text while the content is empty
            content = getContext().getString(R.string.labeleditor_text_default);
            this.content = "";
        }
        super.setContent(content);
    }

    public void setElementCallback(TextEditCallback elementCallback) {
        // Kept locally for tap and editor calls, and passed to the base class as its text
        // callback.
        this.callback = elementCallback;
        super.setTextElementCallback(elementCallback);
    }

    public interface TextEditCallback extends TextSizeConverter {

        void openTextEditor();

        void onTextUpdated();

    }

    @Override
    public void onValueChanged(String newText) {
        updateText(newText);
    }
}
