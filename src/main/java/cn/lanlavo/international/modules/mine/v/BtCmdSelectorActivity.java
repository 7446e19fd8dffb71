/*
 * Shows a list of BtCmdSelectorModel options passed in the intent extras, then applies or reports
 * the chosen value. Callers build the extras with buildArgs or buildMultiSelectArgs. initData
 * reads them, findViewById hands the list to CommandSelectorAdapter, and each tap updates the
 * selection flags. The title string decides what a tap does: two titles apply a setting and finish
 * at once, while the repeat title only posts weekday intervals when finishUI runs. Results leave
 * as a BtCmdRecvEvent on the event bus, not as an activity result.
 */
package cn.lanlavo.international.modules.mine.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.BtCmdRecvEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;
import cn.lanlavo.international.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import alarm.util.WeekdayUtil;
import app.clock.ClockManager;
import app.ui.pager.CommandSelectorAdapter;
import app.util.ToastUtils;
import client.PrinterApi;
import device.DeviceManager;
import device.navigation.DeviceHistoryDao;
import mvp.base.BasePresenter;
import eventbus.EventBusHelper;

public class BtCmdSelectorActivity extends MvpActivity {

    private ListView listView;
    private List<BtCmdSelectorModel> selectorList;
    private CommandSelectorAdapter adapter;
    private String title;
    private boolean multiSelect;
    /**
     * Titles are compared with localized resource strings, so callers must pass exactly that text.
     * Any other title only changes the selection and keeps the screen open.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int value = selectorList.get(position).getValue();
            updateSelection(position);
            boolean applied = false;
            int type = -1;
            if (TextUtils.equals(title, mRes.getString(R.string.power_down_time_setting))){
                PrinterApi.setPaperType(value);
                DeviceHistoryDao.updatePowerDownTime(DeviceManager.getInstance().getMacAddress(), value);
                applied = true;
                type = 2;
            }else if (TextUtils.equals(title, mRes.getString(R.string.auto_always_on_display))) {
                ClockManager.getInstance().setCustomTime(value);
                type = 3;
                applied = true;
            }
            // Only the two matched titles reach this point: type 2 or 3 is posted with the tapped
            // value, and then finishUI closes the screen.
            if (applied){
                ToastUtils.showText(mContext, getString(R.string.setting_success));
                postResult(type, value);
                finishUI();
            }

        }
    };

    /**
     * Single select clears every flag and sets the tapped one; for example, tapping index 1 of
     * three items gives false, true, false. Multi select flips only the tapped item, so tapping a
     * selected item deselects it. The adapter is then given the updated list.
     */
    private void updateSelection(int position){
        if (selectorList == null){
            return;
        }
        if (multiSelect){
            boolean isSelected = selectorList.get(position).isSelected();
            selectorList.get(position).setSelected(!isSelected);
        }else{
            for (int i = 0; i < selectorList.size(); i++) {
                selectorList.get(i).setSelected(false);
            }
            selectorList.get(position).setSelected(true);
        }
        if (adapter != null){
            adapter.setModels(selectorList);
        }

    }
    public static Bundle buildArgs(String title, List<BtCmdSelectorModel> list){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The cast needs the list's runtime class to be Serializable, such as ArrayList, or it
        // throws ClassCastException.
        bundle.putSerializable("bt_cmd_list", (Serializable) list);
        return bundle;
    }

    /**
     * Uses the same keys as buildArgs plus IS_MULTI_SELECT, which initData reads with false as the
     * default.
     */
    public static Bundle buildMultiSelectArgs(String title, List<BtCmdSelectorModel> list, boolean isMultiSelect){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("IS_MULTI_SELECT", isMultiSelect);
        bundle.putSerializable("bt_cmd_list", (Serializable) list);
        return bundle;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen works only with views, the handler and the event bus.
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_selector;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.lv_selector);
        // The adapter receives the list as it stands at this point; initData is where the list is
        // read from the extras.
        adapter = new CommandSelectorAdapter(mContext, selectorList);
        listView.setAdapter(adapter);
    }
    /**
     * The event is posted 200 ms later on mBaseAHandler, so it is sent after the finish() that
     * finishUI queues without delay.
     */
    public void postResult(int type, Object extra){
        mBaseAHandler.postDelayed(() -> {
            BtCmdRecvEvent btCmdRecvEvent = new BtCmdRecvEvent(type, extra);
            EventBusHelper.getInstance().post(btCmdRecvEvent);
        }, 200);
    }

    @Override
    public void finishUI() {
        // Runs on the handler and does nothing if the activity is already inactive. For the repeat
        // title, intervals are built from the current selection flags and posted as type 4 before
        // finishing.
        mBaseAHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                if (TextUtils.equals(title, getString(R.string.repeat))){
                    int[] intervals = WeekdayUtil.buildIntervalFromSelection(selectorList);
                    postResult(4, intervals);
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        // Starts as an empty list so that a missing extras bundle still leaves a usable list. The
        // extras then replace it, and a bundle without bt_cmd_list yields null.
        selectorList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            title = bundle.getString("title");
            multiSelect = bundle.getBoolean("IS_MULTI_SELECT", false);
            selectorList = (List<BtCmdSelectorModel>) bundle.getSerializable("bt_cmd_list");
        }
        setTitle(title);
    }

    @Override
    protected void setDataToView() {
        LogUtils.logInfo("selectorList = " + selectorList);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(itemClickListener);
    }

}
