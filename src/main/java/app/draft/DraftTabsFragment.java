/*
 * Hosts the draft or template-history pages in a pager with a tab strip, and runs a shared
 * selection toolbar over whichever page is current. caseType picks the pages: 1 gives to-do,
 * sticky-note and visiting-card drafts, and 2 gives two TemplateHistoryFragment pages. Every page
 * reports selection changes to pageListener, which updates the delete icon and the select-all
 * state. toggleSelectMode enters or leaves selection, the select-all and delete controls act on
 * the page at the pager's current index, and deletion waits for a confirmation dialog.
 */
package app.draft;

import toast.ToastUtils;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.NoScrollViewPager;
import cn.lanlavo.international.widget.view.ControlTouchLinearLayout;

import com.lanlavo.lib.magicindicator.MagicIndicator;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import mvp.base.BasePresenter;
import note.resource.ViewStateListener;
import app.ui.pager.FragmentListPagerAdapter;
import app.util.DensityUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 盒子 > Draft
 */
public class DraftTabsFragment extends MvpFragment implements View.OnClickListener {

    private CommonNavigator navigator;
    private MagicIndicator indicator;
    private NoScrollViewPager viewPager;
    /**
     * Holds the pages in pager order. The same list backs the pager adapter, so an index from
     * getCurrentItem picks the matching page.
     */
    private ArrayList<DraftFragment> drafts;
    private LinearLayout bottomLayout;
    private ControlTouchLinearLayout titleLayout;
    private ImageView deleteButton;
    private LinearLayout selectAllLayout;
    /**
     * 1 for the draft pages and 2 for template history; it also picks the tab titles and the texts
     * of the delete prompts.
     */
    private int caseType = 1;
    /**
     * Outer listener; it receives only the enabled-state changes that pageListener forwards.
     */
    private ViewStateListener callback;
    /**
     * Becomes true once the current page reports at least one selected item; showDeleteConfirm
     * does nothing while it is false.
     */
    private boolean editMode = false;
    /**
     * Shared by every page. onSizeChanged enables delete for any selection and lights select-all
     * when every item is selected. For example, 3 of 3 does both, while 0 of 3 disables delete and
     * clears select-all.
     */
    private ViewStateListener pageListener = new ViewStateListener() {
        @Override
        public void onSizeChanged(int count, int total) {
            updateEditMode(count > 0);
            selectAllLayout.setSelected(total == count);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            if (callback != null) callback.onEnabledChanged(enabled);
        }
    };

    public static DraftTabsFragment newInstance(int type) {
        DraftTabsFragment fragment = new DraftTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("caseType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Middle dividers report an intrinsic width of 70 dp, which spaces the tab titles apart; only
     * the gaps between titles get one.
     */
    private void initTitleDividers() {
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dpToPx(mContext, 70);
            }
        });
    }

    /**
     * viewPager must already be found, since the tab adapter and ViewPagerHelper both bind to it.
     * Dividers are set after setNavigator, so the navigator is attached before its title container
     * is read.
     */
    private void initNavigator() {
        navigator = new CommonNavigator(mContext);
        DraftTabAdapter tabAdapter = new DraftTabAdapter(mContext, viewPager, getTabTitles());
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);
        initTitleDividers();
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Titles must line up with drafts: two titles shared by both cases, plus the visiting-card
     * title only for caseType 1, matching the third page added there.
     */
    private List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.list_todo));
        titles.add(getString(R.string.sticky_note));
        if (caseType == 1) {
            titles.add(getString(R.string.visiting_card));
        }
        return titles;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_template_factory_draft;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            caseType = bundle.getInt("caseType", 1);
        }
    }


    /**
     * Entering and leaving selection both start from a clean state, with the delete icon disabled
     * and select-all off. Only the current page's select mode changes. The method returns its
     * argument so the caller can keep the new mode.
     */
    public boolean toggleSelectMode(boolean selectMode) {
        updateEditMode(false);
        selectAllLayout.setSelected(false);
        // Select-all and delete act on drafts.get(getCurrentItem()), so they reach the page put
        // into select mode here only while the current item stays the same. The no-scroll and
        // touch-intercept flags are set together with the bottom bar for that period.
        if (selectMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(true);
            titleLayout.setInterceptTouch(true);
            drafts.get(viewPager.getCurrentItem()).setSelectMode(true);
        } else {
            bottomLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(false);
            titleLayout.setInterceptTouch(false);
            drafts.get(viewPager.getCurrentItem()).setSelectMode(false);
        }
        return selectMode;
    }

    /**
     * No presenter: this fragment only arranges its child pages.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * Keeps the flag and the delete icon in step; the icon is the only visible sign of whether
     * delete is enabled.
     */
    private void updateEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.editMode) {
            deleteButton.setImageResource(R.drawable.icon_delete_normal);
        } else {
            deleteButton.setImageResource(R.drawable.icon_delete_disabled);
        }
    }


    @Override
    protected void findViewById() {
        indicator = (MagicIndicator) findViewById(R.id.mi_title);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_content);
        viewPager.setNoScroll(false);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_select_bottom_layout);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all_layout);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        // Each page gets pageListener before it is attached, so its list adapter can take it when
        // its views are built.
        drafts = new ArrayList<>();
        switch (caseType) {
            case 1:
                DraftListFragment fd1 = DraftListFragment.newInstance(1);
                fd1.setCallback(pageListener);
                drafts.add(fd1);
                DraftListFragment fd2 = DraftListFragment.newInstance(2);
                fd2.setCallback(pageListener);
                drafts.add(fd2);
                UserVCardListFragment fd3 = new UserVCardListFragment();
                fd3.setViewStateListener(pageListener);
                drafts.add(fd3);
                break;
            case 2:
                TemplateHistoryFragment fd22 = TemplateHistoryFragment.newInstance(1);
                fd22.setPresenter(pageListener);
                drafts.add(fd22);

                TemplateHistoryFragment fd23 = TemplateHistoryFragment.newInstance(2);
                fd23.setPresenter(pageListener);
                drafts.add(fd23);
                break;
            default:
                break;
        }
        FragmentListPagerAdapter<DraftFragment> pagerAdapter = new FragmentListPagerAdapter<>(getChildFragmentManager(), drafts);
        viewPager.setAdapter(pagerAdapter);
        // With at most three pages, a limit of 3 keeps every page alive, so switching tabs keeps
        // the loaded lists and listeners.
        viewPager.setOffscreenPageLimit(3);
        initNavigator();
        // The pager and the tab strip are both set to the first page, so the indicator sits under
        // tab 0 from the start.
        viewPager.setCurrentItem(0);
        navigator.onPageSelected(0);
        // titleLayout is used only by toggleSelectMode.
        titleLayout = (ControlTouchLinearLayout) findViewById(R.id.ll_title_layout);
    }

    public void setCallback(ViewStateListener callback) {
        this.callback = callback;
        System.gc();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_select_all_layout).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Select-all toggles on its own lit state: when lit, it clears the current page's selection;
     * otherwise it selects everything. It flips the lit state itself rather than waiting for the
     * page to report.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_all_layout:
                if (selectAllLayout.isSelected()) {
                    drafts.get(viewPager.getCurrentItem()).clearSelection();
                    selectAllLayout.setSelected(false);
                } else {
                    drafts.get(viewPager.getCurrentItem()).selectAll();
                    selectAllLayout.setSelected(true);
                }
                break;
            case R.id.iv_delete:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Deletion needs both the enabled state and a non-empty selection on the current page. An
     * empty selection shows a hint that says history or drafts depending on caseType. Confirming
     * calls deleteSelected on whichever page is current at that moment.
     */
    private void showDeleteConfirm() {
        if (!editMode) return;
        if (drafts.get(viewPager.getCurrentItem()).getSelectedCount() < 1) {
            int res = caseType == 2 ? R.string.please_choose_the_history_drafts_to_delete : R.string.please_choose_the_drafts_to_delete;
            ToastUtils.showMessage(getActivity(), getViewString(res));
            return;
        }
        int stringId = caseType == 2 ? R.string.is_choose_the_history_drafts_to_delete : R.string.text_print_is_delete;
        DialogUtils.showTitledMessageDialog(mContext, getString(stringId),
                getString(R.string.delete_history_note_no),
                getString(R.string.delete_history_note_yes), new DialogUtils.DialogListener() {
                    @Override
                    public int getPositiveBtnColorResId(int defaultValue) {
                        return R.color.c_fffa5d5d;
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        drafts.get(viewPager.getCurrentItem()).deleteSelected();
                    }
                }, true);
    }

    /**
     * Tab-strip adapter with one title per entry; tapping a title moves the pager to that
     * position.
     */
    private class DraftTabAdapter extends CommonNavigatorAdapter {

        private List<String> titles;
        private ViewPager pager;
        public Context context;

        private DraftTabAdapter(Context context, ViewPager pager, @NonNull List<String> titles) {
            Reference<Context> contextRef = new WeakReference<>(context);
            Reference<ViewPager> pagerRef = new WeakReference<>(pager);
            this.context = contextRef.get();
            this.pager = pagerRef.get();
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        /**
         * Draws a short fixed-width underline, 16 by 3 dp with rounded ends, in the c_303030
         * color.
         */
        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setLineWidth(DensityUtils.dpToPx(context, 16));
            indicator.setLineHeight(DensityUtils.dpToPx(context, 3));
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setRoundRadius(DensityUtils.dpToPx(context, 5));
            indicator.setColors(ContextCompat.getColor(context, R.color.c_303030));
            return indicator;
        }

        /**
         * Each title is a text view wrapped in a badge container. The text sits at the bottom with
         * 10 dp of bottom padding, in text_hint when unselected and c_303030 when selected.
         */
        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            BadgePagerTitleView titleView = new BadgePagerTitleView(context);
            SimplePagerTitleView colorTitleView = new SimplePagerTitleView(context);
            colorTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_hint));
            colorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            colorTitleView.setSelectedColor(context.getResources().getColor(R.color.c_303030));
            colorTitleView.setGravity(Gravity.BOTTOM);
            colorTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            colorTitleView.setPadding(colorTitleView.getPaddingLeft(), colorTitleView.getPaddingTop(), colorTitleView.getPaddingRight(), DensityUtils.dpToPx(context, 10));
            titleView.setInnerPagerTitleView(colorTitleView);
            colorTitleView.setText(titles.get(position));
            titleView.setAutoCancelBadge(true);
            return titleView;
        }
    }
}
