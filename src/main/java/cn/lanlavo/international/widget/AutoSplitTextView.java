/*
 * Rewraps the view's text by inserting explicit line breaks wherever characters would overflow the
 * content width, measuring with the view's Paint. onMeasure runs the split only when both measure
 * specs are EXACTLY, the view already has a nonzero size, and splitting is enabled; it then sets
 * the result as the new text.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

//按控件宽度主动将文字分行
public class AutoSplitTextView extends AppCompatTextView {
    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String splitTextToFit(final TextView textView) {
        String text = textView.getText().toString();
        Paint textPaint = textView.getPaint();
        // The content width is the current width minus the left and right padding.
        float totalWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // Carriage returns are removed, and each paragraph between newlines is handled separately.
        // A paragraph that fits whole is appended unchanged.
        String[] paragraphs = text.replaceAll("\r", "").split("\n");
        StringBuilder builder = new StringBuilder();

        for (String para : paragraphs) {
            float measureLength = textPaint.measureText(para);
            if(measureLength <= totalWidth){
                builder.append(para);
            }
            else {
                float textWidth = 0;
                // Characters are measured one at a time and their widths summed. For example, with
                // width 100 and every character 30 wide, "abcd" sums a=30, b=60, c=90, d=120, so a
                // break goes in before d.
                for (int i = 0; i != para.length(); ++i) {
                    float postLength = textPaint.measureText(String.valueOf(para.charAt(i)));
                    textWidth += postLength;
                    if (textWidth <= totalWidth || textWidth == postLength) {
                        builder.append(para.charAt(i));
                    }
                    else {
                        // On overflow a break is inserted and i is decremented so that the same
                        // character is measured again on the new line. A single character wider
                        // than totalWidth is kept alone on its own line.
                        builder.append("\n");
                        --i;
                        textWidth = 0;
                    }
                }
            }
            builder.append("\n");
        }
        // Every paragraph got a trailing break. The last one is removed unless the original text
        // ended with one, so an empty text comes back empty.
        if(!text.endsWith("\n")) builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            if (getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
                String splitText = splitTextToFit(this);
                // An empty result leaves the current text in place.
                if(!TextUtils.isEmpty(splitText)) setText(splitText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        autoSplitEnabled = enabled;
    }

}
