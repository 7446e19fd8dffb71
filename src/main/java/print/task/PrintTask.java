/*
 * Shared base for bitmap print tasks that adds the TTJ check and the connection algorithm. doPrint
 * goes through printAndRecord to the subclass's dispatchPrint, with onRetry and density 2 applied
 * before it and a print record uploaded as true after it.
 */
package print.task;

import android.content.Context;

import app.callback4.ProgressView;
import app.printer4.PrinterServiceProxy;
import app.util.ToastUtils;
import client.PrinterApi;
import device.DeviceManager;
import cn.lanlavo.international.lib_printer.R;
import cn.lanlavo.international.lib_printer.print.model.BasePrintBitmapConfigModel;

public abstract class PrintTask<T extends BasePrintBitmapConfigModel> extends PrintTaskBase<T>{

    public PrintTask(T model) {
        super(model);
    }

    private void printAndRecord(Context context, T model, int algorithmType, int printCount) {
        ProgressView callback = model.getCallback();
        if (callback != null) {
            callback.onRetry();
        }
        PrinterApi.setDensity(2);
        dispatchPrint(context, algorithmType, printCount);
        PrinterServiceProxy.getInstance().uploadPrintRecord(model.getPrintRecordRequest(), true);
    }

    @Override
    protected void doPrint(Context context, int algorithmType, int printCount) {
        printAndRecord(context, model, algorithmType, printCount);
    }

    /**
     * Returning true stops printing, as checkConnected expects; only a model that cannot print TTJ
     * on a device of series 85 is stopped, after a toast.
     */
    @Override
    protected boolean validate(Context context, T model) {
        //85: TTJ 设备系列
        if(!model.isCanPrintTTJ() && DeviceManager.getInstance().getDevSeries() == 85) {
            ToastUtils.show(context, R.string.ttj_not_sp_this_func_yet);
            return true;
        }

        return false;
    }

    /**
     * This value goes to checkAndConnect when connecting, while dispatchPrint receives the model's
     * own algorithm type: 2 when the model can print TTJ, otherwise 3.
     */
    @Override
    protected int getAlgorithmType(T model) {
        if(model.isCanPrintTTJ()) {
            return 2;
        }
        return 3;
    }

    protected abstract void dispatchPrint(Context context, int algorithmType, int printCount);
}
