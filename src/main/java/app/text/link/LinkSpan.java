/*
 * Link span that resolves its normal and pressed colors once, in the constructor, from the
 * AgreementLinkSpan settings or the theme's LinkBuilder style. updateDrawState then picks between
 * them using the inherited pressed flag. Clicks go to the settings' listener with the link text
 * before the base class schedules clearing of the shared pressing flag.
 */
package app.text.link;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import cn.lanlavo.international.R;

/**
 * 链接点击效果以及定制
 */
public class LinkSpan extends LinkClickSpan {
    private final AgreementLinkSpan builder;
    //一般颜色
    private int normalColor;
    //按住或选中颜色
    private int pressedColor;

    public LinkSpan(Context context, AgreementLinkSpan builder) {
        this.builder = builder;
        if (builder.getNormalColor() == 0) {
            normalColor = themeColor(context, 0);
        } else {
            normalColor = builder.getNormalColor();
        }

        // If the theme gives no pressed color, or gives exactly the default, the normal color is
        // used while pressed.
        if (builder.getPressedColor() == 0) {
            pressedColor = themeColor(context, 1);
            if (pressedColor == AgreementLinkSpan.DEFAULT_COLOR) {
                pressedColor = normalColor;
            }
        } else {
            pressedColor = builder.getPressedColor();
        }
    }

    /**
     * Index 0 is read as the normal color and index 1 as the pressed color of the LinkBuilder
     * styleable. A missing value falls back to DEFAULT_COLOR.
     */
    private int themeColor(Context context, int index) {
        TypedArray a = obtainThemedArray(context, R.attr.linkBuilderStyle, R.styleable.LinkBuilder);
        int color = a.getColor(index, AgreementLinkSpan.DEFAULT_COLOR);
        a.recycle();
        return color;
    }

    /**
     * Resolves attr in the theme to a style resource id, then reads attrs from that style.
     */
    protected static TypedArray obtainThemedArray(Context context, int attr, int[] attrs) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, value, true);
        return context.obtainStyledAttributes(value.resourceId, attrs);
    }

    @Override
    public void clearPressFlag(View view) {
        builder.getClickHandler();
        super.clearPressFlag(view);
    }

    /**
     * @return 包含透明度的颜色值
     */
    public int withAlpha(int color, float alpha) {
        // Scales only the alpha channel. For example, an opaque color with alpha 0.2 gives
        // round(0.2 * 255) = 51.
        return Color.argb(Math.round(alpha * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onClick(View widget) {
        if (builder.getListener() != null) {
            builder.getListener().onLinkClick(builder.getText());
        }
        super.onClick(widget);
    }

    /**
     * 设置链接文字的绘制样式
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(builder.isUnderlined());
        ds.setFakeBoldText(builder.isBold());
        ds.setColor(pressed ? pressedColor : normalColor);
        // While pressed, the background is the normal color at the pressed alpha; otherwise 0
        // clears it.
        ds.bgColor = pressed ? withAlpha(normalColor, builder.getPressedAlpha()) : 0;
        if (builder.getTypeface() != null) {
            ds.setTypeface(builder.getTypeface());
        }
    }
}
