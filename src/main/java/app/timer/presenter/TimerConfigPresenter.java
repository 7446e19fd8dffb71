/*
 * Fetches the logged-in user's timer configurations from the server and applies them to the device
 * clock, and uploads a changed configuration. loadConfigs walks the returned list and keeps
 * entries whose user id matches the logged-in user and whose device guid matches the serial of the
 * current device history. It parses each kept entry's JSON config data and applies its
 * auto-update-time flag and custom time to ClockManager. updateConfig sends the given config data
 * for a device serial under the current user id, and its reply is not passed on to the view.
 */
package app.timer.presenter;

import android.text.TextUtils;

import api.service.DeviceApi;
import app.clock.ClockManager;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.ConfigData;
import cn.lanlavo.international.modules.miaotimer.m.GetTomatoTimerConfigsRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetTomatoTimerConfigsResult;
import cn.lanlavo.international.modules.miaotimer.m.UpdateTomatoTimerConfigRequest;
import cn.lanlavo.international.modules.miaotimer.ui.MiaoTimerActivity;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import device.DeviceManager;
import mvp.base.BasePresenter;

import java.util.List;

public class TimerConfigPresenter extends BasePresenter<MiaoTimerActivity> {
    public TimerConfigPresenter(MiaoTimerActivity mvpView) {
        super(mvpView);
    }


    public void loadConfigs() {
        GetTomatoTimerConfigsRequest request = new GetTomatoTimerConfigsRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        DeviceApi.getTomatoTimerConfigs(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetTomatoTimerConfigsResult>>>() {
            @Override
            public void onError(int code, String errorMessage) {

            }

            @Override
            public void onNext(BaseResultEntity<List<GetTomatoTimerConfigsResult>> result) {
                // Nothing is applied when the result, its list or the device history is null, or
                // when the list is empty.
                if (result != null) {
                    List<GetTomatoTimerConfigsResult> configs = result.content;
                    if (configs != null && configs.size() >= 1) {
                        BluetoothDevHistory devHistory = DeviceManager.getInstance().getDevHistory();
                        if (devHistory != null) {
                            // Every matching entry is applied in list order, so if several match,
                            // the last one with parseable data sets the clock.
                            for (int i = 0; i < configs.size(); i++) {
                                GetTomatoTimerConfigsResult config = configs.get(i);
                                if (config != null && config.getUserId() == UserManager.getInstance().getLoginResult().userId && TextUtils.equals(config.getDeviceGuid(), devHistory.getDevSN())) {
                                    String configData = config.getConfigData();
                                    if (!TextUtils.isEmpty(configData)) {
                                        // Empty data is skipped before parsing, and a null parse
                                        // result is skipped after it.
                                        ConfigData configDataO = JsonUtils.fromJson2(configData, ConfigData.class);
                                        if (configDataO != null) {
                                            //是否自动更新时间
                                            ClockManager.getInstance().setAutoUpdateTime(configDataO.isAutoUpdateTime(),configDataO.getCustomTime());
                                        }
                                    }


                                }
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * devSN becomes the device guid on the server, the same field loadConfigs matches against the
     * device serial.
     */
    public void updateConfig(String devSN, String configData) {
        UpdateTomatoTimerConfigRequest request = new UpdateTomatoTimerConfigRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setDeviceGuid(devSN);
        request.setConfigData(configData);
        // The full request, including the config data, is written to the log before it is sent.
        LogUtils.log("request = " + request.toString());
        DeviceApi.updateTomatoTimerConfig(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String errorMessage) {

            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                int code = result.code;
            }
        }));
    }
}
