/*
 * Adds a left text menu and a second right icon to the base controls. initViews binds them, the
 * multiMenuLeftText and multiMenuRightLastIcon attributes fill them in, and the setters show, hide
 * or wire them later. These extra controls are not routed through the shared ClickDispatcher, so
 * their clicks reach only listeners set with setLeftTvMenuClickListener or
 * setRightLastIconClickListener.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;


@SuppressWarnings("unused")
public class MultiMenuTitleBar extends BaseTitleBar {

    /**
     * Assigned from initViews during the base constructor. They have no initializers, so those
     * values are not reset once the constructor returns.
     */
    private TextView leftMenu;
    private ImageView rightLastIcon;

    public MultiMenuTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiMenuTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.titlebar_view_multi_menu_title_bar;
    }

    @Override
    protected void initViews() {
        leftMenu = findViewById(R.id.tv_left);
        rightLastIcon = findViewById(R.id.iv_right_icon_last);
    }

    @Override
    protected void applyCustomAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiMenuTitleBar);
        // A resource of 0 means unset.
        String leftMenu = ta.getString(R.styleable.MultiMenuTitleBar_multiMenuLeftText);
        int rightMenuLastIconRes = ta.getResourceId(R.styleable.MultiMenuTitleBar_multiMenuRightLastIcon, 0);
        ta.recycle();

        // Unset text leaves the left menu at its layout visibility; setRightLastIcon likewise
        // ignores 0.
        if (!TextUtils.isEmpty(leftMenu)) {
            setLeftMenu(leftMenu);
        }

        setRightLastIcon(rightMenuLastIconRes);
    }

    @Override
    protected void setupDefaults() {
    }

    /**
     * 最左侧文字按钮的显示或者隐藏
     */
    public void setLeftMenuVisiable(boolean visiable) {
        leftMenu.setVisibility(visiable ? VISIBLE : GONE);
    }

    public void setLeftTvMenuClickListener(OnClickListener clickListener) {
        leftMenu.setOnClickListener(clickListener);
    }

    public void setLeftMenu(String text) {
        // Shows the menu before setting the text, even when the text is empty or null.
        leftMenu.setVisibility(VISIBLE);
        leftMenu.setText(text);
    }

    /**
     * 右边第二图标点击事件
     */
    public void setRightLastIconClickListener(OnClickListener listener) {
        rightLastIcon.setOnClickListener(listener);
    }

    /**
     * 右边第二图标是否隐藏
     */
    public void setRightLastIconVisiable(boolean visiable) {
        rightLastIcon.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * 设置右边第二图标的图片
     */
    public void setRightLastIcon(int res) {
        if (res == 0) return;
        rightLastIcon.setVisibility(VISIBLE);
        rightLastIcon.setImageResource(res);
    }

    public void setCallback(TitleBarClickListener callback) {
        setAllOnClickListener(callback);
    }

    /**
     * Takes a color value, not a resource, and applies it to root_view rather than to fl_root.
     * This overloads View.setBackground by parameter type and does not override it.
     */
    public void setBackground(int red) {

        View root = findViewById(R.id.root_view);
        root.setBackgroundColor(red);

    }
}
