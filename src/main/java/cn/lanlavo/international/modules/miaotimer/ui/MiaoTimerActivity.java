/*
 * Hosts three timer tabs (tomato, alarm, setup) in one content frame and switches among them by
 * showing one fragment and hiding the others, so each fragment is created once and kept. initData
 * stores the fragment manager, builds the bottom tab icons and asks the presenter to load configs,
 * and setDataToView then opens the tomato tab. Each tab switch marks its icon selected, changes
 * the visible fragment and sets the title. A mask view covers the content while the device is
 * offline and is rechecked on resume and on refreshUI. On finishUI the clock settings go to the
 * presenter before the activity closes, but only for a "P2S" device while the application does not
 * report ready.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.clock.ClockManager;
import app.preview3.PreviewItem;
import app.timer.presenter.TimerConfigPresenter;
import app.timer.ui2.TimerAlarmFragment;
import app.timer.ui2.TimerSetupFragment;
import app.timer.ui2.TimerTomatoFragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaotimer.m.ConfigData;
import cn.lanlavo.international.utils.JsonUtils;

import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;

import device.DeviceManager;
import analytics.Analytics;

import java.util.ArrayList;

public class MiaoTimerActivity extends MvpActivity<TimerConfigPresenter> implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this activity; each initData overwrites it with
     * that instance's manager.
     */
    private static FragmentManager fragmentManager;
    /**
     * Each is created on the first showTabFragment and then reused, so switching tabs keeps a
     * fragment's state instead of rebuilding it.
     */
    private BaseFragment tomatoFragment, alarmFragment, settingFragment;
    /**
     * Bottom icons in the order tomato, alarm, setting; selectTab uses indexes 0, 1 and 2 into
     * this list.
     */
    private ArrayList<PreviewItem> tabs;

    @Override
    protected TimerConfigPresenter createPresenter() {
        return new TimerConfigPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_main;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.btn_tomato).setOnClickListener(this);
        findViewById(R.id.btn_alarm).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        showTomatoTab();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void finishUI() {
        // The config push runs first and may return early without sending; finish runs in either
        // case.
        sendConfigToDevice();
        finish();
    }

    @Override
    protected void initData() {
        Analytics.onEvent("E1S_001");
        // The manager must be set before setDataToView opens the first tab, since showTabFragment
        // uses it.
        fragmentManager = getSupportFragmentManager();
        initTabBottom();
        if (null != mvpPresenter) {
            mvpPresenter.loadConfigs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tomato:
                showTomatoTab();
                break;
            case R.id.btn_alarm:
                showAlarmTab();
                break;
            case R.id.btn_setting:
                showSettingTab();
                break;
            case R.id.iv_complete:
                setBtnClickToFragment(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device may have gone online or offline while the screen was away, so the mask is
        // recomputed on each resume.
        refreshMask();
    }

    @Override
    protected void refreshUI() {
        refreshMask();
    }

    private void showTomatoTab() {
        selectTab(0);
        showTabFragment(TimerTomatoFragment.class);
        setTitle(getViewString(R.string.miao_timer));
    }

    private void showAlarmTab() {
        selectTab(1);
        showTabFragment(TimerAlarmFragment.class);
        setTitle(getViewString(R.string.alarm));
    }

    private void showSettingTab() {
        selectTab(2);
        showTabFragment(TimerSetupFragment.class);
        setTitle(getViewString(R.string.setting));
        setCompleteDismiss();
    }

    private void refreshMask() {
        updateMaskView();
    }

    private void sendConfigToDevice() {
        // Sending goes ahead only when the application is not ready and the device type equals
        // "P2S"; either other condition returns at once.
        if (BaseApplication.getInstance().isReady()
                || !TextUtils.equals(DeviceManager.getInstance().getDevTypeOrDefault(), "P2S"))
            return;

        ClockInfo config = ClockManager.getInstance().getClockInfo();
        // Without clock info or a presenter nothing is built or sent.
        if (config == null || mvpPresenter == null) return;
        ConfigData configData = new ConfigData();
        configData.setAutoUpdateTime(config.isAutoUpdateTime());
        configData.setCustomTime(config.getCustomTime());
        // Only the auto-update flag and the custom time are copied into the JSON; the device
        // serial from the connection history addresses the update, and with no history no update
        // is made.
        String stringifyConfig = JsonUtils.toJson2(configData);
        BluetoothDevHistory devHistory = DeviceManager.getInstance().getDevHistory();
        if (devHistory != null) {
            mvpPresenter.updateConfig(devHistory.getDevSN(), stringifyConfig);
        }
    }

    private void updateMaskView() {
        // Online hides the mask and clears its selected state; offline shows and selects it over
        // the tab content.
        if (DeviceManager.getInstance().isDeviceOnline()) {
            findViewById(R.id.view_mask).setSelected(false);
            findViewById(R.id.view_mask).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_mask).setSelected(true);
            findViewById(R.id.view_mask).setVisibility(View.VISIBLE);
        }
    }

    private void selectTab(int index) {
        // The target is looked up first, so an index outside 0..2 throws before any icon changes;
        // then every icon is cleared and only the target is selected.
        PreviewItem selected_item = tabs.get(index);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).getImageView().setSelected(false);
        }
        selected_item.getImageView().setSelected(true);
    }

    private void initTabBottom() {
        // On a repeat call the list is cleared instead of replaced, so the three icons are never
        // appended twice.
        if (tabs == null)
            tabs = new ArrayList<>();
        else
            tabs.clear();
        tabs.add(new PreviewItem(null, (ImageView) findViewById(R.id.tab_tomato), null, null));
        tabs.add(new PreviewItem(null, (ImageView) findViewById(R.id.tab_alarm), null, null));
        tabs.add(new PreviewItem(null, (ImageView) findViewById(R.id.tab_setting), null, null));
    }

    private void showTabFragment(Class fragmentClass) {
        // No fragment is added or switched once the activity is finishing.
        if (isFinishing()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first call adds all three fragments in one transaction; later calls find them set
        // and only change visibility.
        if (null == tomatoFragment) {
            tomatoFragment = new TimerTomatoFragment();
            transaction.add(R.id.content_frame, tomatoFragment);
        }
        if (null == alarmFragment) {
            alarmFragment = new TimerAlarmFragment();
            transaction.add(R.id.content_frame, alarmFragment);
        }
        if (null == settingFragment) {
            settingFragment = new TimerSetupFragment();
            transaction.add(R.id.content_frame, settingFragment);
        }

        // The requested class is matched by simple name; for example TimerAlarmFragment.class
        // shows alarmFragment and hides the tomato and setting fragments.
        if (fragmentClass.getSimpleName().equals(TimerTomatoFragment.class.getSimpleName())) {
            if (tomatoFragment != null) {
                transaction.show(tomatoFragment);
            }
        } else {
            if (tomatoFragment != null) {
                transaction.hide(tomatoFragment);
            }
        }

        if (fragmentClass.getSimpleName().equals(TimerAlarmFragment.class.getSimpleName())) {
            if (alarmFragment != null) {
                transaction.show(alarmFragment);
            }
        } else {
            if (alarmFragment != null) {
                transaction.hide(alarmFragment);
            }
        }

        if (fragmentClass.getSimpleName().equals(TimerSetupFragment.class.getSimpleName())) {
            if (settingFragment != null) {
                transaction.show(settingFragment);
            }
        } else {
            if (settingFragment != null) {
                transaction.hide(settingFragment);
            }
        }
        // commit schedules the transaction rather than running it immediately.
        transaction.commit();

    }
}
