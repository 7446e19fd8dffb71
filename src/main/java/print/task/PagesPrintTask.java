/*
 * Prints pages stored as files by passing the model's path list and printCount to
 * PrinterApi.saveFiles. The list counts as empty when the model, the list or its contents are
 * missing. The saver's callbacks feed back into the model: onStart may delete the listed files,
 * and onProgress forwards its error text to the model's ProgressView.
 */
package print.task;

import android.content.Context;

import app.callback4.ProgressView;
import client.PrinterApi;
import image.ProgressCallback;
import util.FileUtil;
import cn.lanlavo.international.lib_printer.print.model.PrintPagesConfigModel;

import java.util.List;

public class PagesPrintTask extends PrintTask<PrintPagesConfigModel>{

    public PagesPrintTask(PrintPagesConfigModel model) {
        super(model);
    }

    /**
     * Deletes every listed path, but only when there is no callback or the callback reports it is
     * loading; a callback that is present and not loading keeps the files.
     */
    private void deleteTempFiles() {
        ProgressView callback = model.getCallback();
        if (callback != null && !callback.isLoading()) return;

        List<String> pathList = model.getPathList();
        if (pathList == null || pathList.isEmpty()) return;
        for (String filePath : pathList) {
            FileUtil.deleteFile(filePath);
        }
    }

    @Override
    protected boolean isDataEmpty() {
        if (model == null) return true;
        List<String> pathList = model.getPathList();
        return pathList == null || pathList.isEmpty();
    }

    @Override
    protected void dispatchPrint(Context context, int algorithmType, int printCount) {
        PrinterApi.saveFiles(context, model.getPathList(), new ProgressCallback() {
            @Override
            public void onStart() {
                deleteTempFiles();
            }

            @Override
            public void onProgress(String error, int index) {
                ProgressView callback = model.getCallback();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, printCount);
    }
}
