/*
 * Bottom dialog that lets the user pick an emoji, with one tab and one EmojiGridFragment page for
 * each emoji group. Two local groups, ids -1 and -2, are set up right away. loadGroups then
 * fetches the server groups and appends a group and a fragment for each one. The groups list
 * drives the tab titles and the fragments list drives the pager, so both must grow in step. On
 * each page change, the fragment on the new page is asked to refresh its selection.
 */
package app.dialog2;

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
import cn.lanlavo.international.modules.tiaotiaoji.m.EmojiModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.widget.NoScrollViewPager;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import app.ui.pager.FragmentListAdapter;
import api.service.EmojiApi;
import callback.ResultCallback;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import pager.PageListener;
import pager.ItemCallback;
import pager.TabPagerAdapter;
import app.session.UserManager;
import app.http.ResponseSubscriber;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.ColorTitleView;
import ui.UIUtil;

public class EmojiPickerDialog extends BaseDialogFragment{
    /**
     * Shared by the tab adapter for its count and titles, in the same order as fragments.
     */
    private ArrayList<GroupModel> groups;
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;
    /**
     * Read from the arguments in onCreate; the dialog itself does not use it after that.
     */
    private EmojiModel emoji;
    private CommonNavigator navigator;
    public static EmojiPickerDialog newInstance(EmojiModel emoji) {
        Bundle args = new Bundle();
        args.putSerializable(EmojiModel.class.getSimpleName(),emoji);
        EmojiPickerDialog fragment = new EmojiPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.pop_ttj_icon;
    }

    @Override
    protected void findViewById() {
        getDialog().setCanceledOnTouchOutside(true);
        viewPager = findViewById(R.id.view_pager);
        // With swiping turned off, the tab click handlers below are the way to change pages.
        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();
        groups = new ArrayList<>();
        // built-in local groups; server groups are appended after loading
        groups.add(new GroupModel(-1,getString(R.string.miaomiao)));
        groups.add(new GroupModel(-2,getString(R.string.expression)));

        fragments.add(EmojiGridFragment.newInstance(groups.get(0)));
        fragments.add(EmojiGridFragment.newInstance(groups.get(1)));
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        navigator = new CommonNavigator(getActivity());
        // The adapter reads groups on each call, so navigator.notifyDataSetChanged is enough to
        // add tabs after more groups arrive.
        navigator.setAdapter(new TabPagerAdapter() {

            @Override
            public int getCount() {
                return groups.size();
            }
            @Override
            public PageListener createPageListener(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }

            @Override
            public ItemCallback createItemCallback(Context context, int index) {
                ColorTitleView commonPagerTitleView = new ColorTitleView(context);
                commonPagerTitleView.setNormalColor(Color.GRAY);
                commonPagerTitleView.setSelectedColor(Color.BLACK);
                // Gives each tab 20 dp of space on both sides, converted to pixels for the current
                // screen.
                int padding = UIUtil.dpToPx(context, 20.0);
                commonPagerTitleView.setPadding(padding, 0, padding, 0);
                commonPagerTitleView.setText(groups.get(index).getGroupName());
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index is the tab position, which matches the page position because
                        // groups and fragments share one order.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Keeps the tab indicator in sync with the pager's current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);

        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cast result is not used; the confirm button only closes the dialog.
                if (getActivity() instanceof  TTJEditorActivity){
                    TTJEditorActivity activity= (TTJEditorActivity) getActivity();
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // fragments.get(position) needs the fragments list to be at least as long as the
                // pager's page count; both grow together in loadGroups.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof EmojiGridFragment){
                    ((EmojiGridFragment)fragment).refreshSelection();
                }
            }
        });
        loadGroups();
    }

    /**
     * Asks the server for the user's groups of this editor's type and appends them after the two
     * local tabs. Errors are ignored, so only the local tabs stay.
     */
    private void loadGroups(){
        TypeRequest request=new TypeRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.type = TypeRequest.TYPE_TIAOTIAOJI;


        EmojiApi.getEmojiIconGroups(request,new ResponseSubscriber<BaseResultEntity<List<GroupModel>>>(new ResultCallback<BaseResultEntity<List<GroupModel>>>() {
            @Override
            public void onError(int code, String errorMessage) {

            }

            @Override
            public void onNext(BaseResultEntity<List<GroupModel>> listBaseResultEntity) {
                if (listBaseResultEntity==null)return;
                List<GroupModel> response = listBaseResultEntity.content;
                if (response!=null){
                    // The tabs are refreshed here, before the matching fragments exist, and the
                    // pager adapter catches up after the loop.
                    groups.addAll(response);
                    navigator.notifyDataSetChanged();
                    // the two local groups come first, so server group i sits at page i + 2
                    int current=0;
                    for (int i = 0; i < response.size(); i++) {
                        GroupModel group = response.get(i);
                        fragments.add(EmojiGridFragment.newInstance(group));
                        // Asks the host activity for each group so the dialog can open on the
                        // group of the emoji already chosen.
                        if (getActivity() instanceof TTJEditorActivity){
                            EmojiModel emojiModel = ((TTJEditorActivity) getActivity()).getEmojiModel();
                            if (emojiModel!=null&&emojiModel.getGroupId()==group.getGroupId()){
                                // When several groups match, the last one wins; with no match,
                                // current stays 0, the first local tab.
                                current=i+2;
                            }
                        }
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // Moves to the chosen page only after the pager adapter knows about the new
                    // fragments, so that index exists.
                    viewPager.setCurrentItem(current);
                }
            }
        }));


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            emoji = (EmojiModel) getArguments().getSerializable(EmojiModel.class.getSimpleName());
        }
    }
}
