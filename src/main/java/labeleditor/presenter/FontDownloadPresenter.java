/*
 * Downloads one font at a time for the label editor and reports the outcome to the editor view,
 * keyed by the caller's request id. downloadFont is synchronized on the presenter and replaces the
 * single currentTask field. It then starts the download at once on Wi-Fi, after a confirmation
 * dialog on mobile data, or not at all with no network. The FontDownloadTask callbacks send
 * failure, progress and readiness back through the view. Only the task still held in currentTask
 * resets the editor, shows progress or clears itself.
 */
package labeleditor.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.label.FontDownloader;
import app.labeleditor.view.LabelEditorView;
import app.util.NetworkUtils;
import font.FontItem;

public class FontDownloadPresenter extends FontListPresenter<LabelEditorView> {
    public FontDownloadPresenter(LabelEditorView labelEditorView) {
        super(labelEditorView);
    }

    /**
     * The one download this presenter tracks; a callback whose request id differs from this task's
     * is treated as stale.
     */
    private FontDownloadTask currentTask;

    /**
     * Resets the editor only when the message belongs to the current task, but passes the text and
     * request id to the view in every case.
     */
    private void showStringMessage(int stringId, int requestId) {
        if (isSameTask(requestId)) {
            mvpView.resetEditor();
        }
        mvpView.showEditorText(BaseApplication.getInstance().getString(stringId), requestId);
    }

    private void showResultMessage(int requestId) {
        if (isSameTask(requestId)) {
            mvpView.resetEditor();
        }
        mvpView.showEditorPage(requestId);
    }

    /**
     * A null current task counts as no match, so callbacks after the task is cleared neither reset
     * the editor nor report progress.
     */
    private boolean isSameTask(int requestId) {
        if (currentTask == null) {
            return false;
        }

        return currentTask.requestId == requestId;
    }

    @Override
    public boolean isAvailable() {
        return mvpView != null && !mvpView.isActivityInactivation();
    }

    synchronized public void downloadFont(final Context context, final FontItem fontItem, final int requestId) {
        if (fontItem == null) {
            showStringMessage(R.string.data_error, requestId);
            return;
        }

        // A second call for the font already held as the current task is ignored; a task that
        // failed or never started for lack of network is cleared, so that font can be retried.
        if (currentTask != null && currentTask.matchesFontId(fontItem.getFontId())) {
            LogUtils.debug("downloadFont---->return");
            return;
        }

        // The task is replaced before the network type is known, so it becomes current even when
        // the mobile-data download is never confirmed.
        currentTask = new FontDownloadTask(fontItem, requestId);

        // 0: no network, 1: Wi-Fi, 2-4: mobile network
        switch (NetworkUtils.getNetworkType(context)) {
            case 1: {
                startDownloadTask();
                break;
            }
            case 2:
            case 3:
            case 4: {
                DialogUtils.showMessageDialog(context, mvpView.getViewString(R.string.currently_using_mobile_network), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        startDownloadTask();
                    }
                });
                break;
            }
            case 0: {
                // The message is shown before currentTask is cleared so that isSameTask still
                // matches and the editor gets reset.
                showStringMessage(R.string.without_network_please_check_setting, requestId);
                currentTask = null;
                break;
            }
        }
    }

    private void startDownloadTask() {
        // Relies on currentTask having been set by downloadFont; the loading state is shown before
        // the download begins.
        mvpView.showEditorLoading();
        currentTask.startDownload();
    }

    private class FontDownloadTask extends FontDownloader {
        private final FontItem fontItem;
        private final int requestId;

        public FontDownloadTask(FontItem fontItem, int requestId) {
            this.fontItem = fontItem;
            this.requestId = requestId;
        }

        @Override
        protected int getConvertMode() {
            return fontItem.getFontFromType();
        }

        @Override
        protected String getTargetFontName() {
            return fontItem.getFontName();
        }

        @Override
        protected String getFontUrl() {
            return fontItem.getFontUrl();
        }

        @Override
        protected void onDownloadFailed() {
            if (mvpView == null) return;
            showStringMessage(R.string.labeleditor_font_download_failed, requestId);
            // Takes the presenter's lock, the same one downloadFont holds, and clears only if this
            // task is still current, so a newer task started in the meantime is kept.
            synchronized (FontDownloadPresenter.this) {
                if (isSameTask(requestId)) currentTask = null;
            }
        }

        @Override
        protected void onDownloadProgress(int progress) {
            if (mvpView == null) return;
            // Progress from a superseded task is dropped.
            if (isSameTask(requestId)) {
                mvpView.showEditorSize(progress, requestId);
            }
        }

        @Override
        protected void onFontReady() {
            // The task stays current after success, so a repeat downloadFont for the same font
            // returns early until another font replaces it.
            if (mvpView == null) return;
            showResultMessage(requestId);
        }

        public boolean matchesFontId(String cmpFontId) {
            return TextUtils.equals(cmpFontId, fontItem.getFontId());
        }
    }
}
