/*
 * Fragment that reads a text file, named by its "filePath" argument, in a background task and
 * shows its content in a TextView.
 */
package app.scan2;

import android.os.Bundle;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

import export.DocumentExporter;

import task.AsyncTaskRunner;

import mvp.base.BasePresenter;

public class ScanTxtFragment extends MvpFragment {

    private String filePath;

    public static ScanTxtFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        ScanTxtFragment WebViewFragment = new ScanTxtFragment();
        WebViewFragment.setArguments(bundle);
        return WebViewFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_txt;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void findViewById() {
        if (getArguments() != null){
            filePath = getArguments().getString("filePath");
        }

        // The progress indicator is shown before the read starts and hidden only in onSuccess.
        progressShow();
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>(){
            @Override
            public String doInBackground() {
                // The file is read inside doInBackground, off the main thread.
                String content = DocumentExporter.readTextFile(filePath);
                return content;
            }

            @Override
            public void onSuccess(String s) {
                // Once the content is back, the indicator is hidden and the TextView, looked up at
                // that moment, is filled with the returned string.
                progressHide();
                ((TextView)findViewById(R.id.tvContent)).setText(s);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {

    }


}
