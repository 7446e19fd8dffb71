/*
 * Hosts StudyTagFilterFragment for one of several tag-related tasks chosen by the "action" extra,
 * and answers the fragment's Callback2 queries from values carried in the launching intent.
 * initData unpacks the content model, word book request, search filter, image attribute list,
 * sticker property and color flag. findViewById reads the action and OCR text, sets the title and
 * places the fragment. The fragment can hand back an edited content model through saveContent, and
 * it asks this activity to show or hide the progress bar and to finish.
 */
package cn.lanlavo.international.modules.study.v;

import android.view.View;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.m.ImgAttrRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudySearchFilterModel;
import cn.lanlavo.international.modules.study.request.WordBookCreateRequest;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

import java.util.ArrayList;

import mvp.base.BasePresenter;

public class StudyTagActivity extends MvpActivity implements StudyTagFilterFragment.Callback2, View.OnClickListener {

    private StudyContentModel contentModel;
    /**
     * Codes used here: 0 gives the filter title, 1 export settings, 2 choose books and 3 the
     * add-wrong-book title; the same code is passed on to the fragment.
     */
    private int action = 0;
    private String ocrResult;

    private WordBookCreateRequest wordBookRequest;
    private StudySearchFilterModel filterModel;

    private ArrayList<ImgAttrRequest> imgAttrRequests;
    private StickerPropertyModel stickerProperty;
    private boolean colorEnabled;

    @Override
    public StickerPropertyModel getStickerProperty() {
        return stickerProperty;
    }

    @Override
    public void saveContent(StudyContentModel contentModel) {
        // Replaces the model read from the intent, so later getContentModel calls return the saved
        // one.
        this.contentModel = contentModel;
    }

    @Override
    public boolean isSticking() {
        // Answered from the "isColor" extra, which is false when the intent lacks it.
        return colorEnabled;
    }

    @Override
    public ArrayList<ImgAttrRequest> getImageAttrs() {
        return imgAttrRequests;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_tag;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void findViewById() {
        action = getIntent().getIntExtra("action", 0);
        ocrResult = getIntent().getStringExtra("ocrResult");

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        backView.setImageResource(R.drawable.icon_back);
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        // Default title; the switch below overrides it for codes 0 to 3, so any other code keeps
        // the filter title.
        setTitle(getString(R.string.study_list_filter));

        // the action code picks the screen title
        switch (action) {
            case 0:
                setTitle(getString(R.string.study_list_filter));
                break;
            case 2:
                setTitle(getString(R.string.study_choose_books));
                break;
            case 1:
                setTitle(getString(R.string.study_export_setting));
                break;
            case 3:
                setTitle(getString(R.string.add_wrong_book));
                break;
        }

        replaceFragment(StudyTagFilterFragment.newInstance(action), 0, 0);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public String getContent() {
        // A missing "ocrResult" extra is reported as an empty string rather than null.
        return ocrResult == null ? "" : ocrResult;
    }

    @Override
    protected void initData() {
        // Extras are keyed by each class's simple name; a missing extra leaves the field null, and
        // the matching getter then returns null.
        contentModel = (StudyContentModel) getIntent().getSerializableExtra(StudyContentModel.class.getSimpleName());
        wordBookRequest = (WordBookCreateRequest) getIntent().getSerializableExtra(WordBookCreateRequest.class.getSimpleName());
        filterModel = (StudySearchFilterModel) getIntent().getSerializableExtra(StudySearchFilterModel.class.getSimpleName());

        imgAttrRequests = (ArrayList<ImgAttrRequest>) getIntent().getSerializableExtra("ImgAttrRequestList");
        stickerProperty = (StickerPropertyModel) getIntent().getSerializableExtra(StickerPropertyModel.class.getSimpleName());
        colorEnabled = getIntent().getBooleanExtra("isColor", false);
    }

    @Override
    public void progressHide() {
        // The progress bar is looked up on every call rather than kept in a field.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public WordBookCreateRequest createWordBookRequest() {
        return wordBookRequest;
    }

    @Override
    public StudySearchFilterModel getSearchFilter() {
        return filterModel;
    }

    @Override
    public StudyContentModel getContentModel() {
        return contentModel;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it finishes the activity through finishUI.
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
        }
    }
}
