/*
 * Hosts two tabs in a pager: community messages at index 0 and advertisements at index 1. A
 * MagicIndicator navigator draws the tab titles and an underline and is bound to the pager. The ad
 * tab shows a dot while the "ad_notice" preference is true, and selecting that tab clears the flag
 * and rebuilds the titles. Selecting any page expands the app bar. When the host is
 * MessageActivity, the app bar's scroll offset decides whether the activity title shows the
 * current tab's name or the general message title.
 */
package message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.pager.FragmentListAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.community.message.MessageActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import titleview.SimplePagerTitleView;
import mvp.base.BasePresenter;
import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;
import app.util.DensityUtils;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
public class MessageTabsFragment extends MvpFragment {

    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    /**
     * Kept so the page listener can ask the navigator to rebuild the title views after the ad
     * notice flag changes.
     */
    private TabPagerAdapter titleAdapter;

    public MessageTabsFragment() {
    }

    public static MessageTabsFragment newInstance() {
        Bundle args = new Bundle();
        MessageTabsFragment fragment = new MessageTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        ArrayList<Fragment> fragments = new ArrayList<>();
        AdMessageFragment adMessageFragment = AdMessageFragment.newInstance();
        // The order must match the titles list and the index 1 check below: community first, ads
        // second.
        fragments.add(CommunityMessageFragment.newInstance());
        fragments.add(adMessageFragment);

        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        final List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.community));
        titles.add(getString(R.string.advertisement));

        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(titleAdapter = new TabPagerAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public PageListener createPageListener(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY keeps the underline at a fixed 50 dp, converted to pixels, instead
                // of matching the title width.
                indicator.setLineWidth(DensityUtils.dip2px(context, 50));
                return indicator;
            }

            @Override
            public ItemCallback createItemCallback(final Context context, final int position) {
                int screenWidth = DensityUtils.getScreenWidth(context);
                final SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                View view = getActivity().getLayoutInflater().inflate(R.layout.message_title_notice,
                        magicIndicator,
                        false);
                // Each title is at least a quarter of the screen wide. For example, on a 1080 px
                // screen that is 270 px.
                view.setMinimumWidth(screenWidth / 4);
                titleView.setContentView(view);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                final ImageView ivNotice = (ImageView) view.findViewById(R.id.ivNotice);
                ivNotice.setVisibility(View.GONE);
                // 广告页签在有新广告时显示提示点
                if (position == titles.size() - 1 && PreferenceUtils.getCommonBoolean("ad_notice")) {
                    ivNotice.setVisibility(View.VISIBLE);
                }
                titleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Unselected titles turn gray and the selected one black; the enter and
                        // leave progress callbacks do nothing.
                        tvTitle.setTextColor(Color.GRAY);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvTitle.setTextColor(Color.BLACK);
                    }
                });
                tvTitle.setText(titles.get(position));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Expanding on every page change brings the header back into view after a switch.
                appBarLayout.setExpanded(true);
                if (position == 1) {
                    // Clears the flag before rebuilding, so createItemCallback then hides the dot
                    // on the ad tab.
                    PreferenceUtils.putCommonValue("ad_notice", Boolean.FALSE);
                    titleAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offsets) {
                // Title updates only apply inside MessageActivity. In any other host, offset
                // changes are ignored.
                if (!(getActivity() instanceof MessageActivity)) {
                    return;
                }
                LogUtils.debug("alder -->>>> " + offsets);
                // Offsets are zero or negative as the bar collapses, so the absolute value is
                // compared with the full range. For example, with a range of 300, an offset of
                // -300 counts as fully collapsed and -120 does not.
                if (Math.abs(offsets) >= appBarLayout.getTotalScrollRange()) {
                    //完全折叠
                    MessageActivity messageActivity = (MessageActivity) getActivity();
                    messageActivity.showTitle(viewPager.getCurrentItem() == 0 ? getString(R.string.community) : getString(R.string.advertisement));
                } else {
                    //未完全折叠
                    MessageActivity messageActivity = (MessageActivity) getActivity();
                    messageActivity.showTitle(getString(R.string.message));
                }
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter; the tabs need none.
        return null;
    }
}
