/*
 * Prints office documents. It sets the job size to 2 by 2 during preparation, hands the PDF URL to
 * a busy job instead of pushing bitmaps, and maps print positions through the config's page range
 * list.
 */
package print3;

import android.text.TextUtils;

import app.print.job.PrintJob;
import app.print.view.ActivityHost;
import cn.lanlavo.international.modules.print.a4.m.A4PrintOfficeConfigModel;

import java.util.ArrayList;

public class OfficePrintPresenter extends BitmapPrintPresenter<A4PrintOfficeConfigModel> {


    public OfficePrintPresenter(A4PrintOfficeConfigModel office, ActivityHost host, BitmapProvider provider) {
        super(office, host, provider);
    }

    @Override
    protected void onPrepareView(PrintJob job) {
        super.onPrepareView(job);
        job.setSize(2, 2);
    }

    @Override
    protected boolean pushContent(PrintJob job) {
        String url = config.getPdfUrl();
        // The URL path applies only when the URL is non-empty and the job reports busy. Otherwise
        // pages are pushed as bitmaps.
        if (!TextUtils.isEmpty(url) && job.isBusy()) {
            job.onMessage(url);
            return true;
        }

        return super.pushContent(job);

    }

    @Override
    protected int mapPageIndex(int position) {
        // With a range list of [3, 5, 8], position 1 maps to page 5. Position 3, or a null or
        // empty list, returns the position unchanged.
        ArrayList<Integer> pages = config.getPageRangeList();
        if (pages != null && !pages.isEmpty() && position >= 0 && position < pages.size()) {
            return pages.get(position);
        }
        return position;
    }


}
