/*
 * Shows one border group as a pager of grid pages, each holding rowCount × columnCount items.
 * Local groups (-1, -2) build their items from resource arrays in initView and preselect the
 * editor's current border. Groups with positive ids fetch their themes from the server through
 * loadThemes. Tapping an item marks it in the adapter and hands the theme with a ResourceModel to
 * the host TTJEditorActivity through applyBorder.
 */
package app.dialog2;

import androidx.core.content.ContextCompat;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.template.m.GetThemesRequest;
import cn.lanlavo.international.modules.template.m.GetThemesResult;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.ResourceModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import api.service.ThemeApi;
import app.http2.TrackedRequest;
import app.session.UserManager;
import app.ui.pager.PagedGridAdapter;
import mvp.base.BasePresenter;
import ui.ttj.ThemeGridAdapter;

public class BorderItemFragment extends MvpFragment {

    private ViewPager viewPager;
    private ThemeGridAdapter myPagerAdapter;
    private ArrayList<GetThemesResult> themes = null;
    private int restoreIndex = -1;
    /**
     * Position of the editor's current border within a local group; initView uses it to choose the
     * starting grid page.
     */
    private int selectedIndex = 0;
    private int pageCursor = 0;

    /**
     * Items per grid page are rowCount × columnCount, here 3 × 2 = 6.
     */
    int rowCount = 3;
    int columnCount = 2;

    /**
     * Read from the arguments in onCreate; initView needs it to pick the data source.
     */
    private GroupModel group;
    /**
     * Snapshot of the editor's border taken in initView and used only to find the initial
     * selection.
     */
    private ResourceModel editorResource;


    public void refreshSelection() {
        // When the pager has no child views yet, there is nothing to redraw and the method
        // returns.
        if (viewPager.getChildCount() < 1) {
            return;
        }
        if (getActivity() instanceof TTJEditorActivity) {
            TTJEditorActivity editorActivity = (TTJEditorActivity) getActivity();
        }
        myPagerAdapter.notifyPageChanged(viewPager.getCurrentItem());
    }

    /**
     * Fetches the themes for this group with sysType 1 and the logged-in user's id; only initView
     * calls it, and only for groups with positive ids.
     */
    private void loadThemes() {
        final GetThemesRequest request = new GetThemesRequest();
        request.setSysType(1);
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setGroupId(group.getGroupId());
        ThemeApi.getThemes(request, new TrackedRequest<BaseResultListModel<List<GetThemesResult>>>(null) {
            @Override
            public void onRequestFailed(int errorCode, String errorMsg, String action) {
            }

            @Override
            public void onRequestSucceeded(BaseResultListModel<List<GetThemesResult>> t, String action) {
                // Drops the result once the host activity is no longer active, so views are not
                // touched after teardown.
                if (isActivityInactivation()) {
                    return;
                }
                if (t != null) {
                    List<GetThemesResult> list = t.getList();
                    // The cast requires the response list to be an ArrayList; any other List type
                    // throws ClassCastException here.
                    themes = (ArrayList<GetThemesResult>) list;
                    if (themes != null) {
                        myPagerAdapter.setItems(themes);
                        if (getActivity() instanceof TTJEditorActivity) {
                            TTJEditorActivity activity = (TTJEditorActivity) getActivity();
                            // Stops at the first theme whose name equals the editor border's name.
                            for (int i = 0; i < themes.size(); i++) {
                                GetThemesResult theme = themes.get(i);
                                ResourceModel resourceModel = activity.getBorder();
                                if (resourceModel != null && theme.getName().equals(resourceModel.getName())) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    public static BorderItemFragment newInstance(GroupModel group) {
        final Bundle args = new Bundle();
        // The group goes into the arguments as a Serializable keyed by the class simple name, the
        // same key onCreate reads back.
        args.putSerializable(GroupModel.class.getSimpleName(), group);

        final BorderItemFragment frag = new BorderItemFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_ttj_border_item_grid;
    }

    @Override
    protected void initView() {
        if (getActivity() instanceof TTJEditorActivity) {
            editorResource = ((TTJEditorActivity) getActivity()).getBorder();
        }
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        myPagerAdapter = new ThemeGridAdapter(getActivity(), rowCount, columnCount);
        myPagerAdapter.setGroup(group);
        // Local groups store the position as the selection name (see onPageItemClick), so matching
        // uses String.valueOf(i), not "localtheme_i".
        if (themes == null && group != null && group.getGroupId() == -1) {
            themes = new ArrayList<>();
            TypedArray ids = getResources().obtainTypedArray(R.array.ttj_border1);
            for (int i = 0; i < ids.length(); i++) {
                // Entries that are not resource references fall back to R.mipmap.logo.
                int resId = ids.getResourceId(i, R.mipmap.logo);
                GetThemesResult theme = new GetThemesResult();
                theme.setName("localtheme_" + i);
                theme.setThemeId(resId);
                themes.add(theme);
                // Example: an editor border named "4" selects item 4, which initView shows on page
                // 4 / 6 = 0.
                if (editorResource != null && String.valueOf(i).equals(editorResource.getName())) {
                    selectedIndex = i;
                }
            }
            // TypedArray instances must be recycled after use.
            ids.recycle();
        }
        if (themes == null && group != null && group.getGroupId() == -2) {
            themes = new ArrayList<>();
            TypedArray ids = getResources().obtainTypedArray(R.array.ttj_border2);
            TypedArray previewIds = getResources().obtainTypedArray(R.array.ttj_border2_preview);
            for (int i = 0; i < ids.length(); i++) {
                int resId = ids.getResourceId(i, R.mipmap.logo);
                GetThemesResult theme = new GetThemesResult();
                // The preview drawable's resource id is stored as a string in imgBg, while themeId
                // holds the border resource itself.
                theme.setImgBg(String.valueOf(previewIds.getResourceId(i, R.mipmap.logo)));
                theme.setName("localtheme_" + i);
                theme.setThemeId(resId);
                themes.add(theme);
                if (editorResource != null && String.valueOf(i).equals(editorResource.getName())) {
                    selectedIndex = i;
                }
            }
            ids.recycle();
            previewIds.recycle();
        }

        // Remote groups still have themes == null here, so their adapter stays empty until
        // loadThemes fills it.
        if (themes != null) {
            myPagerAdapter.setItems(themes);
        }
        viewPager.setAdapter(myPagerAdapter);
        // Integer division maps an item to its page, e.g. selectedIndex 7 with 6 items per page
        // gives page 1.
        int currentIndex = selectedIndex / (rowCount * columnCount);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                myPagerAdapter.notifyPageChanged(position);
            }
        });
        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
        mCirclePageIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.pink));
        mCirclePageIndicator.setDefaultColor(ContextCompat.getColor(getActivity(), R.color.hint_gray));
        mCirclePageIndicator.setViewPager(viewPager);
        myPagerAdapter.setPageListener(new PagedGridAdapter.OnPageItemClickListener() {
            @Override
            public void onPageItemClick(Object item, int position) {
                // position is used as an index straight into themes, the same list handed to the
                // adapter.
                GetThemesResult template = themes.get(position);
                myPagerAdapter.setTheme(template);
                myPagerAdapter.notifyPageChanged(viewPager.getCurrentItem());

                // The cast requires the host to be a TTJEditorActivity; another host throws
                // ClassCastException.
                TTJEditorActivity activity = (TTJEditorActivity) getActivity();
                ResourceModel model = new ResourceModel();
                model.setGroupName(group.getGroupName());
                model.setGroupId(group.getGroupId());
                // Remote groups record the theme name. Local groups record the position, which is
                // what initView compares against on the next open.
                if (group.getGroupId() > 0) {
                    model.setName(template.getName());
                } else {
                    model.setName(String.valueOf(position));
                }
                activity.applyBorder(template, model);
            }
        });
        // Only remote groups fetch, and only while no theme list is held yet.
        if (group.getGroupId() > 0 && themes == null) {
            loadThemes();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments group stays null, and initView then fails where it calls
        // group.getGroupId().
        if (getArguments() != null) {
            group = (GroupModel) getArguments().getSerializable(GroupModel.class.getSimpleName());
        }
    }
}
