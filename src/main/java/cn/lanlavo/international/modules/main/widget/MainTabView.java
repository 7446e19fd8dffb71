/*
 * Base view for a main-menu tab. initViews binds the icon and text views, and setDataToView fills
 * them from optional XML attributes. Clicks, selection and deselection are forwarded to the
 * attached TabHelper, which also supplies the tab's fragment. While no helper is set, every helper
 * call is skipped, and getTabFragment returns null. A canShow flag overrides any request to make
 * the tab visible.
 */
package cn.lanlavo.international.modules.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.fragment.AdvertiseTabFragment;
import cn.lanlavo.international.modules.main.helper.TabHelper;
import cn.lanlavo.international.widget.titlebar.BaseLinearLayout;

import listener.ClickListener;

public abstract class MainTabView<Helper extends TabHelper> extends BaseLinearLayout implements MainTabItem {

    protected ImageView iconView ;
    protected TextView descView;

    protected Helper tabHelper;

    /**
     * When false, setVisibility(int) turns VISIBLE into GONE, so the tab stays hidden whatever its
     * callers ask for.
     */
    private boolean canShow = true;

    public MainTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void select() {
        setSelected(true);
        if(tabHelper !=null) tabHelper.onSelect(this);
    }

    @Override
    public AdvertiseTabFragment getTabFragment() {
        return tabHelper == null? null: tabHelper.showTabFragment(this);
    }

    @Override
    public boolean isSameTab(MainTabItem item) {
        if(item == null) return false;
        // Tabs match first by view id. If this tab and the other both have helpers, their helper
        // tab ids must also match, so two tabs that share a view id but carry different tab ids
        // are not the same. If either helper is null, the view id alone decides.
        boolean isSameId = item.getId() == getId();
        if(isSameId && tabHelper !=null) {
            TabHelper helper = item.getTabHelper();
            if(helper!=null){
                isSameId = tabHelper.getTabId() == helper.getTabId();
            }
        }
        return isSameId;
    }

    @Override
    public void deselect() {
        setSelected(false);
        if(tabHelper !=null) tabHelper.onSelectCancel(this);
    }

    @Override
    protected void initViews() {
        iconView = findViewById(R.id.ivIcon);
        descView = findViewById(R.id.tv_icon_desc);
    }

    @Override
    protected void initListeners() {
        setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if(tabHelper ==null) return;
                tabHelper.onTabClick(MainTabView.this);
            }
        });
    }

    @Override
    public Helper getTabHelper() {
        return tabHelper;
    }

    /**
     * Changing the flag does not re-apply visibility; it takes effect on the next setVisibility
     * call.
     */
    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public void setVisibility(boolean value) {
        if (value) {
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }
    }

    /**
     * descView is bound in initViews, so this must not be called before the views are initialised.
     */
    public void setContent(@StringRes int desc) {
        descView.setText(desc);
    }

    @Override
    public void setVisibility(int visibility){
        // For example, with canShow false, VISIBLE becomes GONE, while INVISIBLE and GONE pass
        // through unchanged.
        super.setVisibility(visibility == View.VISIBLE && !canShow ? View.GONE : visibility);
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        if(attrs !=null){
            final TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MainTabView);
            // Attributes are read by position in the MainTabView styleable array: position 1 holds
            // the text and position 0 the icon resource. A missing text or icon leaves the
            // inflated layout's default in place.
            String text = a.getString(1);
            int iconRes = a.getResourceId(0, 0);
            a.recycle();
            if(!TextUtils.isEmpty(text)) descView.setText(text);
            if(iconRes !=0) iconView.setImageResource(iconRes);
        }
    }

    public void setTabHelper(Helper tabHelper) {
        this.tabHelper = tabHelper;
    }

}
