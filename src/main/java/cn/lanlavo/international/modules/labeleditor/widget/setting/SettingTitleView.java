/*
 * Shows a settings tab title with a slide indicator that follows the selection state. The title
 * comes from the view's styled attribute when it is inflated, or from setTitle later. setSelected
 * switches between a visible indicator with 15sp fake-bold primary-colour text and a hidden
 * indicator with 14sp greyed text.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.base.BaseFrameLayout;

public class SettingTitleView extends BaseFrameLayout {
    private View slideView;
    private TextView titleView;

    public SettingTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_setting_title;
    }

    @Override
    protected void initViews() {
        slideView = findViewById(R.id.view_slide);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        // Reads index 0 of the SettingTitleView styleable as the title. An empty or missing value
        // keeps the layout's own text. The view then starts unselected, with the indicator hidden.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingTitleView);
            String title = typedArray.getString(0);
            typedArray.recycle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            slideView.setVisibility(VISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setTextColor(getResources().getColor(R.color.text_1st));
            titleView.getPaint().setFakeBoldText(true);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout when the tab is
            // deselected.
            slideView.setVisibility(INVISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setTextColor(getResources().getColor(R.color.graying_out));
            titleView.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * A resource id of 0 is ignored. The String overload sets whatever it is given.
     */
    public void setTitle(int title) {
        if (title == 0)return;
        titleView.setText(title);
    }
    public void setTitle(String title){
        titleView.setText(title);
    }

}
