/*
 * Turns a document path into a PDF path for the OfficeView. PDF paths are shown as they are, while
 * Word and plain-text files are converted to PDF on a background task and the resulting path is
 * shown. An empty or null conversion result shows the empty view instead, and paths of any other
 * type lead to no view call.
 */
package fenvetra;

import android.text.TextUtils;

import java.io.File;

import cn.lanlavo.international.modules.office.util.DocumentConverter;

import task.AsyncTaskRunner;

import officeview.OfficeView;

import mvp.base.BasePresenter;

public class ConvertPresenter extends BasePresenter<OfficeView> {
    public ConvertPresenter(OfficeView v) {
        super(v);
    }

    private void showEmpty() {
        // Conversion results arrive asynchronously, so both display helpers skip when isViewNull
        // reports no view.
        if (isViewNull()) {
            return;
        }
        mvpView.showEmptyView();
    }

    private void showPath(String path) {
        if (isViewNull()) {
            return;
        }
        mvpView.displayPath(path);
    }

    /**
     * txt转pdf
     */
    private void convertFile(final String path, final int scale, final float spacing) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                // scale counts steps of 10% above 100%: scale 2 gives (20 + 100) / 100 = 1.2,
                // scale 0 gives 1.0 and scale -5 gives 0.5.
                float pageScale = (scale * 10 + 100f) / 100f;
                //scale 的单位为 10%
                return DocumentConverter.convertTxtToPdf(new File(path), pageScale, spacing);
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    showEmpty();
                    return;
                }
                showPath(result);
            }
        });
    }

    /**
     * word转pdf
     */
    private void convertWithFallback(final String path, final int scale, final float spacing) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                float pageScale = (scale * 10 + 100) / 100.0f;
                try {
                    return DocumentConverter.convertWordToPdf(path, pageScale, spacing);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    showEmpty();
                    return;
                }
                showPath(result);
            }
        });
    }

    public void convert(String path, int scale, float spacing) {
        // The PDF check comes first, so a PDF path is never converted.
        if (DocumentConverter.isPdfFile(path)) {
            showPath(path);
            return;
        }
        if (DocumentConverter.isWordFile(path)) {
            convertWithFallback(path, scale, spacing);
            return;
        }
        if (DocumentConverter.isTxtFile(path)) {
            convertFile(path, scale, spacing);
            return;
        }
    }
}
