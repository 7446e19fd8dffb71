/*
 * Shows icons grouped into tabs: a MagicIndicator bound to a ViewPager2 whose pages come from an
 * IconAdapter, with an IconGroupPresenter created in initViews. The first show with an empty
 * adapter only asks the presenter for groups. showIconGroups then makes the panel visible, puts a
 * local recently used group first, loads used icons from HistoryStore and picks the starting page.
 * Later shows skip loading and only pick the page. Picking an icon records it in history and
 * refreshes the local icons. The image path goes to the select callback, and progress events go to
 * the progress callback.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupTabResponse;
import cn.lanlavo.international.modules.labeleditor.adapter.IconAdapter;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import app.history.HistoryStore;

import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import app.view.LoadingView;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import labeleditor.presenter.IconGroupPresenter;

import app.labeleditor.tabs.IconGroupTabAdapter;

import app.labeleditor.view.IconGroupTabView;

import java.util.ArrayList;
import java.util.List;

public class IconListView extends BaseElementToolsView implements IconGroupTabView {
    private MagicIndicator indicator;
    private ViewPager2 viewPager;
    private IconAdapter iconAdapter;
    private IconGroupTabAdapter tabAdapter;
    private IconGroupPresenter presenter;
    /**
     * May be null; onIconSelected then does nothing, while onIconDataSelected still records
     * history.
     */
    private IconSelectListener callback;
    /**
     * Optional LoadingView target for progressShow and progressHide; calls are dropped while it is
     * null.
     */
    private IconProgressCallback progressCallback;

    public IconListView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public IconListView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_icon_list;
    }

    @Override
    protected void initViews() {
        indicator = findViewById(R.id.mi_indicator);
        // Built here, before the pager, and given this view so it can report through the
        // IconGroupTabView methods.
        presenter = new IconGroupPresenter(this);
        viewPager = findViewById(R.id.vp_view_pager);
        iconAdapter = new IconAdapter(new ArrayList<>());
        viewPager.setAdapter(iconAdapter);
        initIndicator();
    }

    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        tabAdapter = new IconGroupTabAdapter(new ArrayList<>(), viewPager);
        commonNavigator.setAdapter(tabAdapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initListeners() {
        final View close = findViewById(R.id.iv_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Two separate events: onIconSelected forwards the image path, and onIconDataSelected
        // stores the icon's data string in history.
        iconAdapter.setListener(new IconAdapter.IconSelectListener() {
            @Override
            public void onIconSelected(String imagePath) {
                if (null == callback) {
                    return;
                }
                callback.onIconSelected(imagePath);
            }

            @Override
            public void onIconDataSelected(String iconData) {
                // addUsedIcon returns the updated history, which the adapter shows right away on
                // the recently used page.
                final List<String> icons = HistoryStore.addUsedIcon(iconData);
                iconAdapter.setLocalIcons(icons);
            }
        });
    }

    @Override
    protected void setDataToView(final AttributeSet attrs) {
        super.setDataToView(attrs);
    }

    @Override
    public void show() {
        // Groups are loaded on first show; showIconGroups shows the view afterwards.
        if (iconAdapter.getItemCount() == 0) {
            presenter.loadIconGroups();
            return;
        }
        super.show();
        final List<String> iconsNew = HistoryStore.getUsedIcons();
        // No used icons means the recently used page would be empty, so page 1, the first server
        // group, is chosen instead.
        if (iconsNew == null || iconsNew.isEmpty()) {
            selectPageLater(1);
        } else {
            selectPageLater(0);
        }
    }

    private void selectPage(int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void selectPageLater(final int position) {
        // Posted on this view so the pager moves on a later message-queue pass, and skipped if the
        // context is no longer alive.
        post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                selectPage(position);
            }
        });
    }

    @Override
    public String getViewString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    @Override
    public boolean isAvailable() {
        return !isActivityInactivation();
    }

    @Override
    public void showIconGroups(List<IconGroupTabResponse.IconGroupData> data) {
        // This is the call that makes the panel visible after the first show() requested the
        // groups.
        super.show();
        // Local "recently used" group, always the first tab.
        final IconGroupTabResponse.IconGroupData usedCategory = new IconGroupTabResponse.IconGroupData();
        usedCategory.setIcon("");
        usedCategory.setGroupName(getViewString(R.string.labeleditor_icon_category_used));
        usedCategory.setGroupId(999999999);
        final List<IconGroupTabResponse.IconGroupData> groupDataList = new ArrayList<>();
        groupDataList.add(usedCategory);
        // Copying the server list means the recently used entry goes into a new list, not into
        // data.
        groupDataList.addAll(new ArrayList<IconGroupTabResponse.IconGroupData>(data));
        tabAdapter.setGroups(groupDataList);
        // The same list feeds tabs and pages, keeping tab i aligned with page i.
        iconAdapter.setNewData(groupDataList);
        final List<String> iconsNew = HistoryStore.getUsedIcons();
        iconAdapter.setLocalIcons(iconsNew);
        if (iconsNew == null || iconsNew.isEmpty()) {
            // Example: empty history and three server groups give four pages, and page 1, the
            // first server group, opens.
            selectPageLater(1);
        } else {
            selectPageLater(0);
        }
    }

    @Override
    public void showIconGroupError(String content) {
    }

    @Override
    public void progressHide() {
        if (null == this.progressCallback) {
            return;
        }
        this.progressCallback.progressHide();
    }

    @Override
    public void progressShow() {
        if (null == this.progressCallback) {
            return;
        }
        this.progressCallback.progressShow();
    }

    public void setCallback(IconSelectListener callback) {
        this.callback = callback;
    }

    public void setProgressCallback(IconProgressCallback callback) {
        this.progressCallback = callback;
    }

    public interface IconSelectListener {
        void onIconSelected(String imagePath);
    }

    /**
     * Adds nothing to LoadingView; it names the type setProgressCallback accepts.
     */
    public interface IconProgressCallback extends LoadingView {

    }
}
