/*
 * Selection-mode title bar. The title shows a formatted count of selected items, and a select icon
 * and a select-all text both toggle the icon's selected state. The cancel text, select icon and
 * select-all text forward their clicks to the listener that setCallback stores and also hands to
 * the base dispatcher: cancel as a left click, select as a right-menu click. setupDefaults resets
 * the bar to zero selected, so any titleBarTitle attribute is replaced by the count.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;


public class SelectTitleBar extends BaseTitleBar {

    private ImageView selectIcon;
    private TextView cancelView;
    private TextView selectAllView;
    private TitleBarClickListener callback;

    public SelectTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Null until setCallback is called.
    static TitleBarClickListener getCallback(SelectTitleBar bar) {
        return bar.callback;
    }

    static ImageView getSelectIcon(SelectTitleBar bar) {
        return bar.selectIcon;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.titlebar_view_select_title_bar;
    }

    @Override
    protected void initViews() {
        selectIcon = findViewById(R.id.iv_select_icon);
        selectAllView = findViewById(R.id.tv_select_all);
        cancelView = findViewById(R.id.tv_cancel);

        // Registered during the base constructor, before any callback exists, so clicks before
        // setCallback only toggle or do nothing.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sits beside the back icon and is passed on as a left click.
                if (getCallback(SelectTitleBar.this) != null) {
                    getCallback(SelectTitleBar.this).onLeftIconClick(v);
                }
            }
        });

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the icon first, so unselected becomes selected, and then notifies; the
                // callback sees the new state on the icon.
                getSelectIcon(SelectTitleBar.this).setSelected(!getSelectIcon(SelectTitleBar.this).isSelected());
                // Select all sits with the right menu and is passed on as a right menu click.
                if (getCallback(SelectTitleBar.this) != null) {
                    getCallback(SelectTitleBar.this).onRightMenuClick(v);
                }
            }
        };

        selectIcon.setOnClickListener(click);
        selectAllView.setOnClickListener(click);
    }

    @Override
    protected void applyCustomAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SelectTitleBar);
        // A resource of 0 means unset.
        int bgResId = ta.getResourceId(R.styleable.SelectTitleBar_selectTitleBarBackground, 0);
        int selectIconRes = ta.getResourceId(R.styleable.SelectTitleBar_selectTitleBarIcon, 0);
        ta.recycle();

        if (bgResId != 0) {
            View root = findViewById(R.id.fl_root);
            if (root != null) {
                root.setBackgroundResource(bgResId);
            }
        }

        if (selectIconRes != 0) {
            // selectIcon is already bound here because initViews runs before
            // applyCustomAttributes.
            if (selectIcon != null) {
                selectIcon.setImageResource(selectIconRes);
            }
        }
    }

    @Override
    protected void setupDefaults() {
        updateSelection(0, false);
    }

    public void setCallback(TitleBarClickListener callback) {
        // Stored for the cancel and select listeners and installed on the base controls, so one
        // listener gets all clicks. Null clears the stored callback but leaves the base listeners
        // in place.
        this.callback = callback;
        setAllOnClickListener(callback);
    }

    public void updateSelection(int selected, boolean allChecked) {
        // Example: selected 3 formats 3 into the count string to make the title; allChecked only
        // sets the icon's selected state.
        setTitle(String.format(getContext().getString(R.string.title_of_select_count), selected));
        selectIcon.setSelected(allChecked);
    }
}
