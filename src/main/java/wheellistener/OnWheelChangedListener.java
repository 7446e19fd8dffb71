/*
 * Receives the wheel together with its old and new values.
 */
package wheellistener;

import cn.lanlavo.international.widget.wheel.WheelView;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
