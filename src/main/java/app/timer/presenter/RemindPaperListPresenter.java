/*
 * Loads the first page of up to 20 reminder papers of a given type and passes them to the setup
 * fragment. Only a response with code 1 and a non-null list reaches the view; errors and other
 * codes get no view call.
 */
package app.timer.presenter;

import api.service.DeviceApi;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.timer.ui2.TimerSetupFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import mvp.base.BasePresenter;

import java.util.List;

public class RemindPaperListPresenter extends BasePresenter<TimerSetupFragment> {
    public RemindPaperListPresenter(TimerSetupFragment mvpView) {
        super(mvpView);
    }

    public void loadPapersByType(int type) {
        GetRemindPapersRequest request = new GetRemindPapersRequest();
        request.setType(type);
        request.pageIndex = 0;
        request.pageSize = 20;
        DeviceApi.getRemindPapers(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetRemindPapersResult>>>() {
            @Override
            public void onError(int code, String errorMessage) {

            }

            @Override
            public void onNext(BaseResultEntity<List<GetRemindPapersResult>> result) {
                // Code 1 is the only result treated as success here; its content may still be
                // null, which is checked next.
                if (result.code == 1) {
                    List<GetRemindPapersResult> list = result.content;
                    if (null != list && null != mvpView) {
                        mvpView.onRemindPapersLoaded(list);
                    }
                }
            }
        }));
    }
}
