/*
 * Shows office documents in four tabs (all, Word, text, PDF) and fills every tab from one
 * background file scan. Each tab fragment reports through onListChanged, and once all of them
 * have, loadOfficeList starts a thread that feeds files into the shared officeModels list via
 * FileLoadListener. That listener sorts the list and pushes it to every fragment every 20 files
 * and again at the end. It then hides the refresh spinner through the handler. Device change
 * events can raise a materials error dialog.
 */
package cn.lanlavo.international.modules.office.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listener.ClickListener;
import device.DeviceManager;
import event.DeviceChangeEvent;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import mvp.base.BasePresenter;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import app.office.ui.OfficeListFragment;
import app.tabs2.TitleTabAdapter;
import app.ui.pager.FragmentListAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshOfficeListEvent;
import cn.lanlavo.international.modules.base.activity.ImmersionBarMvpActivity;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.modules.office.util.OfficeFileLoader;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.NoScrollViewPager;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfficeListActivity extends ImmersionBarMvpActivity implements OfficeListFragment.OfficeListListener, WeakReferenceHandler.MessageCallback<OfficeListActivity> {

    protected WeakReferenceHandler<OfficeListActivity> handler;
    /**
     * Defaults to 1 and is replaced by the intent extra in initData; setDataToView uses 1, 2 or 3
     * to pick the title, and any other value leaves the title unset.
     */
    private int pageType = 1;
    private NoScrollViewPager viewPager;
    private MagicIndicator magicIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView titleView;
    private ImageView historyButton;
    private ImageView completeButton;

    private ArrayList<Fragment> fragments;
    /**
     * Counts onListChanged callbacks since the tabs were built; setDataToView resets it to zero.
     */
    private int loadedFragmentCount;
    /**
     * A fresh list is made at each scan start, then filled from the loader thread.
     */
    private List<OfficeModel> officeModels;
    /**
     * True from scan start until onFileLoadFinish; while it is set, refresh gestures and refresh
     * events are ignored instead of starting a parallel scan.
     */
    private boolean loading = false;
    private DialogUtils.DialogBuilder tipDialog;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.office_activity_office_list;
    }

    /**
     * Returns false without a dialog when the window is hidden. When the three device conditions
     * all hold, it shows the error dialog, building it only once until onStop clears it, and
     * returns false; otherwise it returns true.
     */
    public boolean checkAndShowTip() {
        if (getWindow().getDecorView().getVisibility() != View.VISIBLE) return false;
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady()
                && DeviceManager.getInstance().isRollTypeTwo()) {
            if (tipDialog == null) {
                tipDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (!tipDialog.isShowing()) tipDialog.show();
            return false;
        }
        return true;
    }

    @Override
    protected void findViewById() {
        viewPager = findViewById(R.id.vp_view_pager);
        magicIndicator = findViewById(R.id.mi_magic_indicator);
        swipeRefreshLayout = findViewById(R.id.srl_swipe_refresh);
        titleView = findViewById(R.id.tv_title);
        historyButton = findViewById(R.id.iv_history);
        historyButton.setVisibility(View.VISIBLE);
        completeButton = findViewById(R.id.iv_complete);
        completeButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_document_method));
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        pageType = getIntent().getIntExtra("pageType", 1);
    }

    @Override
    protected void setListener() {
        historyButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                OfficeListActivity.this.startActivityForResult(OfficeSearchActivity.class, null, 10003);
            }
        });
        completeButton.setOnClickListener(this::onSolutionClick);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void loadOfficeList() {
        if (loading) {
            return;
        }

        loading = true;

        // Starting from an empty list keeps a refresh from adding the same files a second time.
        officeModels = new ArrayList<>();
        new Thread(() -> loadOfficeFiles()).start();
    }

    private void loadOfficeFiles() {
        FileLoadListener listener;
        // Uses the same type value, 6, that setDataToView gives the first tab's fragment.
        OfficeFileLoader.loadFiles(listener = new FileLoadListener(this), 6);
    }

    private void onSolutionClick(View view) {
        startActivity(OfficeSolutionActivity.class);
    }

    private void onRefresh() {
        loadOfficeList();
    }

    @Override
    protected void setDataToView() {
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        historyButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_search_black));
        viewPager.setNoScroll(true);
        switch (pageType) {
            case 1:
                titleView.setText(getViewString(R.string.document_print));
                break;
            case 2:
                titleView.setText(getViewString(R.string.office_from_qq));
                break;
            case 3:
                titleView.setText(getViewString(R.string.office_from_wechat));
                break;
        }
        ArrayList<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Reset here so that onListChanged counts callbacks from this set of fragments only.
        loadedFragmentCount = 0;

        titles.add(getViewString(R.string.doc_all));
        // Only the first tab receives the pageType == 1 flag; the other tabs always get false.
        fragments.add(OfficeListFragment.newInstance(6, pageType == 1, this));

        titles.add(getViewString(R.string.doc_word));
        fragments.add(OfficeListFragment.newInstance(2, false, this));

        titles.add(getViewString(R.string.doc_txt));
        fragments.add(OfficeListFragment.newInstance(3, false, this));

        titles.add(getViewString(R.string.doc_pdf));
        fragments.add(OfficeListFragment.newInstance(1, false, this));

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new TitleTabAdapter(mContext, viewPager, titles));
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentListAdapter);
        // Setting the offscreen limit to the tab count keeps every page's fragment alive rather
        // than letting off-screen ones be destroyed.
        viewPager.setOffscreenPageLimit(fragments.size());

        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The spinner is turned on before any scan starts and goes off only when FileLoadListener
        // finishes a scan.
        swipeRefreshLayout.setRefreshing(true);
        OfficeModel officeModel = (OfficeModel) getIntent().getSerializableExtra("officeModel");
        String password = getIntent().getStringExtra("officePassword");
        // When the intent carries a document, its print screen opens at once, with the password
        // passed along; it may be null.
        if (officeModel != null) {
            startActivity(OfficePrintActivity.class, OfficePrintActivity.createArgumentsWithPassword(officeModel, password));
        }
    }

    @Override
    public void handleMessage(OfficeListActivity activity, Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //丢弃保存的fragment状态，不从中恢复fragments
        if (savedInstanceState != null) {
            // Removing this key before super.onCreate stops the old fragment instances from being
            // restored, so only the fragments built in setDataToView receive data.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // FileLoadListener posts hideRefresh through this handler so the spinner is changed from
        // the handler rather than from the loader thread.
        handler = new WeakReferenceHandler<OfficeListActivity>(this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(RefreshOfficeListEvent event) {
        // Delivered on the main thread; has no effect while a scan is running.
        loadOfficeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        checkAndShowTip();
    }

    @Override
    protected void onStop() {
        // Dropping the reference makes the next checkAndShowTip build a new dialog.
        tipDialog = null;
        super.onStop();
    }

    @Override
    public void onListChanged() {
        //所有fragment都回调后才开始加载文件
        loadedFragmentCount++;
        // With four tabs, the fourth callback makes the count 4 and starts the scan. Later
        // callbacks push the count past 4, so they start nothing until setDataToView resets it.
        if (loadedFragmentCount == fragments.size()) {
            loadOfficeList();
        }
    }

    /**
     * Its methods read and write the activity's fields directly.
     */
    private static class FileLoadListener implements OfficeFileLoader.FileLoadListener {

        OfficeListActivity activity;

        FileLoadListener(OfficeListActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isBreak() {
            // Lets the loader stop early once the activity reports it is inactive.
            return activity.isActivityInactivation();
        }

        @Override
        public void onFileLoad(OfficeModel officeModel) {
            activity.officeModels.add(officeModel);
            //每加载20个就显示出来
            if ((activity.officeModels.size() % 20) == 0) {
                // Sorts by OfficeModel's own ordering, so every tab receives the same order.
                Collections.sort(activity.officeModels);
                for (Fragment fragment : activity.fragments) {
                    if (fragment instanceof OfficeListFragment) {
                        ((OfficeListFragment) fragment).filterAndSetData(activity.officeModels);
                    }
                }
            }
        }

        @Override
        public void onFileLoadFinish() {
            Collections.sort(activity.officeModels);

            // If the tabs were never built, the sorted list is kept but nothing is pushed; the
            // spinner stays on and loading stays true.
            if (activity.fragments == null) {
                return;
            }

            for (Fragment fragment : activity.fragments) {
                if (fragment instanceof OfficeListFragment) {
                    ((OfficeListFragment) fragment).filterAndSetData(activity.officeModels);
                }
            }

            // The loading flag is cleared only after the tabs have their final list, so a new
            // refresh cannot empty officeModels mid-push.
            activity.handler.post(this::hideRefresh);
            activity.loading = false;
        }

        private void hideRefresh() {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemDeleted(OfficeModel officeModel) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof OfficeListFragment) {
                    ((OfficeListFragment) fragment).removeItem(officeModel);
                }
            }
        }
    }

    @Override
    public void finishUI() {
        // Lets a fragment close the whole screen.
        finish();
    }
}
