/*
 * Base for print presenters. startPrint checks the config and the target device, builds a job
 * through the subclass's createStrategy, applies the config's scale type and the onPrepareView
 * hook, and lets the job check the device. Only then does it call doPrint, which reads the job
 * from printJob. Toasts and context lookups go through the ActivityHost and are skipped when the
 * host is missing or its activity is inactive.
 */
package print3;

import android.content.Context;

import app.print.job.AbstractA4PrintJob;
import app.print.job.PrintJob;
import app.print.view.A4PrintConfigView;
import app.print.view.ActivityHost;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.print.a4.m.A4PrintConfigModel;
import app.util.ToastUtils;

public abstract class BasePrintPresenter<T extends A4PrintConfigModel> implements A4PrintConfigView {

    protected T config;
    protected PrintJob printJob;
    private ActivityHost host;

    public BasePrintPresenter(T config, ActivityHost host) {
        this.config = config;
        this.host = host;
    }

    // Returns true when printing has to be aborted.
    private boolean prepare(DeviceHistoryItem device) {
        if (config == null) {
            showToastById(R.string.error_file_data);
            return true;
        }


        if (device == null) {
            showToastById(R.string.cloud_device_state_available);
            return true;
        }

        printJob = createStrategy();
        printJob.setPrintMode(config.getScaleType());
        onPrepareView(printJob);
        // A false from checkDevice aborts, so doPrint runs only for a device the job accepts.
        return !printJob.checkDevice(device);
    }

    @Override
    public void setPaperType(int type) {
        // The argument is used as a string resource id and simply shown as a toast.
        showToastById(type);
    }

    @Override
    public T getPrintConfig() {
        return config;
    }

    /**
     * Hook called after the job is created and its print mode set, but before the device check.
     * The default does nothing.
     */
    protected void onPrepareView(PrintJob job) {

    }

    public void startPrint(DeviceHistoryItem device) {
        if (prepare(device)) {
            return;
        }

        doPrint();
    }

    protected abstract AbstractA4PrintJob createStrategy();

    protected abstract void doPrint();

    /**
     * Returns null when there is no host or its activity is inactive, so every caller must handle
     * null.
     */
    public Context getContext() {
        if (host == null) {
            return null;
        }
        if (host.isActivityInactivation()) {
            return null;
        }
        return host.getContext();
    }

    public boolean isContextGone() {
        if (host == null) {
            return true;
        }
        return host.isActivityInactivation();
    }

    protected void showToastById(int id) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ToastUtils.showText(context, context.getResources().getString(id));
    }

    protected void showToast(String message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ToastUtils.showText(context, message);
    }

}
