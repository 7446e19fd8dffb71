/*
 * Dialog that lets the user pick a border from tabbed groups, each tab being a BorderItemFragment
 * page. Two local groups (ids -1 and -2) always occupy the first two tabs. loadGroups then appends
 * the groups returned by the server. The groups and fragments lists stay parallel, so tab i,
 * groups.get(i) and page i always match. After loading, the pager jumps to the group holding the
 * editor's current border, and each page selection asks that page to refresh its grid.
 */
package app.dialog2;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.ColorTitleView;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.TypeRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.ResourceModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.NoScrollViewPager;

import com.lanlavo.lib.magicindicator.MagicIndicator;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import api.service.ThemeApi;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.ui.pager.FragmentListAdapter;
import callback.ResultCallback;
import toast.ToastUtils;

public class BorderDialogFragment extends BaseDialogFragment {
    private NoScrollViewPager viewPager;
    private FragmentListAdapter adapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<GroupModel> groups;
    private CommonNavigator navigator;

    /**
     * Set from the "resId" argument in onCreate; stays -1 when the fragment is created without
     * arguments.
     */
    private int resId = -1;

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_ttj_border;
    }

    @Override
    protected void initData() {
    }

    /**
     * Requests the logged-in user's groups of TYPE_TIAOTIAOJI. Results are appended after the two
     * local groups, so findViewById must already have created groups, fragments, navigator,
     * adapter and viewPager.
     */
    private void loadGroups() {
        TypeRequest request = new TypeRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.type = TypeRequest.TYPE_TIAOTIAOJI;
        ThemeApi.getThemeGroup(request, new ResponseSubscriber<BaseResultEntity<List<GroupModel>>>(new ResultCallback<BaseResultEntity<List<GroupModel>>>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.log(msg);
                // On failure only a log entry and a toast appear; the two local tabs remain
                // usable.
                ToastUtils.showMessage(getActivity(), msg);
            }

            @Override
            public void onNext(BaseResultEntity<List<GroupModel>> model) {
                List<GroupModel> content = model.content;
                // A null content list leaves the dialog with just the local groups.
                if (content != null) {
                    groups.addAll(content);
                    // The navigator reads groups.size() in getCount, so this notify is enough to
                    // draw the new tabs.
                    navigator.notifyDataSetChanged();
                    final int groupSize = content.size();
                    // Defaults to page 0, the first local group, when no remote group matches the
                    // editor's border. When several match, the last match wins.
                    int selectIndex = 0;
                    for (int i = 0; i < groupSize; i++) {
                        GroupModel groupModel = content.get(i);
                        fragments.add(BorderItemFragment.newInstance(groupModel));

                        if (getActivity() instanceof TTJEditorActivity) {
                            ResourceModel resourceModel = ((TTJEditorActivity) getActivity()).getBorder();
                            if (resourceModel != null && resourceModel.getGroupId() == groupModel.getGroupId()) {
                                // 前两页为本地边框分组
                                selectIndex = i + 2;
                            }
                        }
                    }
                    // The adapter is notified only after every new page is appended, so its count
                    // equals groups.size() again before setCurrentItem runs.
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(selectIndex);
                }
            }

        }));
    }

    public static BorderDialogFragment newInstance(int resId) {
        final Bundle args = new Bundle();
        args.putInt("resId", resId);

        final BorderDialogFragment frag = new BorderDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();

        groups = new ArrayList<>();
        // The negative ids tell BorderItemFragment to build its items from resource arrays instead
        // of calling the server.
        groups.add(new GroupModel(-1, getString(R.string.ttj_border_line)));
        groups.add(new GroupModel(-2, getString(R.string.ttj_border_mm)));
        BorderItemFragment lineFragment = BorderItemFragment.newInstance(groups.get(0));
        BorderItemFragment headerFragment = BorderItemFragment.newInstance(groups.get(1));
        fragments.add(lineFragment);
        fragments.add(headerFragment);

        // Pages are children of this dialog fragment, so they are managed by the child fragment
        // manager.
        adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // The tab strip and the pager share the groups order, so a tab index is also a page index.
        final MagicIndicator indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTitleView title = new ColorTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.BLACK);
                // Gives each tab 20dp of padding on its left and right.
                int dp = UIUtil.dpToPx(context, 20.0);
                title.setPadding(dp, 0, dp, 0);
                title.setText(groups.get(index).getGroupName());
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so that each title's listener opens its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }
        });
        indicator.setNavigator(navigator);
        // Keeps the indicator's selection and scroll position in step with the pager.
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // fragments is indexed like the pages, so position picks the page just shown.
                // Refreshing it redraws its current grid page.
                Fragment fra = fragments.get(position);
                if (fra instanceof BorderItemFragment) {
                    BorderItemFragment dialogItemFragment = (BorderItemFragment) fra;
                    dialogItemFragment.refreshSelection();
                }
            }
        });
        // Called last, so the asynchronous callback finds every list and view already created.
        loadGroups();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so resId is set before findViewById is called.
        if (getArguments() != null) {
            resId = getArguments().getInt("resId");
        }
    }

}
