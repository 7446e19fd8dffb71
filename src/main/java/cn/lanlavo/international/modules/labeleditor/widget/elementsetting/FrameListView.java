/*
 * Shows frames grouped into tabs: a MagicIndicator bound to a ViewPager2 whose pages come from a
 * FrameAdapter. setDataToView creates a FrameGroupPresenter with this view and requests the tabs.
 * showFrameGroups puts a local recently used group first and feeds both adapters, and on error
 * only that group is shown. Adapter events go to a FrameListCallback, which reads this view's
 * adapter, presenter and select callback through the static accessors.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupTabResponse;
import cn.lanlavo.international.modules.labeleditor.adapter.FrameAdapter;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import app.history.HistoryStore;

import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import labeleditor.presenter.FrameGroupPresenter;

import app.labeleditor.tabs.FrameGroupTabAdapter;

import app.labeleditor.view.FrameGroupTabView;

import java.util.ArrayList;
import java.util.List;

public class FrameListView extends BaseElementToolsView implements FrameGroupTabView {
    private MagicIndicator indicator;
    private ViewPager2 viewPager;
    private FrameAdapter frameAdapter;
    private FrameGroupTabAdapter tabAdapter;
    private FrameGroupPresenter presenter;
    /**
     * Receives the chosen frame's image path; may stay null, in which case selections are only
     * recorded in history.
     */
    private FrameSelectListener callback;

    public FrameListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package-level accessors used by FrameListCallback and FrameFetchRunnable, which live outside
     * this class.
     */
    static FrameSelectListener getSelectCallback(FrameListView view) {
        return view.callback;
    }

    static FrameAdapter getFrameAdapter(FrameListView view) {
        return view.frameAdapter;
    }

    static FrameGroupPresenter getPresenter(FrameListView view) {
        return view.presenter;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_frame_list;
    }

    @Override
    protected void initViews() {
        indicator = findViewById(R.id.mi_indicator);
        viewPager = findViewById(R.id.vp_view_pager);
        frameAdapter = new FrameAdapter(new ArrayList<>());
        viewPager.setAdapter(frameAdapter);
        initIndicator();
    }

    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        tabAdapter = new FrameGroupTabAdapter(new ArrayList<FrameGroupTabResponse.FrameGroupData>(), viewPager);
        commonNavigator.setAdapter(tabAdapter);
        indicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so the highlighted tab follows the current page.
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
        // Relies on initViews having created frameAdapter first.
        frameAdapter.setListener(new FrameListCallback(this));
    }

    public FrameSelectListener getCallback() {
        return callback;
    }

    public void setCallback(final FrameSelectListener callback) {
        this.callback = callback;
    }

    @Override
    protected void setDataToView(final AttributeSet attrs) {
        super.setDataToView(attrs);
        // The presenter is given this view, so it can report results through the FrameGroupTabView
        // methods below.
        presenter = new FrameGroupPresenter(this);
        presenter.loadFrameGroupTabs();
    }

    @Override
    public void show() {
        super.show();
        // Posted so the page change runs on a later pass of the message queue; the context check
        // stops it once the screen is gone.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                // Open the "recently used" page only when it has entries.
                final List<String> frames = HistoryStore.getUsedFrames();
                if (frames == null || frames.isEmpty()) {
                    // Example: empty history with tabs [recently used, A, B] gives a count of 3,
                    // so page 1 (group A) opens. With only the recently used tab the code falls
                    // through to page 0.
                    if (tabAdapter.getCount() > 1) {
                        setPage(1);
                        return;
                    }
                }
                setPage(0);
            }
        });
    }

    private void setPage(int position) {
        viewPager.setCurrentItem(position, true);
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
    public void showFrameGroups(List<FrameGroupTabResponse.FrameGroupData> data) {
        // A null list becomes empty so the recently used tab still appears.
        if (data == null) {
            data = new ArrayList<>();
        }
        // Local "recently used" group, always the first tab.
        final FrameGroupTabResponse.FrameGroupData usedCategory = new FrameGroupTabResponse.FrameGroupData();
        usedCategory.setId(999999999);
        usedCategory.setName(getViewString(R.string.labeleditor_icon_category_used));
        usedCategory.setType("");
        // The entry is inserted into the list passed in, so the caller's list also gains it at
        // index 0.
        data.add(0, usedCategory);
        tabAdapter.setGroups(data);
        // The pager gets the same list as the tabs, so page index i matches tab i.
        frameAdapter.setNewData(data);
    }

    @Override
    public void showFrameGroupError(String content) {
        // With no server data only the recently used group is shown.
        showFrameGroups(null);
    }

    public interface FrameSelectListener {
        void onFrameSelected(String imagePath);
    }
}
