/*
 * Runs three export jobs off the caller's thread through AsyncTaskRunner and passes each resulting
 * path to the attached view. Each method captures its argument in an anonymous AsyncTask2 and
 * calls one DocumentExporter method in doInBackground. In onSuccess it drops a null path and
 * otherwise sends the path to its own view method: the JPEG path goes to showTitle, the text file
 * to showTag and the PDF to showSubtitle. The presenter keeps no state of its own between calls.
 */
package app.scan;

import android.graphics.Bitmap;

import app.scan.view.TitleView;
import export.DocumentExporter;
import mvp.base.BasePresenter;
import task.AsyncTaskRunner;

public class ImageTextPresenter extends BasePresenter<TitleView> {
    public ImageTextPresenter(TitleView titleView) {
        super(titleView);
    }

    public void recognizeBitmap(final Bitmap bitmap) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                return DocumentExporter.saveBitmapAsJpg(bitmap);
            }

            @Override
            public void onSuccess(String path) {
                // A null path ends the callback before the view is touched, so the view only ever
                // receives non-null paths.
                if (path == null)
                    return;
                mvpView.showTitle(path);
            }
        });
    }

    public void recognizeText(final String text) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                return DocumentExporter.saveTextFile(text);
            }

            @Override
            public void onSuccess(String path) {
                // The same null guard as in recognizeBitmap applies to the saved text file's path.
                if (path == null)
                    return;
                mvpView.showTag(path);
            }
        });
    }

    public void formatText(final String text) {
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                return DocumentExporter.textToPdf(text);
            }

            @Override
            public void onSuccess(String path) {
                if (path == null)
                    return;
                mvpView.showSubtitle(path);
            }
        });
    }
}
