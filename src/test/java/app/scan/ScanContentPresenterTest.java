package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.scan.view.ScanListView;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opening a scanned document: its images are fetched and saved, then the document is opened;
 * an image that can't be fetched is reported and the document still opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanContentPresenterTest {

    private final List<String> calls = new CopyOnWriteArrayList<>();

    private final ScanListView view = new ScanListView() {
        @Override public void showLoading() { calls.add("failed"); }
        @Override public void hideLoading() { }
        @Override public void showEmpty() { }
        @Override public void showItem(ScanContentModel model) { }
        @Override public void showItems(List<ScanContentModel> models) { }
        @Override public void showProgress(long progress, int max) { calls.add("open " + progress + " " + max); }
        @Override public void showToast(String msg) { }
        @Override public void refresh() { }
    };

    @Test
    public void documentOpensWhenAnImageCannotBeFetched() throws Exception {
        ScanContentModel content = new ScanContentModel();
        content.setContentId(5);
        content.setGroupId(3);
        // nothing listens on port 1, so both pictures fail to load
        content.setImgs("[{\"originImg\":\"http://127.0.0.1:1/o.jpg\",\"resultImg\":\"http://127.0.0.1:1/r.jpg\"}]");

        new ScanContentPresenter(view).saveScanImages(content);
        assertTrue(calls.toString(), LocalServer.until(() -> calls.contains("open 5 3")));
        assertEquals("[failed, open 5 3]", calls.toString());
    }
}
