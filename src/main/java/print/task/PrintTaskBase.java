/*
 * Runs a print job as fixed checks followed by the subclass's doPrint. The steps run in this
 * order: the context must be an Activity, the model must exist and have data, and the device must
 * connect and pass validate. Then the callback's onRetry runs, density is set to 2, and doPrint
 * gets the model's algorithm type and count. Once doPrint returns, the callback is shown loading
 * and then finished.
 */
package print.task;

import android.app.Activity;
import android.content.Context;

import app.callback4.ProgressView;
import app.log.LogUtil;
import app.printer4.PrinterServiceProxy;
import app.util.ToastUtils;
import client.PrinterApi;
import device.DeviceManager;
import cn.lanlavo.international.lib_printer.R;
import cn.lanlavo.international.lib_printer.print.model.PrintConfigBaseModel;

public abstract class PrintTaskBase<T extends PrintConfigBaseModel> {

    protected T model;

    public PrintTaskBase(T model) {
        this.model = model;
    }

    public void print(Context context) {
        startPrint(context);
    }

    private void startPrint(Context context) {
        if (!(context instanceof Activity)) {
            LogUtil.logInfo("printBitmaps-->Context must be a instance of Activity");
            return;
        }

        if (model == null || isDataEmpty()) {
            ToastUtils.show(context, R.string.error_data);
            return;
        }

        if (checkConnected(context, model)) return;

        ProgressView callback = model.getCallback();
        if (callback != null) {
            callback.onRetry();
        }

        PrinterApi.setDensity(2);
        doPrint(context, model.getPrintAlgorithmType(), model.getPrintCount());
        if (callback != null) {
            callback.showLoading();
            callback.onFinish();
        }
    }

    /**
     * Returns true when printing must stop: a failed connect is logged and uploads a print record
     * marked false; otherwise the subclass's validate decides.
     */
    private boolean checkConnected(Context context, T model) {
        if(!DeviceManager.getInstance().checkAndConnect(context, getAlgorithmType(model))) {
            LogUtil.logInfo("printBitmaps-->BT is not connect");
            PrinterServiceProxy.getInstance().uploadPrintRecord(model.getPrintRecordRequest(), false);
            return true;
        }

        return validate(context, model);
    }

    protected abstract boolean validate(Context context, T model);

    protected abstract int getAlgorithmType(T model);

    protected abstract boolean isDataEmpty();

    protected abstract void doPrint(Context context, int algorithmType, int printCount);
}
