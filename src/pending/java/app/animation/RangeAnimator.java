/*
 * A ValueAnimator over pairs of AnimValue, with ease-in-out timing by default and one reused
 * AnimValueEvaluator.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import value.AnimValue;
import value.AnimValueEvaluator;

public class RangeAnimator extends ValueAnimator {
    public RangeAnimator() {
        super();
        /*默认先加速后减速*/
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Created on the first setObjectValues call and reused for every later one.
     */
    private AnimValueEvaluator evaluator;

    /*动画范围是否有效*/
    private boolean ready = false;

    public boolean getReady() {
        return ready;
    }

    public void setRange(AnimValue start, AnimValue end) {
        setObjectValues(start, end);
        // The values are installed even when they cannot animate, so ready is the only signal of a
        // usable range.
        ready = AnimValue.canAnimate(start, end);
    }

    /*独有的evaluator*/
    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        if (evaluator == null)
            evaluator = new AnimValueEvaluator();
        // The evaluator is set after super on every call, so any route into setObjectValues
        // animates with it.
        setEvaluator(evaluator);
    }
}
