/*
 * Fetches the label paper list for the current printer type and shows it, or an error, on the
 * papers view, with a progress indicator around the request.
 */
package labeleditor.presenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.request.GetLabelPapersRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;

import app.http2.TrackedRequest;
import app.labeleditor.view.LabelPapersView;
import api.labeleditor.LabelEditorApi;
import device.DeviceManager;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class LabelPaperPresenter extends RecordingPresenter<LabelPapersView> {
    public LabelPaperPresenter(LabelPapersView view) {
        super(view);
    }

    public void loadLabelPapers() {
        mvpView.progressShow();
        GetLabelPapersRequest request = new GetLabelPapersRequest();
        DeviceHistoryItem currentDevice = DeviceManager.getInstance().getCurrentDevice();
        // Falls back to T1 when there is no current device, when it is not a label device, or when
        // it is a taste device; a connected label device that is not a taste device sends its own
        // getDevType().
        request.setDeviceType(currentDevice == null || !currentDevice.isLabelDevice() || currentDevice.isTasteDevice() ? "T1" : currentDevice.getDevType());
        LabelEditorApi.getLabelPapers(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<GetLabelPapersResponse>>>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                // Results that arrive after the activity went inactive are dropped, and so is the
                // progressHide call.
                if (mvpView.isActivityInactivation()) {
                    return;
                }

                mvpView.progressHide();
                mvpView.showPapersError(error);
            }

            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<GetLabelPapersResponse>> response, String message) {
                if (mvpView.isActivityInactivation()) {
                    return;
                }

                mvpView.progressHide();
                // A null response is reported as a network data failure rather than as an empty
                // list.
                if (response == null) {
                    mvpView.showPapersError(mvpView.getViewString(R.string.net_data_failed));
                } else {
                    mvpView.showLabelPapers(response.list);
                }
            }

        });
    }
}
