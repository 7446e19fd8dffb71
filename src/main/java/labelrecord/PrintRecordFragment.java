/*
 * Hosts two record lists in a ViewPager2 under a tab strip, with local print records first and
 * saved records second, and drives their edit mode from the title bar. The right icon enters edit
 * mode and the right text menu leaves it; both act only when there is a currentFragment, and both
 * show or hide the delete bar. The delete bar's choose-all row and delete text forward to
 * currentFragment. The lists report back through RecordListCallback to update the checkbox or
 * trigger refreshAll. Changing page swaps currentFragment and takes both lists out of edit mode.
 * No presenter is used.
 */
package labelrecord;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.fragment.ImmersionBarFragment;
import cn.lanlavo.international.widget.titlebar.CommonTitleBar;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

import ui.tabs.ListFragmentAdapter;
import ui.tabs.TitleTabAdapter;

import com.lanlavo.lib.magicindicator.ViewPagerHelper;
public class PrintRecordFragment extends ImmersionBarFragment
        implements View.OnClickListener, RecordListFragment.RecordListCallback {
    private RelativeLayout deleteBar;
    private LinearLayout chooseAllLayout;
    private TextView deleteText;
    private CheckBox chooseAllBox;
    private MagicIndicator indicator;
    private ViewPager2 viewPager;
    private TitleTabAdapter titleAdapter;
    private ListFragmentAdapter pageAdapter;
    private List<String> titles;
    private CommonTitleBar titleBar;
    private List<RecordListFragment> fragments;
    private RecordListFragment currentFragment;
    /**
     * Mirrors what was last pushed to currentFragment; refreshAll copies it to every list.
     */
    private boolean editMode;

    private void initPager() {
        pageAdapter = new ListFragmentAdapter(this, fragments);
        viewPager.setAdapter(pageAdapter);
    }

    private void onRightMenuClick(View view) {
        exitEditMode();
    }

    private void onRightIconClick(View view) {
        enterEditMode();
    }

    /**
     * Without a current fragment nothing changes, not even the flag.
     */
    private void exitEditMode() {
        if (currentFragment != null) {
            editMode = false;
            titleBar.setRightTvMenuVisible(false);
            // Restores the select icon in place of the cancel text that enterEditMode showed.
            titleBar.setRightIcon(R.drawable.nav_select);

            deleteBar.setVisibility(View.GONE);
            currentFragment.setEditMode(editMode);
        }
    }

    private void enterEditMode() {
        if (currentFragment != null) {
            editMode = true;
            // Swaps the select icon for a cancel text menu, which onRightMenuClick maps back to
            // exitEditMode.
            titleBar.setRightMenu(getViewString(R.string.cancel));
            titleBar.setRightIconVisible(false);

            deleteBar.setVisibility(View.VISIBLE);
            currentFragment.setEditMode(editMode);
        }
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setSkimOver(true);

        commonNavigator.setAdjustMode(true);

        titleAdapter = new TitleTabAdapter(titles, viewPager);
        commonNavigator.setAdapter(titleAdapter);

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected int initLayout() {
        return R.layout.tablabelstudy_fragment_print_record;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        indicator = (MagicIndicator) findViewById(R.id.mi_indicator);
        viewPager = (ViewPager2) findViewById(R.id.vp_view_pager);
        titleBar = (CommonTitleBar) findViewById(R.id.ctb_title);
        deleteBar = (RelativeLayout) findViewById(R.id.rl_root_delete);
        chooseAllLayout = (LinearLayout) findViewById(R.id.ll_choose_all);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        chooseAllBox = (CheckBox) findViewById(R.id.cb_choose);

        titleBar.setLeftIconVisible(false);
        titleBar.setRootBackgroundResource(getResources().getColor(R.color.transparent));
        // initView must already have filled fragments and titles before these run.
        initPager();
        initNavigator();
    }

    @Override
    protected void initView() {
        titles = new ArrayList<>();
        titles.add(getViewString(R.string.label_print_record));
        titles.add(getViewString(R.string.label_save_record));

        fragments = new ArrayList<>();

        // The order here fixes the page order: index 0 is local and index 1 is saved. Titles are
        // added in the same order, so each tab names its page, and currentFragment starts at page
        // 0 to match the pager's first page.
        RecordListFragment localFragment = LocalRecordFragment.newInstance(this);
        RecordListFragment labelFragment = LabelRecordFragment.newInstance(this);
        currentFragment = localFragment;

        fragments.add(localFragment);
        fragments.add(labelFragment);
    }

    @Override
    protected int getTitleBarViewId() {
        return R.id.view_top_status_bar;
    }

    @Override
    public void setAllChecked(boolean allChecked) {
        // A list calls this after every selection change; the choose-all click reads this state to
        // decide which way to go.
        chooseAllBox.setChecked(allChecked);
    }

    @Override
    public void refresh() {
        refreshAll();
    }

    /**
     * Also reached through refresh after a list deletes, so a delete ends edit mode.
     */
    public void refreshAll() {
        exitEditMode();
        // Both lists are set, not only the current one, so the page off screen also leaves select
        // mode.
        for (RecordListFragment fragment : fragments) {
            fragment.setEditMode(editMode);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_choose_all) {
            // A checked box means every record is chosen, so the tap clears the selection;
            // otherwise it chooses all. For example, 3 of 3 chosen leads to deselectAll, and 2 of
            // 3 leads to selectAll.
            if (chooseAllBox.isChecked()) {
                if (currentFragment != null) {
                    currentFragment.deselectAll();
                }
            } else {
                if (currentFragment != null) {
                    currentFragment.selectAll();
                }
            }
        } else if (viewId == R.id.tv_delete) {
            if (currentFragment != null) {
                currentFragment.deleteSelected();
            }
        }
    }

    @Override
    protected void setListener() {
        titleBar.setRightTvMenuClickListener(view -> {
            onRightMenuClick(view);
        });
        titleBar.setRightIvIconClickListener(view -> {
            onRightIconClick(view);
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A position past the list leaves currentFragment as it was. For example, swiping
                // from page 0 to 1 in edit mode makes the saved list current, hides the delete bar
                // and drops both lists out of select mode.
                if (fragments != null && fragments.size() > position) {
                    currentFragment = fragments.get(position);
                }
                refreshAll();
            }
        });
        chooseAllLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }
}
