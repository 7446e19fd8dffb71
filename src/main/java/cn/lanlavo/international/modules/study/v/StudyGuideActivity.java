/*
 * Shows the study guide in an activity that fades in and out and has no presenter. The guide
 * fragment is added only when the "action" extra is 1 or absent; any other value leaves the layout
 * empty.
 */
package cn.lanlavo.international.modules.study.v;

import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;

public class StudyGuideActivity extends MvpActivity implements StudyGuideFragment.OnGuideInteractionListener {

    private int actionType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fade-in is set before super.onCreate so that it applies to this activity's entry.
        overridePendingTransition(android.R.anim.fade_in,0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_guide;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void findViewById() {
        actionType = getIntent().getIntExtra("action",1);
        if(actionType != 1)return;
        replaceFragment( StudyGuideFragment.newInstance(), 0, 0);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

}
