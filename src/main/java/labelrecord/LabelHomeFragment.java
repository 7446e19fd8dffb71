/*
 * Shows label template groups as swipeable pages under a tab strip, with a create-label entry and
 * a collapsing banner. findViewById wires the pager and the indicator to the shared titles and
 * groups lists, asks the presenter for groups and then sets the empty state. The presenter answers
 * through showTemplateGroups or showGroupError. titles and groups are filled in the same loop, so
 * title i names page i, and the adapters show changes only after they are notified. setListener
 * reacts to the app bar collapsing by switching the banner and tab strip backgrounds.
 */
package labelrecord;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelActivity;
import cn.lanlavo.international.modules.main.v.MainBaseFragment;
import cn.lanlavo.international.widget.empty.DefaultEmptyView;
import cn.lanlavo.international.widget.RatioImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.libcore.listener.AppBarStateChangeListener;
import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import app.util.NetworkUtils;
import app.util.ToastUtils;

import label.view.LabelTemplateGroupView;

import listener.ClickListener;

import presenter.LabelHomePresenter;

import ui.tabs.ItemFragmentAdapter;
import ui.tabs.PaddedTabAdapter;

import com.lanlavo.lib.magicindicator.ViewPagerHelper;
public class LabelHomeFragment extends MainBaseFragment<LabelHomePresenter>
        implements LabelTemplateGroupView, View.OnClickListener {
    private MagicIndicator indicator;
    private ViewPager2 viewPager;
    private RelativeLayout createLabelLayout;
    private PaddedTabAdapter titleAdapter;
    private ItemFragmentAdapter pageAdapter;
    private List<LabelTemplateFragment> groups;
    private List<String> titles;
    private DefaultEmptyView emptyView;
    private AppBarLayout appBarLayout;
    private RatioImageView bannerImage;

    @Override
    public void showGroupError(String error) {
        // Only a toast is shown; pages and titles from an earlier load stay as they were.
        ToastUtils.showText(mContext, error);
    }

    /**
     * The empty view shows only when the device is offline and no group titles are loaded yet.
     * With a connection, or with titles already present, the pager stays visible.
     */
    private void updateEmptyState() {
        if (!NetworkUtils.isNetworkConnected(mContext) && titles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        // Retry does nothing while offline. Once connected, it requests the groups again and swaps
        // the pager back in before the result arrives.
        emptyView.setRetryBtnClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    mvpPresenter.loadGroups();
                    viewPager.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setSkimOver(true);

        // The tab adapter is built on the titles list itself, so later edits to titles appear once
        // notifyDataChanged is called.
        titleAdapter = new PaddedTabAdapter(titles, viewPager);
        commonNavigator.setAdapter(titleAdapter);

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initPager() {
        // Pages come from the groups list, which showTemplateGroups rebuilds in place.
        pageAdapter = new ItemFragmentAdapter(this, groups);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    protected int initLayout() {
        return R.layout.tablabelstudy_fragment_home;
    }

    @Override
    protected LabelHomePresenter createPresenter() {
        return new LabelHomePresenter(this);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        createLabelLayout = (RelativeLayout) findViewById(R.id.rl_create_label);
        indicator = (MagicIndicator) findViewById(R.id.mi_indicator);
        viewPager = (ViewPager2) findViewById(R.id.vp_view_pager);
        emptyView = (DefaultEmptyView) findViewById(R.id.dev_empty_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_app_bar);
        bannerImage = (RatioImageView) findViewById(R.id.riv_image_view);

        // The adapters need the non-null titles and groups lists from initView. showTemplateGroups
        // notifies both adapters, so they must exist before loadGroups can answer.
        initPager();
        initIndicator();
        mvpPresenter.loadGroups();
        // This runs right after the request, when no titles may have arrived yet, so an offline
        // start shows the empty view.
        updateEmptyState();
    }

    @Override
    protected void initView() {
        titles = new ArrayList<>();
        groups = new ArrayList<>();
    }

    @Override
    public void showTemplateGroups(List<LabelTemplateGroupResponse> groups) {
        // The parameter shadows the field, hence this.groups. Both lists are cleared and refilled
        // together, so a reply with no groups leaves both empty and no pages.
        titles.clear();
        this.groups.clear();
        for (LabelTemplateGroupResponse group : groups) {
            titles.add(group.getName());
            // Each page is a new fragment that carries the group id, from which it loads its own
            // templates.
            LabelTemplateFragment fragment = LabelTemplateFragment.newInstance(group.getId());
            this.groups.add(fragment);
        }
        titleAdapter.notifyDataChanged();
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_create_label) {
            startActivity(NormalLabelActivity.class);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clicks land in onClick, which acts only on the create-label layout.
        createLabelLayout.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                // When collapsed, the banner and the tab strip both get opaque white (0xFFFFFFFF).
                // Any other state puts the drawable back on the banner and makes the tab strip
                // fully transparent (color 0).
                if (state == State.COLLAPSED) {
                    bannerImage.setBackground(null);
                    bannerImage.setBackgroundColor(0xFFFFFFFF);

                    indicator.setBackground(null);
                    indicator.setBackgroundColor(0xFFFFFFFF);
                } else {
                    bannerImage.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_rect_so_ffffff_f4f4f4, null));

                    indicator.setBackground(null);
                    indicator.setBackgroundColor(0);
                }
            }
        });
    }
}
