/*
 * Text watcher that keeps a counter TextView showing "length/limit". Once the text length reaches
 * the limit, it recolours the counter, shakes it sideways and hands the change to a subclass
 * through onOverLimit, while below the limit the normal colour is restored.
 */
package textlimit;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 输入文字限制
 */
public abstract class LimitTextWatcher implements TextWatcher {
    /**
     * The counter view: it receives the count text and colour and is the view that shakes.
     */
    private TextView textView;
    /**
     * 限制文字个数
     */
    protected int limit;
    /**
     * 字体正常颜色
     */
    private int normalColor;
    /**
     * 字体超出限制颜色
     */
    private int exceededColor;

    @Override
    public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

    }

    /**
     * CharSequence s   改变后的字符串
     * int start    开始改变的位置
     * int before   被改变的字符长度
     * int count    增加字符的个数
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textView.setText(s.length() + "/" + limit);
        // Reaching the limit already counts as over it: with a limit of 10, a length of 10 turns
        // the counter to the exceeded colour and runs onOverLimit.
        if (s.length() >= limit) {
            textView.setTextColor(exceededColor);
            shake(textView);
            onOverLimit(s, start, count);
        } else {
            textView.setTextColor(normalColor);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected abstract void onOverLimit(CharSequence str, int start, int count);

    /**
     * The two colour arguments go straight to setTextColor, so they must be resolved colour
     * values, not resource ids.
     */
    public LimitTextWatcher(int limit, int normalColorId, int inputErrorColorId, TextView textView) {
        this.limit = limit;
        this.normalColor = normalColorId;
        this.exceededColor = inputErrorColorId;
        this.textView = textView;
    }

    private void shake(View target) {
        if (target == null)
            return;
        // Example: a 200-pixel-wide view swings 50 pixels each way, switching side every tenth of
        // the 200 ms animation, that is every 20 ms, and ends back at 0.
        float length = target.getWidth() / 4.0f;
        // 这里是通过属性动画来实现属性的变化, 0->-length->length->...->-length->0
        ObjectAnimator mAnimatorTranslateX = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0.0F, 0.0F),
                        Keyframe.ofFloat(0.1F, -length),
                        Keyframe.ofFloat(0.2F, length),
                        Keyframe.ofFloat(0.3F, -length),
                        Keyframe.ofFloat(0.4F, length),
                        Keyframe.ofFloat(0.5F, -length),
                        Keyframe.ofFloat(0.6F, length),
                        Keyframe.ofFloat(0.7F, -length),
                        Keyframe.ofFloat(0.8F, length),
                        Keyframe.ofFloat(0.9F, -length),
                        Keyframe.ofFloat(1.0F, 0.0F)));
        mAnimatorTranslateX.setDuration(200);
        mAnimatorTranslateX.start();
    }
}
