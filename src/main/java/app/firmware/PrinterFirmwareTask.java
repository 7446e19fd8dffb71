/*
 * Handles the result of a firmware download: a non-empty path goes to PrinterApi.printFile with a
 * listener from the presenter, while an empty path or error shows the update failure; both
 * callbacks stop if the presenter's view is null.
 */
package app.firmware;

import android.text.TextUtils;

import client.PrinterApi;

import cn.lanlavo.international.utils.LogUtils;

class PrinterFirmwareTask extends FirmwareUpdatePresenter.FirmwareDownloadTask {
    final FirmwareUpdatePresenter presenter;

    PrinterFirmwareTask(FirmwareUpdatePresenter presenter, String fileName, String url, String md5) {
        // The inner base class needs the presenter as its enclosing instance.
        presenter.super(fileName, url, md5);
        this.presenter = presenter;
    }

    @Override
    protected void onResult(String path) {
        if (this.presenter.isViewNull()) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            // An empty path is reported as a failure.
            onDraftError("");
            return;
        }
        PrinterApi.printFile(path, this.presenter.createDownloadListener(path));
    }

    @Override
    protected void onDraftError(String message) {
        if (this.presenter.isViewNull()) {
            return;
        }
        LogUtils.log("updateNewFirmware：onFailed");
        this.presenter.mvpView.showUpdateFailed();
    }
}
