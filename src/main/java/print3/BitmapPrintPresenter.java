/*
 * Prints bitmap pages. It creates an A4PrintJob bound to this presenter, and in pushContent
 * fetches one bitmap per data item from the provider, using mapPageIndex to choose the page for
 * each item.
 */
package print3;

import android.graphics.Bitmap;

import app.print.job.A4PrintJob;
import app.print.job.AbstractA4PrintJob;
import app.print.job.PrintJob;
import app.print.view.ActivityHost;
import cn.lanlavo.international.modules.print.a4.m.A4PrintSubstepBitmapConfigModel;

public class BitmapPrintPresenter<T extends A4PrintSubstepBitmapConfigModel> extends CloudPrintPresenter<T> {

    private BitmapProvider bitmapProvider;

    public BitmapPrintPresenter(T t, ActivityHost host, BitmapProvider provider) {
        super(t, host);
        this.bitmapProvider = provider;
    }


    @Override
    protected AbstractA4PrintJob createStrategy() {
        return new A4PrintJob(this);
    }

    @Override
    protected boolean pushContent(PrintJob job) {
        if (bitmapProvider == null) {
            return false;
        }
        // Stops at the first null or recycled bitmap and returns false, which leads to the failure
        // toast. Bitmaps added before that stay in the job.
        int count = config.getDataCount();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmapProvider.getBitmap(mapPageIndex(i));
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            job.addBitmap(bitmap);
        }
        return true;
    }

    // Subclasses map a data index to the page index to print.
    protected int mapPageIndex(int index) {
        // The base version throws a NullPointerException, so any subclass used for printing must
        // override it.
        throw null;
    }

    public interface BitmapProvider {
        Bitmap getBitmap(int index);
    }

}
