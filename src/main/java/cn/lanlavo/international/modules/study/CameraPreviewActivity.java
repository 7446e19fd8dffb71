/*
 * Opens a CameraFragment configured from the launching intent and, when the user leaves, decides
 * whether the stored StudyImageDBModel images are discarded. The ids and the capture mode come
 * from intent extras and are passed to a new fragment. A recreated activity reuses the fragment
 * already in the manager. Intents delivered later are forwarded to the fragment.
 */
package cn.lanlavo.international.modules.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import app.config3.AppConstants;

import mvp.base.BasePresenter;

import app.preview.CameraFragment;

/**
 * Hosts the CameraFragment camera fragment and clears stored study images depending on capture
 * mode.
 */
public class CameraPreviewActivity extends MvpActivity implements CameraFragment.CameraFragmentListener {

    private String inputText;
    private CameraFragment cameraFragment;
    private int studyContentId;
    private long contentId;
    private int groupId;

    /**
     * Fills only the input text and the group id, under the keys read in findViewById.
     * studyContentId, contentId and captureMode then fall back to -1, -1 and 0.
     */
    public static Bundle createArguments(String inputText, int groupId){
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.sourceKey, inputText);
        bundle.putInt("groupId", groupId);
        return bundle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_camera_preview;
    }

    @Override
    protected void findViewById() {
        // Missing extras default to -1 for the ids and 0 for the capture mode.
        studyContentId = getIntent().getIntExtra("studyContentId",-1);
        contentId = getIntent().getLongExtra("contentId",-1);
        groupId = getIntent().getIntExtra("groupId", -1);
        inputText = getIntent().getStringExtra(AppConstants.sourceKey);
        int captureMode = getIntent().getIntExtra("captureMode", 0);
        // The tag lookup tells a first start from a recreation. Images are cleared only on a fresh
        // start in mode 0, so a recreated activity keeps its session.
        if (captureMode == 0 && getSupportFragmentManager().findFragmentByTag(CameraFragment.class.getSimpleName()) == null){
            StudyImageDBModel.doDeleteAll();
        }
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(CameraFragment.class.getSimpleName());
        if (cameraFragment == null) {
            // A null input text reaches the fragment as an empty string.
            cameraFragment = CameraFragment.newInstance(TextUtils.isEmpty(inputText) ? "" : inputText, captureMode);
            cameraFragment.setParentId(studyContentId);
            cameraFragment.setContentId(contentId);
            cameraFragment.setGroupId(groupId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Using the class name as the tag lets the lookups above find this fragment after
            // recreation.
            transaction.replace(R.id.activity_camera_preview, cameraFragment, CameraFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        // Images are discarded only in multi capture mode (neither single nor result mode);
        // otherwise they are kept. With stored images and no fragment, the activity stays open.
        if(StudyImageDBModel.getCount() > 0) {
            if (cameraFragment != null) {
                if (!cameraFragment.isSingleMode() && !cameraFragment.isResultMode()) {
                    StudyImageDBModel.doDeleteAll();
                    closeWithTransition();
                }else {
                    closeWithTransition();
                }
            }
        }else {
            closeWithTransition();
        }
    }

    /**
     * overridePendingTransition follows finish so the fade replaces the default exit animation.
     */
    void closeWithTransition() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that arrives while no fragment is set is dropped.
        if (cameraFragment != null) {
            cameraFragment.onIntentReceived(intent);
        }
    }

}
