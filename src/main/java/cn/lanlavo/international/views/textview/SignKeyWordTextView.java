package cn.lanlavo.international.views.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.lanlavo.international.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对字符串里的的指定关键字位置改变颜色
 *
 */

public class SignKeyWordTextView extends AppCompatTextView {
    private String signText;
    private int signTextColor;
    private String sourceText;

    public SignKeyWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        setText(sourceText);
    }

    /**
     * Reads the keyword text and its colour; the colour defaults to the current text colour.
     */
    private void readAttributes(AttributeSet attrs) {
        // 获取指定的属性
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SignKeyWordTextView);
        signText = ta.getString(R.styleable.SignKeyWordTextView_signText);
        signTextColor = ta.getColor(R.styleable.SignKeyWordTextView_signTextColor, getTextColors().getDefaultColor());
        ta.recycle();
    }

    // 将指定关键字改变颜色
    private SpannableStringBuilder buildSpannableText() {

        if (TextUtils.isEmpty(sourceText)) {
            return new SpannableStringBuilder("");
        }

        if (TextUtils.isEmpty(signText)) {
            return new SpannableStringBuilder(sourceText);
        }

        // Each character of signText is matched on its own, so every occurrence of any of those
        // characters is coloured, not the keyword as a whole.
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceText);
        // A single span instance can only be attached once, so each match gets its own span.
        for (int i = 0; i < signText.length(); i++) {
            // quote() makes regex metacharacters in signText match literally.
            Pattern p = Pattern.compile(Pattern.quote(String.valueOf(signText.charAt(i))));
            Matcher m = p.matcher(sourceText);
            while (m.find()) {
                ForegroundColorSpan span = new ForegroundColorSpan(signTextColor);
                ssb.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    public void setSignText(String signText) {
        this.signText = signText;
        // Re-setting the stored plain text rebuilds the spans with the new setting.
        setText(sourceText);
    }

    public void setSignTextColor(int signTextColor) {
        this.signTextColor = signTextColor;
        setText(sourceText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is kept as an empty string, and any spans passed in are dropped because only
        // the plain string is kept.
        sourceText = text == null ? "" : text.toString();
        super.setText(buildSpannableText(), type);
    }
}
