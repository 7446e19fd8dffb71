/*
 * Holds the settings of one clickable link: its text, colors, pressed alpha, underline, bold,
 * typeface and click listener. Setters return this so calls can be chained. LinkSpan reads these
 * values through the getters to style the link and dispatch clicks.
 */
package app.text.link;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.regex.Pattern;

public class AgreementLinkSpan {
    /**
     * 默认颜色
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#33B5E5");
    /**
     * The link text, which is also the string handed to OnLinkClickListener on click.
     */
    private String text;
    //链接
    private String url;
    private String tag;
    /**
     * Only ever null or copied from another instance; setText clears it.
     */
    private Pattern pattern;
    //一般颜色
    private int normalColor = 0;
    //按住或选中颜色（默认0）
    private int pressedColor = 0;
    //按下透明度覆盖比例（0~1）
    private float pressedAlpha = 0.2f;
    //下划线
    private boolean underlined = true;
    //点击监听
    private OnLinkClickListener listener;
    private boolean bold = false;
    private Typeface typeface;

    /**
     * 拷贝构造函数
     */
    public AgreementLinkSpan(AgreementLinkSpan builder) {
        // Copies each setting field by field. The listener and typeface are shared references, not
        // duplicates.
        this.text = builder.getText();
        this.url = builder.getUrl();
        this.tag = builder.getTag();
        this.pattern = builder.getPattern();
        this.listener = builder.getListener();
        builder.getClickHandler();

        this.normalColor = builder.getNormalColor();
        this.pressedColor = builder.getPressedColor();
        this.pressedAlpha = builder.getPressedAlpha();
        this.underlined = builder.isUnderlined();
        this.bold = builder.isBold();
        this.typeface = builder.getTypeface();
    }

    /**
     * Only the text is set. Colors stay 0, which LinkSpan treats as "take from the theme";
     * underline stays on and pressed alpha stays 0.2.
     */
    public AgreementLinkSpan(String text) {
        this.text = text;
        pattern = null;
    }

    public String getTag() {
        return tag;
    }

    public OnLinkClickListener getListener() {
        return listener;
    }

    /**
     * Fraction from 0 to 1 of the normal color's alpha, used for the pressed background.
     */
    public float getPressedAlpha() {
        return pressedAlpha;
    }

    /**
     * Always returns null.
     */
    public LinkClickHandler getClickHandler() {
        return null;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public AgreementLinkSpan setListener(OnLinkClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AgreementLinkSpan setText(String text) {
        this.text = text;
        this.pattern = null;
        return this;
    }


    /**
     * Passing 0 makes LinkSpan fall back to the theme color, so fully transparent black cannot be
     * chosen here.
     */
    public AgreementLinkSpan setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }


    public AgreementLinkSpan setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }


    public interface LinkClickHandler {
    }

    public interface OnLinkClickListener {
        void onLinkClick(String text);
    }
}
