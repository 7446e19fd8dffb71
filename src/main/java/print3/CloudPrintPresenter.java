/*
 * Implements doPrint by running the subclass's pushContent through a ReactiveLoader. When that
 * succeeds, the job is started with the current context; otherwise a URL-failure toast is shown.
 */
package print3;

import android.content.Context;

import app.asynctask.ReactiveLoader;
import app.print.job.PrintJob;
import app.print.view.ActivityHost;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.print.a4.m.A4PrintConfigModel;

public abstract class CloudPrintPresenter<T extends A4PrintConfigModel> extends BasePrintPresenter<T> {

    public CloudPrintPresenter(T t, ActivityHost host) {
        super(t, host);
    }


    protected abstract boolean pushContent(PrintJob job);

    @Override
    protected void doPrint() {
        // Holds the job built by prepare, so a later startPrint that replaces printJob does not
        // change which job this load fills and starts.
        final PrintJob job = printJob;
        new ReactiveLoader<Boolean>() {
            @Override
            protected void onDraftError(String error) {
                showToast(error);
            }

            @Override
            protected Boolean compute() {
                // A gone activity yields false. The failure toast is then skipped too, because
                // showToastById finds no context.
                if (isContextGone()) {
                    return false;
                }

                return pushContent(job);
            }

            @Override
            protected void onResult(Boolean result) {
                if (result) {
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    // If the context vanished between compute and the result, the job is not
                    // started and no message is shown.
                    job.start(context);
                } else {
                    showToastById(R.string.cloud_office_print_url_failed);
                }
            }
        }.load();
    }


}
