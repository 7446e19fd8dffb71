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

    public SelectTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 回调从未被保存，始终为空
    static TitleBarClickListener getCallback(SelectTitleBar bar) {
        return null;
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
        // The layout must contain these ids; the listener setup below dereferences them.
        selectIcon = findViewById(R.id.iv_select_icon);
        selectAllView = findViewById(R.id.tv_select_all);
        cancelView = findViewById(R.id.tv_cancel);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback(SelectTitleBar.this);
            }
        });

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected state whether the icon or the select-all text was tapped.
                getSelectIcon(SelectTitleBar.this).setSelected(!getSelectIcon(SelectTitleBar.this).isSelected());
                getCallback(SelectTitleBar.this);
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
            if (selectIcon != null) {
                selectIcon.setImageResource(selectIconRes);
            }
        }
    }

    @Override
    protected void setupDefaults() {
        // Starts with a count of 0 and nothing selected.
        updateSelection(0, false);
    }

    public void setCallback(TitleBarClickListener callback) {
        setAllOnClickListener(callback);
    }

    public void updateSelection(int selected, boolean allChecked) {
        // The string resource must take one integer argument, which is filled with the selected
        // count.
        setTitle(String.format(getContext().getString(R.string.title_of_select_count), selected));
        selectIcon.setSelected(allChecked);
    }
}
