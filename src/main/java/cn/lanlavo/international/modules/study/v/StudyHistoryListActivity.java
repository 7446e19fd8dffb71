package cn.lanlavo.international.modules.study.v;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import analytics.Analytics;
import mvp.base.BasePresenter;

/**
 * 历史列表页
 */

public class StudyHistoryListActivity extends MvpActivity {

    private StudyHistoryFragment historyFragment;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_history_list;
    }

    @Override
    protected void initData() {
        Analytics.onEvent("E1Q_003");
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void findViewById() {
        ClassModel classModel = (ClassModel) getIntent().getSerializableExtra(ClassModel.class.getSimpleName());
        historyFragment = StudyHistoryFragment.newInstance(classModel);
        // The class model from the intent goes both into the fragment's arguments and straight to
        // the fragment before it is attached.
        historyFragment.onClassChangedInList(classModel);
        replaceFragment(historyFragment, 0, 0);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Shown alone (not in a pager), the fragment is visible once resumed, which shows its kept
        // list; its resume has already asked the server for the first page, which is not asked twice.
        historyFragment.setUserVisibleHint(true);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Closing is handed to the fragment; with no fragment, nothing happens.
     */
    @Override
    public void finishUI() {
        if (historyFragment != null) {
            historyFragment.finishUI();
        }
    }
}
