/*
 * Loads the icon group tabs for the label editor view. It checks connectivity first, shows
 * progress while the request runs, and then hands the tab list or the error back to the view.
 */
package labeleditor.presenter;

import android.widget.Toast;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupTabResponse;

import app.http2.TrackedRequest;
import app.labeleditor.view.IconGroupTabView;
import app.util.NetworkUtils;
import api.labeleditor.LabelEditorApi;
import mvp.base.BasePresenter;

public class IconGroupPresenter extends RecordingPresenter<IconGroupTabView> {
    public IconGroupPresenter(IconGroupTabView view) {
        super(view);
    }

    private boolean isViewInactive() {
        return mvpView.isActivityInactivation();
    }

    public void loadIconGroups() {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
            // With no network, a toast is shown only if the view's activity is still active;
            // either way no request is made.
            if (isViewInactive()) {
                return;
            }
            Toast.makeText(BaseApplication.getInstance(), mvpView.getViewString(R.string.without_network_please_check_setting), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each request callback hides the progress shown here before reporting the result.
        mvpView.progressShow();
        LabelEditorApi.getIconTabs("2", new TrackedRequest<IconGroupTabResponse>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                mvpView.progressHide();
                if (mvpView != null) {
                    mvpView.showIconGroupError(error);
                }
            }

            @Override
            protected void onRequestSucceeded(IconGroupTabResponse response, String message) {
                mvpView.progressHide();
                if (mvpView != null) {
                    mvpView.showIconGroups(response.getList());
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Available only with an attached view that reports itself available.
        return mvpView != null && mvpView.isAvailable();
    }
}
