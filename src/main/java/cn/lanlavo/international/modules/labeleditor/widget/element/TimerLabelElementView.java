/*
 * Shows a date/time text element that keeps the date format, time format and formatted text it was
 * given, and can turn that text back into a timestamp. setTimestamp formats a millisecond time
 * with the date format only, while setFormatsAndText and applyAttribute take text that is already
 * formatted; all three go through applyValues. getTimeStamp parses the stored text again with the
 * combined formats, and getDraftAttribute saves the result in seconds along with the formats and
 * text styling. Changes from the timer command arrive in onTimerChanged.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerLabelModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeTimerModel;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.JsonUtils;

import java.util.Date;

import font.DateTimeSource;
import labeleditor.history.TimerChangeCommand;
import app.label.text.TextTransformer;

public class TimerLabelElementView extends BaseTextLabelElementView implements TimerChangeCommand.TimerChangeCallback, DateTimeSource {

    private String dateFormat;
    private String timeFormat;
    /**
     * The formatted text last set through applyValues; getTimeStamp parses this field, not the
     * displayed content.
     */
    private String dateText;

    private TimerEditCallback callback;

    public TimerLabelElementView(@NonNull Context context) {
        super(context);
    }

    public TimerLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the values and sets the content. Callers that need the view redrawn refresh
     * textView afterwards, as setFormatsAndText does.
     */
    private void applyValues(String dateFormat, String timeFormat, String formattedDate) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.dateText = formattedDate;
        setContent(formattedDate);
    }

    public void setTimestamp(long timestamp, String dateFormat) {
        // timeFormat becomes empty, so getTimeStamp later parses with the date format alone.
        applyValues(dateFormat, "", DateTimeUtils.formatDate(new Date(timestamp), dateFormat));
    }

    public void setFormatsAndText(String dateFormat, String timeFormat, String formattedDate) {
        applyValues(dateFormat, timeFormat, formattedDate);
        textView.refresh();
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        if (!(source instanceof TimerLabelElementView)) return;

        TimerLabelElementView sourceTimerElement = (TimerLabelElementView) source;

        // The source's displayed content is taken as the already-formatted text.
        setFormatsAndText(sourceTimerElement.getDateFormat(), sourceTimerElement.getTimeFormat(), sourceTimerElement.getContent());
        setTextBold(sourceTimerElement.isBold());
        setTextItalic(sourceTimerElement.isItalic());
        setTextUnderline(sourceTimerElement.isEditable());
        setTextGravity(sourceTimerElement.getTextGravity());
        setLineSpacing(sourceTimerElement.getLineSpacing());
        setLetterSpacing(sourceTimerElement.getWordSpacing());
        setTextSizeAndScale(sourceTimerElement.getTextSize(), sourceTimerElement.textView.getTextPxSize());
        setFont(sourceTimerElement.getFontId(), sourceTimerElement.getFontName(), sourceTimerElement.textView.getTypeface());
    }

    @Override
    public void onTap() {
        openEditor();
    }

    @Override
    protected Object getDraftAttribute(TextTransformer transformer) {
        AttributeTimerModel deviceTimer = new AttributeTimerModel();

        deviceTimer.setText(getContent());
        deviceTimer.setFontSize(getTextSize());
        deviceTimer.setFontId(getFontId());
        deviceTimer.setBold(isBold());
        deviceTimer.setUnderline(isEditable());
        deviceTimer.setItalics(isItalic());
        deviceTimer.setAlignment(gravityToIndex(getTextGravity()));
        deviceTimer.setLineSpacing(getLineSpacing());
        deviceTimer.setWordSpacing(getWordSpacing());

        // Milliseconds become whole seconds through integer division: 90,500 ms is stored as 90.
        deviceTimer.setTimeStamp((int) (getTimeStamp() / 1000));
        deviceTimer.setDateFormat(getDateFormat());
        deviceTimer.setTimeFormat(getTimeFormat());
        return deviceTimer;
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        TimerLabelElementView copyElement = new TimerLabelElementView(context);
        copyElement.setElementCallback(callback);
        return copyElement;
    }

    @Override
    public int getDraftWidgetType() {
        return 1;
    }

    @Override
    public String getDateFormat() {
        return dateFormat;
    }

    @Override
    public String getTimeFormat() {
        return timeFormat;
    }

    @Override
    public long getTimeStamp() {
        // Builds the parse pattern: dateFormat alone when timeFormat is empty, timeFormat alone
        // when dateFormat is empty, otherwise both joined by a space, so "yyyy-MM-dd" and "HH:mm"
        // give "yyyy-MM-dd HH:mm".
        String format = dateFormat;
        if (TextUtils.isEmpty(format)) {
            format = timeFormat;
        } else if (!TextUtils.isEmpty(timeFormat)) {
            format += " " + timeFormat;
        }

        Date date = DateTimeUtils.parseDate(dateText, format);
        // When parseDate returns null, such as for text that does not match the pattern, the
        // timestamp is 0.
        return date == null ? 0 : date.getTime();
    }

    @Override
    public void onTimerChanged(TimerLabelModel labelModel) {
        // The date and time formats are passed separately, so getTimeStamp parses with both.
        setFormatsAndText(labelModel.getDateFormat(), labelModel.getTimeFormat(), labelModel.getDateTime());
    }

    @Override
    protected int getLimitMinTextSize() {
        // Same 20 to 100 text-size bounds as the plain text element.
        return 20;
    }

    @Override
    protected int getLimitMaxTextSize() {
        return 100;
    }

    @Override
    protected void applyAttribute(String content, String resPrefix, float fontRatio) {
        AttributeTimerModel timerModel = JsonUtils.fromJson2(content, AttributeTimerModel.class);

        if (timerModel == null) {
            return;
        }

        // Uses applyValues rather than setFormatsAndText, so no refresh happens before the size
        // and font below are applied.
        applyValues(timerModel.getDateFormat(), timerModel.getTimeFormat(), timerModel.getText());
        setTextBold(timerModel.isBold());
        setTextItalic(timerModel.isItalics());
        setTextUnderline(timerModel.isUnderline());
        setTextGravity(toGravity(timerModel.getAlignment()));
        setLineSpacing(timerModel.getLineSpacing());
        setLetterSpacing(timerModel.getWordSpacing());
        // The saved size is scaled by fontRatio and truncated, as in the plain text element.
        applyTextSize((int) (timerModel.getFontSize()*fontRatio));
        applyFont(timerModel.getFontId(), timerModel.getFontName());
    }

    @Override
    public void openEditor() {
        callback.openTimerEditor();
    }

    public void setElementCallback(TimerEditCallback elementCallback) {
        // Kept locally for openEditor, and passed to the base class as its text callback.
        this.callback = elementCallback;
        super.setTextElementCallback(elementCallback);
    }

    public interface TimerEditCallback extends TextSizeConverter {

        void openTimerEditor();

    }
}
