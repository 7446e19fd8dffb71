/*
 * A password field that switches between masked and plain text when the user taps the right-hand
 * compound drawable, and swaps that drawable between a visible and an invisible icon. initIcons
 * chooses the icons, starts masked and registers the view as its own focus and text listener.
 * onTouchEvent detects taps near the icon, and setPwdVisible applies the icon, the text
 * transformation and the flag together.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.lanlavo.international.R;

/**
 * 封装可以显示和隐藏密码的控件
 */
public class DispPwdEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable showIcon;
    private Drawable hideIcon;
    private boolean pwdVisible = false;
    private boolean keepVisibleOnChange;

    public DispPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DispPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    private void initIcons() {
        // Both icons come from the XML right drawable when one is set, so then the same image
        // shows in both states; otherwise the bundled resources are used.
        showIcon = getCompoundDrawables()[2];
        hideIcon = getCompoundDrawables()[2];
        if (hideIcon == null) hideIcon = getResources().getDrawable(R.drawable.login_icon_invisible);
        if (showIcon == null) showIcon = getResources().getDrawable(R.drawable.login_icon_visible);
        // setCompoundDrawables uses these bounds as given, so each icon is sized to its intrinsic
        // size.
        hideIcon.setBounds(0, 0, hideIcon.getIntrinsicWidth(), hideIcon.getIntrinsicHeight());
        showIcon.setBounds(0, 0, showIcon.getIntrinsicWidth(), showIcon.getIntrinsicHeight());

        setPwdVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reapplies the current state after each edit, but only when keepVisibleOnChange is true,
        // and it starts false.
        if (keepVisibleOnChange) {
            setPwdVisible(pwdVisible);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // The hit area runs from the icon's left edge to the right padding edge, widened by 10
            // pixels each side; only x is tested.
            if (drawable != null && event.getX() > getWidth() - getTotalPaddingRight() - 10 && event.getX() < getWidth() - getPaddingRight() + 10)
                setPwdVisible(!pwdVisible);

        }
        // The event still reaches the base class, so caret and focus handling go on after a
        // toggle.
        return super.onTouchEvent(event);
    }

    protected void setPwdVisible(boolean pwdSt) {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        Drawable right = pwdSt ? showIcon : hideIcon;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        setTransformationMethod(pwdSt ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        pwdVisible = pwdSt;
    }

    public interface OnTextChangeListener {

    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {

    }
}
