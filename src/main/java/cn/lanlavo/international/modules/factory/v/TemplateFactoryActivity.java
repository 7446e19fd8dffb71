/*
 * Shows one of three tabs in a single container: to-do list, sticky note and visiting card, each
 * backed by a fragment that is created on first use and then only hidden or shown. The base
 * activity's hooks run in order: findViewById sets the header and guest mode, initData fetches the
 * fragment manager, and setListener wires the tabs and clicks the to-do tab so a first fragment
 * appears. Each tab click highlights the tab, scrolls the strip and swaps fragments through the
 * shared currentFragment field. Device change events from EventBus re-run a check that pops a
 * materials error dialog while the device is not ready.
 */
package cn.lanlavo.international.modules.factory.v;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.DialogUtils;

import analytics.Analytics;
import app.util.DensityUtils;
import app.jewelry.JewelryStyleListFragment;
import device.DeviceManager;
import event.DeviceChangeEvent;
import mvp.base.BasePresenter;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vcard.choose.ChooseVCardFragment;

public class TemplateFactoryActivity extends MvpActivity implements View.OnClickListener {

    private HorizontalScrollView templateListView;
    private View selectedView;



    /**
     * Moves the selection to v, then scrolls the tab strip to its start or end depending on which
     * half v's center lies in. For example, with the strip at x=0 and 1080 wide, rightBoundary is
     * 1080; a tab at x=700 and 200 wide has center 800, which is not below 540, so the strip
     * scrolls to 1080, and HorizontalScrollView clamps that to its farthest position.
     */
    protected void highlightTab(View v){
        if (selectedView != null){
            selectedView.setSelected(false);
        }

        selectedView = v;
        selectedView.setSelected(true);

        //是居左还是居右
        int centerLeft = DensityUtils.getLocationInWindow(selectedView)[0] + DensityUtils.getViewWidth(selectedView)/2;
        // Window x of the strip's right edge; halving it gives the split point between scrolling
        // left and right.
        int rightBoundary = DensityUtils.getLocationInWindow(templateListView)[0] + DensityUtils.getViewWidth(templateListView);
        if (centerLeft < (rightBoundary / 2)){
            //是居左
            templateListView.scrollTo(0,0);
        }else {
            //居右
            templateListView.scrollTo(rightBoundary,0);
        }
    }

    /**
     * Built lazily and reused so repeated checks do not stack dialogs; onStop drops it, so the
     * next check builds a fresh one.
     */
    private DialogUtils.DialogBuilder deviceTipDialog; //设备异常提示

    /**
     * Returns false when the window is not visible, or when the current device is an F2s that is
     * not ready and has roll type two, in which case the dialog is shown. Any other case returns
     * true, including an F2s that is not ready with another roll type.
     */
    public boolean showDeviceTipIfNeeded(){
        //页面不可见时不弹窗
        if (getWindow().getDecorView().getVisibility() != View.VISIBLE){
            return false;
        }
        //设备状态异常时显示提示
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady()){
            if (DeviceManager.getInstance().isRollTypeTwo()) {
                if (deviceTipDialog == null) {
                    deviceTipDialog = DialogUtils.buildMaterialsErrorDialog(TemplateFactoryActivity.this);
                }
                if (!deviceTipDialog.isShowing()) {
                    deviceTipDialog.show();
                }
                return false;
            }
        }

        return true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent deviceChangeEvent){
        // The return value is ignored here; only the dialog side effect matters.
        showDeviceTipIfNeeded();
    }



    //页面不可见时释放弹窗引用
    @Override
    protected void onStop() {
        deviceTipDialog = null;
        super.onStop();
    }

    @Override
    protected int initLayout(){
        return R.layout.activity_template_factory;
    }

    @Override
    protected BasePresenter createPresenter(){
        return null;
    }

    @Override
    protected void findViewById(){
        setTitle(R.string.template_factory);
        ImageView modelList = (ImageView) findViewById(R.id.iv_complete);
        modelList.setImageResource(R.drawable.nav_history);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        findViewById(R.id.iv_complete).setOnClickListener(this);
        // Guest mode is taken from the application's isReady() flag; setListener and onClick read
        // it later.
        isGuestMode = BaseApplication.getInstance().isReady();
        // In guest mode the visiting card tab and the history icon are hidden, so only the two
        // list tabs can be reached.
        if (isGuestMode){
            //隐藏名片和历史入口
            findViewById(R.id.tv_visiting_card).setVisibility(View.GONE);
            modelList.setVisibility(View.GONE);
        }
        templateListView = (HorizontalScrollView) findViewById(R.id.hsv_template_list);
    }

    @Override
    public void finishUI(){
        finish();
    }

    @Override
    protected void setDataToView(){
    }

    @Override
    protected void initData(){
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void setListener(){
        findViewById(R.id.tv_list_todo).setOnClickListener(this);
        findViewById(R.id.tv_sticky_note).setOnClickListener(this);
        findViewById(R.id.tv_visiting_card).setOnClickListener(this);

        // Both branches click the to-do tab, so it is always the first fragment shown.
        if (isGuestMode){
            findViewById(R.id.tv_list_todo).performClick();
        }else {
            findViewById(R.id.tv_list_todo).performClick();
        }
    }

    /**
     * The fragments are kept after their first creation so that later tab clicks only hide and
     * show them.
     */
    private JewelryStyleListFragment todoFragment;
    private JewelryStyleListFragment stickyNoteFragment;
    private ChooseVCardFragment visitingCardFragment;
    private FragmentManager fragmentManager;

    private boolean isGuestMode = false;

    @Override
    public void onClick(View v){
        // Tapping the tab that is already selected does nothing, which avoids re-tracking and
        // re-committing. iv_complete never becomes selectedView, so each tap on it opens the draft
        // screen again.
        if (selectedView != null && selectedView == v){
            return;
            // --- it is the same button
        }
        switch (v.getId()){
            case R.id.iv_complete:
                startActivity(TemplateFactoryDraftActivity.class);
                break;
            case R.id.tv_list_todo:
                Analytics.trackEvent("E1L_001");
                highlightTab(v);
                // 显示待办清单列表
                FragmentTransaction listFragmentTransaction = fragmentManager.beginTransaction();
                if (todoFragment == null) {
                    todoFragment = new JewelryStyleListFragment();
                    Bundle bundle = new Bundle();
                    // The two list tabs share one fragment class; "type" is 1 here and 2 for
                    // sticky notes. In guest mode "action" is also set to -1.
                    bundle.putInt("type", 1);
                    if (isGuestMode){
                        bundle.putInt("action", -1);
                    }
                    todoFragment.setArguments(bundle);
                    // Adding happens only once per fragment; later clicks fall through to hide and
                    // show.
                    listFragmentTransaction.add(R.id.layout_container, todoFragment);
                }
                // 隐藏其他的Fragment
                if (this.currentFragment != null) {
                    listFragmentTransaction.hide(this.currentFragment);
                }
                // 显示待办清单列表的Fragment
                this.currentFragment = todoFragment;
                listFragmentTransaction.show(this.currentFragment);
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // is saved, at the cost of the change possibly not surviving a restore.
                listFragmentTransaction.commitAllowingStateLoss();

                break;
            case R.id.tv_sticky_note:
                Analytics.trackEvent("E1L_005");
                highlightTab(v);
                // 显示便利贴列表
                FragmentTransaction stickyNoteFragmentTransaction = fragmentManager.beginTransaction();
                if (stickyNoteFragment == null) {
                    stickyNoteFragment = new JewelryStyleListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    if (isGuestMode){
                        bundle.putInt("action", -1);
                    }
                    stickyNoteFragment.setArguments(bundle); //传类型
                    stickyNoteFragmentTransaction.add(R.id.layout_container, stickyNoteFragment);
                }
                // 隐藏其他的Fragment
                if (this.currentFragment != null) {
                    stickyNoteFragmentTransaction.hide(this.currentFragment);
                }
                // 显示便利贴列表的Fragment
                this.currentFragment = stickyNoteFragment;
                stickyNoteFragmentTransaction.show(this.currentFragment);
                stickyNoteFragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.tv_visiting_card:
                Analytics.trackEvent("E1L_009");
                highlightTab(v);
                // 显示名片创建页面
                FragmentTransaction visitingCardFragmentTransaction = fragmentManager.beginTransaction();
                if (visitingCardFragment == null) {
                    // Unlike the list fragments, the visiting card fragment gets no arguments.
                    visitingCardFragment = new ChooseVCardFragment();
                    visitingCardFragmentTransaction.add(R.id.layout_container, visitingCardFragment);
                }
                // 隐藏其他的Fragment
                if (this.currentFragment != null) {
                    visitingCardFragmentTransaction.hide(this.currentFragment);
                }
                this.currentFragment = visitingCardFragment; //另外一个fragment显示
                // 显示名片创建Fragment
                visitingCardFragmentTransaction.show(this.currentFragment);
                visitingCardFragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }
}
