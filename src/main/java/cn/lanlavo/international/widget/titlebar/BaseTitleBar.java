/*
 * Shared title bar frame. The constructor inflates a subclass layout and binds the standard left
 * icon, title, right icon, right text menu and optional fl_root by fixed ids. It then applies the
 * BaseTitleBar attributes followed by the subclass's own, and installs a default click listener
 * before subclass defaults run. Clicks on the three standard controls pass through one
 * ClickDispatcher, which routes them by view id to a TitleBarClickListener. Most public setters
 * dereference their bound view directly, so a layout missing one of these ids fails when that
 * setter is used.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import callback.ContextInfoUtil;

public abstract class BaseTitleBar extends FrameLayout {

    /**
     * ClickDispatcher calls exactly one of these methods per click, chosen by the clicked view's
     * id.
     */
    public interface TitleBarClickListener {

        void onLeftIconClick(View v);

        void onRightIconClick(View v);

        void onRightMenuClick(View v);
    }

    public BaseTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * @return 返回标题栏的布局id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化子类自己的控件
     */
    protected abstract void initViews();

    /**
     * 进一步对基础的左，中，又内容初始化
     *
     * @param attrs 属性合集
     */
    protected abstract void applyCustomAttributes(AttributeSet attrs);

    /**
     * 初始化结束后设置默认内容
     */
    protected abstract void setupDefaults();

    private void init(Context context, AttributeSet attrs) {
        // getLayoutResId is called from this constructor, so it must not depend on subclass
        // fields, which are still unset here.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        leftIcon = findViewById(R.id.iv_left_icon);
        rightIcon = findViewById(R.id.iv_right_icon);
        rightMenu = findViewById(R.id.tv_right);
        title = findViewById(R.id.tv_title);
        root = findViewById(R.id.fl_root);
        // initViews runs before the attributes are applied, so subclass views exist when
        // applyCustomAttributes uses them.
        initViews();
        // With null attrs no XML values are applied and applyCustomAttributes is skipped, but the
        // default listener and setupDefaults still run.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleBar);
            // A value of 0 means unset and is skipped by the setters.
            int leftIconResId = ta.getResourceId(R.styleable.BaseTitleBar_titleBarLeftIcon, 0);
            int rightIconResId = ta.getResourceId(R.styleable.BaseTitleBar_titleBarRightIcon, 0);
            // These locals shadow the fields of the same names; the setters below read the fields.
            String rightMenu = ta.getString(R.styleable.BaseTitleBar_titleBarRightMenu);
            String title = ta.getString(R.styleable.BaseTitleBar_titleBarTitle);
            ta.recycle();

            // Example: with no titleBarRightIcon, rightIconResId is 0, so setRightIcon returns
            // early and the icon keeps the layout's image and visibility. A missing title gives
            // null, which setTitle turns into empty text.
            setLeftIcon(leftIconResId);
            setRightIcon(rightIconResId);
            setRightMenu(rightMenu);
            setTitle(title);

            applyCustomAttributes(attrs); //控件自己定的属性设置
        }

        // A ContextInfoUtil instance is the default listener until setCallback replaces it.
        // setupDefaults comes last so it can overwrite anything applied above, as SelectTitleBar
        // does with the title.
        setAllOnClickListener(new ContextInfoUtil());
        setupDefaults();
    }

    private FrameLayout root;

    /**
     * 左侧图标
     */
    private ImageView leftIcon;
    /**
     * 标题文字
     */
    public TextView title;
    /**
     * 右边文字菜单
     */
    private TextView rightMenu;
    /**
     * 右边图标
     */
    private ImageView rightIcon;

    /**
     * A null listener is ignored, so earlier listeners stay attached. Otherwise one new dispatcher
     * replaces every listener on the three controls, including any set through the individual
     * setters.
     */
    protected void setAllOnClickListener(TitleBarClickListener listener) {
        if (listener != null) {
            ClickDispatcher clickDispatcher = new ClickDispatcher(listener);
            if (leftIcon != null) {
                leftIcon.setOnClickListener(clickDispatcher);
            }

            if (rightIcon != null) {
                rightIcon.setOnClickListener(clickDispatcher);
            }
            if (rightMenu != null) {
                rightMenu.setOnClickListener(clickDispatcher);
            }
        }
    }

    /**
     * A clicked view whose id is none of the three is ignored.
     */
    private class ClickDispatcher implements OnClickListener {

        private TitleBarClickListener listener;

        ClickDispatcher(TitleBarClickListener listener) {
            this.listener = listener;
        }


        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_left_icon) {
                listener.onLeftIconClick(v);

            } else if (id == R.id.iv_right_icon) {
                listener.onRightIconClick(v);

            } else if (id == R.id.tv_right) {
                listener.onRightMenuClick(v);
            }

        }
    }

    /***************************************************************************************************
     * 左侧菜单设置
     ***************************************************************************************************/
    /**
     * 设置左侧图标
     *
     * @param res 图片资源
     */
    public void setLeftIcon(int res) {
        if (res == 0) return;
        leftIcon.setImageResource(res);
    }

    /**
     * 左侧图标点击事件监听
     *
     * @param clickListener 监听器
     */
    public void setLeftIconClickListener(OnClickListener clickListener) {
        // Replaces the shared dispatcher for this view only, so onLeftIconClick stops firing for
        // it.
        leftIcon.setOnClickListener(clickListener);
    }

    /**
     * 左侧图标长按事件监听
     *
     * @param longClick 监听器
     */
    public void setLeftIconLongClick(@Nullable OnLongClickListener longClick) {
        leftIcon.setOnLongClickListener(longClick);
    }

    /**
     * 设置左侧图标的隐藏与显示
     *
     * @param visible 隐藏与显示
     */
    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /***************************************************************************************************
     * 中间标题内容设置
     ***************************************************************************************************/

    /**
     * 设置标题的最大宽度及行数
     *
     * @param width 最大宽度
     */
    public void setMaxTitleCount(int width) {
        // The width is in ems, so 8 limits the title to eight ems on one line, and longer text
        // ends in an ellipsis.
        if (title != null) {
            title.setMaxEms(width);
            title.setLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Unlike setLeftIcon, a non-zero resource also makes the icon visible; 0 changes neither image
     * nor visibility.
     */
    public void setRightIcon(int res) {
        if (res == 0) return;
        rightIcon.setImageResource(res);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 设置目前右侧图标是否可以点击
     *
     * @param enable
     */
    public void setRightIconEnable(boolean enable) {
        rightIcon.setEnabled(enable);
    }

    public void setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 右侧图标的点击监听
     *
     * @param clickListener 监听器
     */
    public void setRightIvIconClickListener(OnClickListener clickListener) {
        rightIcon.setOnClickListener(clickListener);
    }

    public void setRightIvIconSelect(boolean select) {
        rightIcon.setSelected(select);
    }


    /**
     * 设置右侧图文字
     */

    public void setRightMenu(String text) {
        // Empty or null text changes nothing, so the menu keeps its text and visibility; it is
        // never hidden here.
        if (!TextUtils.isEmpty(text)) {
            rightMenu.setText(text);
            rightMenu.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右侧文字的颜色
     */
    public void setRightMenuColor(int color) {
        // Takes a color value, not a resource id; 0 leaves the text color unchanged.
        if (color != 0) {
            rightMenu.setTextColor(color);
        }
    }


    /**
     * 设置目前右侧文字菜单是否可以点击
     *
     * @param enable
     */
    public void setRightMenuEnable(boolean enable) {
        rightMenu.setEnabled(enable);
    }

    public void setRightMenuSelected(boolean select) {
        rightMenu.setSelected(select);
    }

    /**
     * 设置右侧文字的隐藏与显示
     *
     * @param visiable 隐藏与显示
     */
    public void setRightMenuVisiable(boolean visiable) {
        rightMenu.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * 右侧文本的点击监听
     *
     * @param clickListener 监听器
     */
    public void setRightTvMenuClickListener(OnClickListener clickListener) {
        rightMenu.setOnClickListener(clickListener);
    }

    public void setRightTvMenuVisible(boolean visible) {
        rightMenu.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRootBackgroundResource(int resId) {
        if (root != null) {
            root.setBackgroundResource(resId);
        }
    }


    /**
     * 设置中间标题文字
     */
    public void setTitle(String text) {
        // Empty or null text clears the title rather than keeping the old text, unlike
        // setRightMenu.
        if (TextUtils.isEmpty(text)) {
            title.setText("");
            return;
        }

        title.setText(text);
    }

    /**
     * 设置中间标题文字的颜色
     *
     * @param colorId 颜色id
     */
    public void setTitleColor(int colorId) {
        // Takes a color resource id and resolves it here, unlike setRightMenuColor, which takes
        // the color value itself.
        title.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置中间标题文字的隐藏与显示
     *
     * @param visiable 隐藏与显示
     */
    public void setTitleVisible(boolean visiable) {
        title.setVisibility(visiable ? VISIBLE : GONE);
    }
}
