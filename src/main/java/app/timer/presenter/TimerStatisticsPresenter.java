/*
 * Exchanges tomato timer records with the server for the statistics screen, only when the current
 * device history is the one device type both methods check for. loadDayTomatoes asks for a single
 * day's records keyed by user id and device serial, then shows the result or reports the error
 * code. syncTomatoes uploads a list of records under the same keys and ignores the reply.
 */
package app.timer.presenter;

import android.text.TextUtils;

import api.service.DeviceApi;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.GetDayTomatoesRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetDayTomatoesResult;
import cn.lanlavo.international.modules.miaotimer.m.SyncTomatoesRequest;
import cn.lanlavo.international.modules.miaotimer.ui.TimerStatisticsActivity;
import device.DeviceManager;
import mvp.base.BasePresenter;

import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;

import java.util.List;

public class TimerStatisticsPresenter extends BasePresenter<TimerStatisticsActivity> {

    public TimerStatisticsPresenter(TimerStatisticsActivity mvpView) {
        super(mvpView);
    }

    public void loadDayTomatoes(String selectDay) {
        BluetoothDevHistory history = DeviceManager.getInstance().getDevHistory();
        // With no device history, or with any other device type, the method returns without a
        // request or a view call.
        if (history == null || !history.getDevType().equals("P2S")) return;

        GetDayTomatoesRequest selectDayTomato = new GetDayTomatoesRequest();
        selectDayTomato.setUserId(UserManager.getInstance().getLoginResult().userId);
        // selectDay is sent as given, with no parsing or checks here.
        selectDayTomato.setSelectDay(selectDay);
        selectDayTomato.setDeviceGuid(history.getDevSN());
        DeviceApi.getDayTomatoes(selectDayTomato
                , new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<GetDayTomatoesResult>>() {
                    @Override
                    public void onError(int code, String errorMessage) {
                        if (null == mvpView) return;
                        mvpView.onDayTomatoesError(code);
                    }

                    @Override
                    public void onNext(BaseResultEntity<GetDayTomatoesResult> result) {
                        if (null == mvpView || result == null) return;
                        // A reply with null content produces no view call.
                        if (null != result.content) {
                            mvpView.showDayTomatoes(result.content);
                        }
                    }
                }));
    }

    public void syncTomatoes(List<Tomatoes> tomatoes) {
        BluetoothDevHistory history = DeviceManager.getInstance().getDevHistory();
        // Besides a missing history, a taste device is skipped before its type is read.
        if (history == null || history.isTasteDevice()) return;
        String model = history.getDevType();

        // An empty type and any type other than the checked one both end the call without
        // uploading.
        if (TextUtils.isEmpty(model)) return;
        if (!TextUtils.equals(model, "P2S")) return;
        SyncTomatoesRequest request = new SyncTomatoesRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setDeviceGuid(history.getDevSN());
        // The list is sent as given; null or empty lists are not filtered here.
        request.setTomatoes(tomatoes);
        DeviceApi.syncTomatoes(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String errorMessage) {

            }

            @Override
            public void onNext(BaseResultEntity<Object> baseResultEntity) {
                int code = baseResultEntity.code;
            }
        }));
    }
}
