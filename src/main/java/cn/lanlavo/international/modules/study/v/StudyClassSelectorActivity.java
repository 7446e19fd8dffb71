/*
 * Lets the user pick a class on a wheel for a piece of study content, and serves as the view for
 * StudyContentPresenter. On creation the launching intent sets the mode, and the presenter is
 * asked to load classes, which arrive through showClasses and fill the wheel. Confirm passes the
 * mode's save or move to the presenter, which reads the getters here for ids, remark, OCR text,
 * group id and language. The presenter then reports back through onSuccess or returnSelectedClass,
 * which may close the screen with a result.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyContentPresenter;
import cn.lanlavo.international.modules.webview.m.LangParamsModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.widget.wheel.WheelView;
import app.study.adapter.ClassNameAdapter;
import app.network.RetrofitClient;
import app.util.NetworkUtils;
import app.preview.StudyContentView;

import java.util.ArrayList;

public class StudyClassSelectorActivity extends MvpActivity<StudyContentPresenter> implements View.OnClickListener, StudyContentView {

    private EditText remarkInput;
    private TextView cancelView;
    private TextView confirmView;
    private WheelView wheelView;
    /**
     * Set only in the doCategoryOnly mode; in any other mode it stays null and is passed back that
     * way by returnSelectedClass.
     */
    private String ids;
    /**
     * Mode string from the intent. Any non-empty value other than doCategoryOnly gets the edit
     * layout in readIntent, but confirmAction and onSuccess act only on doCategoryAndEdit and
     * doCategoryOnly.
     */
    private String action;
    /**
     * Starts empty and is replaced by showClasses, so getGroupId and returnSelectedClass have
     * nothing to index until classes have been shown.
     */
    private ArrayList<ClassModel> classList = new ArrayList<>();
    private StudyContentModel studyContent;
    private String ocrResult;
    private boolean isOcr;

    @Override
    public String getIds() {
        return ids;
    }

    @Override
    public String getRemark() {
        return remarkInput.getText().toString();
    }

    @Override
    public String getContent() {
        // A missing OCR result is reported as an empty string rather than null.
        return ocrResult == null ? "" : ocrResult;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        // Fades this screen in; finishUI applies the matching fade-out when it closes.
        overridePendingTransition(android.R.anim.fade_in, 0);
        return R.layout.activity_study_class_selector;
    }

    @Override
    protected StudyContentPresenter createPresenter() {
        return new StudyContentPresenter(this);
    }

    @Override
    public String getProcessedImagePath() {
        return FileUtils.getImageFile("tmp_study_camera_process_opencv.png").getPath();
    }

    @Override
    public String getLanguageCode() {
        // The resource country goes through LangParamsModel's setter and is read back from its
        // getter, so the presenter sees whatever that model makes of the value.
        LangParamsModel paramsModel = new LangParamsModel();
        paramsModel.setLanguage(AppUtils.getCountryFromResources(getResources()));
        return paramsModel.getLanguage();
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.fl_container).setOnClickListener(this);
        findViewById(R.id.ll_dialog_container).setOnClickListener(this);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        confirmView = (TextView)findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The intent must be read before loading, because readIntent sets action, ids and
        // studyContent, and showClasses uses studyContent to preselect a class.
        readIntent();
        mvpPresenter.loadClasses();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    private void readIntent() {
        action = getIntent().getStringExtra("action");
        isOcr = getIntent().getBooleanExtra("isOCR",false);
        // With no action the remark field is never looked up, so getRemark would throw if it were
        // called.
        if(TextUtils.isEmpty(action)){
            return;
        }
        remarkInput = (EditText)findViewById(R.id.et_remark);
        switch (action)
        {
            // The default branch is written first, but it still runs only for actions that match
            // no case. So every mode except doCategoryOnly gets this edit-and-save layout, with
            // the remark of any passed content filled in.
            default:
                ocrResult = getIntent().getStringExtra("ocrResult");
                studyContent = (StudyContentModel)getIntent().getSerializableExtra(StudyContentModel.class.getSimpleName());
                if(studyContent != null){
                    remarkInput.setText(studyContent.getRemark());
                }
                setTitle(R.string.study_choose_class);
                remarkInput.setVisibility(View.VISIBLE);
                confirmView.setText(getString(R.string.save));
                break;
            case "doCategoryOnly":
                // Moving needs only the content ids, which the presenter reads through getIds and
                // which returnSelectedClass sends back.
                ids = getIntent().getStringExtra("ids");
                setTitle(R.string.study_move_to_another_class);
                remarkInput.setVisibility(View.GONE);
                confirmView.setText(getString(R.string.move));
        }
    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0,android.R.anim.fade_out);
    }

    @Override
    public void returnSelectedClass() {
        // The caller's pos extra is copied back unchanged, so the caller can tell which of its
        // rows the result belongs to.
        String position = getIntent().getStringExtra("pos");
        int pos = wheelView.getCurrentItem();
        // The result carries the class under the wheel's current item; this needs showClasses to
        // have run.
        ClassModel classModel = classList.get(pos);
        Intent intent = new Intent();
        intent.putExtra("ids",ids);
        intent.putExtra("pos",position);
        intent.putExtra(ClassModel.class.getSimpleName(),classModel);
        setResult(Activity.RESULT_OK,intent);

        finishUI();
    }

    @Override
    public void onSuccess() {
        // Only doCategoryAndEdit closes the screen here; for any other action this method returns
        // without doing anything.
        switch (action){
            case "doCategoryAndEdit":
                // Raises the static needsRefresh flag on StudyHistoryFragment, then returns the
                // content to the caller with addSuccess set.
                StudyHistoryFragment.needsRefresh = true;
                Intent intent = new Intent();
                intent.putExtra("addSuccess",true);
                intent.putExtra(StudyContentModel.class.getSimpleName(),studyContent);
                setResult(Activity.RESULT_OK,intent);
                finishUI();
                break;
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getApplicationContext());
    }

    @Override
    public boolean isOcrContent() {
        return isOcr;
    }

    @Override
    public int getGroupId() {
        if(classList == null){
            return 0;
        }
        // Until showClasses has created the wheel the index stays 0, so the first class's group id
        // is returned.
        int index = 0;
        if(wheelView != null){
            index = wheelView.getCurrentItem();
        }
        return classList.get(index).getGroupId();
    }

    @Override
    public StudyContentModel getContentModel() {
        return studyContent;
    }

    @Override
    public void showClasses(ArrayList<ClassModel> classes) {
        // With no server list the fallback names fill the field too, so the wheel's item can be
        // looked up in it.
        if(classes == null){
            String[] stringArray = getResources().getStringArray(R.array.study_classes);
            classes = new ArrayList<>();
            for(String name : stringArray) {
                ClassModel classModel = new ClassModel();
                classModel.setName(name);
                classes.add(classModel);
            }
        }
        this.classList = classes;
        wheelView = (WheelView)findViewById(R.id.wheelView);
        wheelView.setCyclic(true);
        ClassNameAdapter adapter = new ClassNameAdapter(this);
        wheelView.setVisibleItems(3);
        adapter.setTextSize(22);
        adapter.setTextColor(0xff000000);
        wheelView.setLineColor(0xffeeeeee);
        adapter.setClasses(classes);
        wheelView.setViewAdapter(adapter);
        wheelView.requestLayout();
        // With more than three entries the wheel starts on the second one; with three or fewer it
        // stays on item 0.
        if(adapter.getItemCount() > 3) {
            wheelView.setCurrentItem(1);
        }
        // Passed-in content overrides that start by choosing the first class with the same group
        // id. For example, group ids 5, 7, 9, 12 and content group 9 select item 2; with no match
        // the earlier start is kept.
        if(studyContent != null){
            int groupId = studyContent.getGroupId();
            for(int i = 0;i < classes.size();i++){
                if(groupId == classes.get(i).getGroupId()){
                    wheelView.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // The two container views also send their clicks here but match no case, so taps on them
        // do nothing.
        switch (view.getId()){
            case R.id.tv_cancel:
                finishUI();
                break;
            case R.id.tv_confirm:
                confirmAction();
                break;
        }
    }

    private void confirmAction() {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action){
            case "doCategoryAndEdit":
                // No content, or a content id of -11111, takes the add path; any other id takes
                // the update path.
                if(studyContent == null || studyContent.getStudyContentId() == -11111){
                    mvpPresenter.uploadImageThenAdd();
                }else {
                    mvpPresenter.uploadImageThenUpdate();
                }
                break;
            case "doCategoryOnly":
                mvpPresenter.updateStudyContentGroup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the shared RetrofitClient to cancel its calls before teardown, so pending requests
        // from this screen do not report back after it is gone.
        RetrofitClient.getInstance().cancelAll();
        super.onDestroy();
    }
}
