/*
 * Shows the study items of one correction, lets the user mark each one right or wrong, and submits
 * the marks. Callers build the intent extras with buildArguments. findViewById reads those extras
 * and either shows a passed list at once or asks the presenter to load one, which arrives through
 * onListLoaded. Each tap on an item's right or wrong control toggles that item in the adapter and
 * recounts the totals at the top. The complete button asks the presenter to submit,
 * getCorrectionId and getCheckedStates expose the id and marks, and onSaveComplete closes the
 * screen.
 */
package cn.lanlavo.international.modules.study.v;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.adapter.StudyCorrectListAdapter;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyCorrectListPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改列表页
 */

public class StudyCorrectListActivity extends MvpActivity<StudyCorrectListPresenter> implements View.OnClickListener{

    private String correctionId;
    private TextView rightCountView;
    private TextView wrongCountView;
    private StudyCorrectListAdapter adapter;
    private ArrayList<StudyContentModel> contentList;

    /**
     * These keys must match the ones read in findViewById. The list may be null or empty, which
     * makes the screen load from the server instead.
     */
    public static Bundle buildArguments(String correctionId, ArrayList<StudyContentModel> list) {
        Bundle args = new Bundle();
        args.putString("correctionId", correctionId);
        args.putSerializable("list", list);
        return args;
    }

    @Override
    protected StudyCorrectListPresenter createPresenter() {
        return new StudyCorrectListPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_correct_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void findViewById() {
        correctionId = getIntent().getStringExtra("correctionId");
        contentList = (ArrayList<StudyContentModel>) getIntent().getSerializableExtra("list");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setSelected(true);
        titleView.setText(getString(R.string.correction_record));
        View backImageView = findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);

        rightCountView = (TextView) findViewById(R.id.tv_right);
        wrongCountView = (TextView) findViewById(R.id.tv_wrong);
        wrongCountView.setSelected(true);

        // Shows zero totals before any item is marked.
        showCounts(0, 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StudyCorrectListAdapter(contentList);
        recyclerView.setAdapter(adapter);

        // A null or empty list is loaded through the presenter while the progress bar keeps
        // showing; a non-empty list is shown directly and the progress bar is hidden.
        if(contentList == null || contentList.size() < 1){
            mvpPresenter.loadCorrectContents(); //加载列表
        }else {
            progressHide();
        }

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
                int viewId = view.getId();
                // Each tap toggles that item's state, then recounts from the adapter's whole state
                // array rather than adding or subtracting one.
                if (viewId == R.id.tv_wrong) {
                    StudyCorrectListActivity.this.adapter.toggleWrong(pos);
                    updateCounts();
                } else if (viewId == R.id.tv_right) {
                    StudyCorrectListActivity.this.adapter.toggleCorrect(pos);
                    updateCounts();
                }
            }
        });

        View completeBtn = findViewById(R.id.btnComplete);
        completeBtn.setOnClickListener(this);

    }

    /**
     * Counts every entry in the adapter's state array, with true as right and false as wrong.
     * Items that have no entry count toward neither total; for example, {0: true, 2: false, 5:
     * true} gives 2 right and 1 wrong.
     */
    private void updateCounts() {
        SparseBooleanArray sparseBooleanArray = adapter.getCheckedStates();
        int rightCount = 0;
        int wrongCount = 0;
        for (int i = 0; i<sparseBooleanArray.size(); i++) {
            if (sparseBooleanArray.valueAt(i)) {
                rightCount += 1;
            } else {
                wrongCount += 1;
            }
        }
        showCounts(rightCount, wrongCount);
    }

    private void showCounts(int rightCount, int wrongCount) {
        rightCountView.setText(getViewString(R.string.right_number, String.valueOf(rightCount)));
        wrongCountView.setText(getViewString(R.string.wrong_number, String.valueOf(wrongCount)));
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_back) {
            finishUI();
        } else if (vId == R.id.btnComplete) {
            mvpPresenter.submitCorrections();
        }
    }

    public String getCorrectionId() {
        return correctionId;
    }

    public SparseBooleanArray getCheckedStates() {
        return adapter.getCheckedStates();
    }

    public void onSaveComplete() {
        showToast(getString(R.string.save_success));
        finishUI();
    }

    public void onListLoaded(List<StudyContentModel> contentModels) {
        // A null or empty result means the correction list is gone, so after 300 ms the screen
        // shows a toast and closes.
        if (contentModels != null && contentModels.size() >= 1) {
            adapter.setNewData(contentModels);
        } else {
            wrongCountView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the toast and the close if the activity became inactive during the
                    // delay.
                    if(isActivityInactivation())return;
                    showToast(getString(R.string.correctionL_list_has_been_deleted));
                    finishUI();
                }
            }, 300);
        }
    }

    @Override
    public void progressHide() {
        View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {

    }
}
