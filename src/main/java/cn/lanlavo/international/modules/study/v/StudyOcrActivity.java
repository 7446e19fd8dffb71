/*
 * Hosts StudyImageEditFragment in layout_container and passes it the StudyImageDBModel, scale and
 * colour flag from the intent. finishUI depends on the "action" extra. Action 1, used by the
 * multi-image manager, finishes with a fade-out. Action 0 returns to CameraPreviewActivity and
 * clears the activities above it. When destroyed, it releases the image held in EditPicActivity's
 * static field and cancels all Retrofit calls.
 */
package cn.lanlavo.international.modules.study.v;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.network.RetrofitClient;
import app.preview.StudyImageEditFragment;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.image.view.EditPicActivity;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import com.imgeditlib.IMGImage;

import mvp.base.BasePresenter;

public class StudyOcrActivity extends MvpActivity {

    private String imagePath;
    private int action;
    private boolean isColorImage;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void finishUI() {
        // Any action other than 0 or 1 leaves finishUI doing nothing.
        switch (action) {
            case 1:
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                break;
            case 0:
                Intent intent = new Intent(this, CameraPreviewActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing CameraPreviewActivity instance
                // and finishes the activities above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_ocr;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {
        StudyImageEditFragment fragment = (StudyImageEditFragment) getSupportFragmentManager().findFragmentById(R.id.layout_container);
        // The intent survives recreation, so action is read every time. A restored fragment
        // already exists after recreation; the other extras are read and a new fragment added only
        // on first creation.
        action = getIntent().getIntExtra("action", 0);
        if (fragment == null) {
            imagePath = getIntent().getStringExtra("path");
            // Scale defaults to 1 when the extra is missing.
            int scale = getIntent().getIntExtra("scale", 1);
            isColorImage = getIntent().getBooleanExtra("IS_COLOR_IMAGE", false);
            fragment = StudyImageEditFragment.newInstance((StudyImageDBModel) getIntent().getSerializableExtra(StudyImageDBModel.class.getSimpleName()));
            fragment.setColorMode(isColorImage);
            fragment.setScale(scale);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // The edited image lives in a static field shared with EditPicActivity. It is released and
        // set to null so a later screen does not reuse or release it again.
        IMGImage image = EditPicActivity.imageModel;
        if (image != null) {
            image.releaseIMG();
            EditPicActivity.imageModel = null;
        }
        super.onDestroy();
        // Runs after super.onDestroy and cancels every request on the shared Retrofit client, not
        // only this screen's.
        RetrofitClient.getInstance().cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
