/*
 * Sends text for translation and loads the supported translation types through ScanApi, forwarding
 * results and errors to the view. When a translation reply arrives, its segments are joined in a
 * background AsyncTask2 and shown with showTargetLang. Errors from the request and from that
 * background step both go to showSourceLang. The loaded type list is cached in translateTypes for
 * later reads through getTranslateTypes.
 */
package app.scan;

import api.service.ScanApi;
import app.network.JsonResponseSubscriber;
import app.scan.view.TranslateTypeView;
import cn.lanlavo.international.modules.miaoscan.m.ScanTranslateItemModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanTranslateModel;
import cn.lanlavo.international.modules.miaoscan.m.TranslateTypeModel;
import cn.lanlavo.international.modules.miaoscan.request.TranslateDocRequest;
import mvp.base.BasePresenter;
import task.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.List;

public class TranslatePresenter extends BasePresenter<TranslateTypeView> {
    /**
     * Holds the list from the last successful loadTranslateTypes reply and stays null until one
     * arrives; each later success replaces it.
     */
    private List<TranslateTypeModel> translateTypes;

    public TranslatePresenter(TranslateTypeView translateTypeView) {
        super(translateTypeView);
    }

    /**
     * from and to are copied into the request unchanged; only the text and the reply model are
     * captured by the callbacks below.
     */
    public void translateDoc(final String text, String from, String to) {
        TranslateDocRequest request = new TranslateDocRequest();
        request.from = from;
        request.to = to;
        request.value = text;
        ScanApi.translateDoc(request, new JsonResponseSubscriber<ScanTranslateModel>() {

            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
                if (isViewNull())
                    return;
                mvpView.showSourceLang(error);
            }

            @Override
            public void onSuccess(final ScanTranslateModel model) {
                if (isViewNull())
                    return;
                AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
                    // A failure of the background join reaches the view through showSourceLang,
                    // the same method used for request errors.
                    @Override
                    public void onFailed(String path) {
                        super.onFailed(path);
                        if (isViewNull())
                            return;
                        mvpView.showSourceLang(path);
                    }

                    @Override
                    public String doInBackground() {
                        String src = text;
                        StringBuffer buffer = new StringBuffer();
                        ArrayList<ScanTranslateItemModel> data = model.getResults();
                        // Each result's dst value is appended with no separator, so "Hello" and "
                        // world" give "Hello world".
                        for (int i = 0; i < data.size(); i++) {
                            buffer.append(data.get(i).getDst());
                        }
                        return buffer.toString();
                    }

                    @Override
                    public void onSuccess(String path) {
                        // The view is checked again here, since it can detach during the
                        // background work.
                        if (isViewNull())
                            return;
                        mvpView.showTargetLang(path);
                    }
                });
            }
        });
    }

    public void loadTranslateTypes() {
        ScanApi.getTranslateTypes(new JsonResponseSubscriber<List<TranslateTypeModel>>() {
            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
                // Like the other callbacks, this failure path checks the view first.
                if (isViewNull())
                    return;
                mvpView.showTranslateError(error);
            }

            @Override
            public void onSuccess(List<TranslateTypeModel> models) {
                if (isViewNull())
                    return;
                // The cache is set only after the view check, so a reply that arrives once the
                // view has detached leaves translateTypes unchanged.
                translateTypes = models;
                mvpView.showTranslateTypes(models);
            }
        });
    }

    /**
     * Returns the cached list, or null when no load has succeeded yet.
     */
    public List<TranslateTypeModel> getTranslateTypes() {
        return translateTypes;
    }
}
