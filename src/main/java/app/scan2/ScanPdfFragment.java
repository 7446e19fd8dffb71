/*
 * Fragment that opens the file named by its "filePath" argument in a ScanPdfAdapter and lists its
 * pages vertically in a zoomable RecyclerView, one row per page index. The adapter is created when
 * the views are bound and released in onDestroy.
 */
package app.scan2;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanPdfAdapter;
import cn.lanlavo.international.utils.LogUtils;

import com.lanlavo.widget.recyclerview.ZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

public class ScanPdfFragment extends MvpFragment {

    private ScanPdfAdapter adapter = null;

    private String filePath;

    public static ScanPdfFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        ScanPdfFragment pdfFragment = new ScanPdfFragment();
        pdfFragment.setArguments(bundle);
        return pdfFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        // The adapter is created only in findViewById; if the view was never built, adapter is
        // still null here and there is nothing to release.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_pdf;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void findViewById() {
        if (getArguments() != null){
            filePath = getArguments().getString("filePath");
        }
        // Logs the path read from the arguments, which is null if none were set.
        LogUtils.log(filePath);

        // The adapter starts with no data; the rows are supplied after the file is opened.
        adapter = new ScanPdfAdapter(null);
        ZoomRecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Pinch zoom on the list is switched on here.
        recyclerView.setEnableScale(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // 纵向排列
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // openFile must run before getPageCount, because the loop below takes its row count from
        // it.
        adapter.openFile(filePath);

        // Each row is just a page index: a 3-page file gives [0, 1, 2], and a file with 0 pages
        // gives an empty list.
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i< adapter.getPageCount(); i++) {
            data.add(i);
        }
        adapter.setNewData(data);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void refreshUI() {
    }
}
