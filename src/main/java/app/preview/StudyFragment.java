/*
 * Study home screen that lists the user's class groups in a three-column grid, ending with a
 * wrong-question-book entry, and launches the camera preview or scanner through
 * CameraPermissionHelper. Classes are shown first from the local LitePal table, then fetched from
 * the server. A successful fetch replaces both the stored rows and the grid. A static
 * classesChanged flag, set by an EventBus event, triggers one refetch on the next resume. A
 * collapsing app bar cross-fades the subtitle and the title as it scrolls.
 */
package app.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetStudyGroupsRequest;
import cn.lanlavo.international.modules.study.m.StudyRefreshListEvent;
import cn.lanlavo.international.modules.study.v.StudyClassSettingActivity;
import cn.lanlavo.international.modules.study.v.StudyHistoryListActivity;
import cn.lanlavo.international.modules.webview.m.LangParamsModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.zxing.v.CaptureActivity;
import analytics.Analytics;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.study.adapter.ClassListAdapter;
import app.study.adapter.ClickableViewHolder;
import app.util.DensityUtils;
import api.service.StudyApi;
import callback.ResultCallback;
import mvp.base.BasePresenter;

import com.google.android.material.appbar.AppBarLayout;
import com.libcore.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class StudyFragment extends MvpFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance. refreshList sets it and onResume clears it before
     * refetching.
     */
    public static boolean classesChanged = false;
    private ClassListAdapter adapter;
    private AppBarLayout appBarLayout;

    /**
     * Cached rows give the grid content at once while the network request runs.
     */
    private void loadLocalClasses() {
        List<ClassModel> models = DataSupport.findAll(ClassModel.class);
        setClassList(models);
    }

    /**
     * The request carries the logged-in user id and the country taken from resources. Errors are
     * ignored, so the grid keeps whatever it showed before.
     */
    private void requestClasses() {
        GetStudyGroupsRequest request = new GetStudyGroupsRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        LangParamsModel langParamsModel = new LangParamsModel();
        langParamsModel.setLanguage(AppUtils.getCountryFromResources(getResources()));
        request.country = langParamsModel.getLanguage();
        StudyApi.getStudyUserGroups(request, new ResponseSubscriber<BaseResultEntity<ArrayList<ClassModel>>>(new ResultCallback<BaseResultEntity<ArrayList<ClassModel>>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<ClassModel>> response) {
                // A response that arrives after the activity is gone or the view is destroyed is
                // dropped instead of touching views.
                if (isActivityInactivation()) {
                    return;
                }
                if (mView == null) {
                    return;
                }
                if (response != null && response.content != null) {
                    ArrayList<ClassModel> content = response.content;
                    // Deleting all rows before saving makes the local table mirror the latest
                    // server list exactly, and an empty list clears it. Saving happens before
                    // setClassList appends the wrong-book entry, so that entry is never stored.
                    DataSupport.deleteAll(ClassModel.class);
                    DataSupport.saveAll(content);
                    setClassList(content);
                }

            }
        }));
    }

    /**
     * Appends a synthetic item with group id -2 as the last cell; null is treated as empty, so the
     * grid then shows only that cell. The list passed in is modified in place. Nothing is done
     * before the adapter exists, which is why findViewById creates the adapter before loading any
     * data.
     */
    private void setClassList(List<ClassModel> data) {
        if (adapter == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        ClassModel wrong = new ClassModel();
        wrong.setGroupId(-2);
        wrong.setName(getString(R.string.more_wrong_books));
        data.add(wrong);
        adapter.setItems((ArrayList<ClassModel>) data);
        adapter.notifyDataSetChanged();
    }

    /**
     * The preview opens with a fade-in transition and no exit animation.
     */
    public void openCameraPreview() {
        startActivity(CameraPreviewActivity.class, null);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    /**
     * Opens the scan screen with the bundle built by CaptureActivity.createCorrectionBundle.
     */
    public void openScanner() {
        startActivity(CaptureActivity.class, CaptureActivity.createCorrectionBundle());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.tv_study).setOnClickListener(this);

        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        final TextView tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // The fade ratio is the scroll offset divided by 240 dp. For example, an offset of half
        // that height gives alpha 0.5, so the subtitle and the collapsed title are both half
        // visible.
        final int appBarHeight = DensityUtils.dp2px(mContext, 240);
        final View flTitle = findViewById(R.id.flTitle);
        flTitle.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = Math.abs(verticalOffset) * 1.0f / appBarHeight;
                LogUtils.log("alpha:" + alpha);
                tvSubTitle.setAlpha(1 - alpha);
                flTitle.setAlpha(alpha);
                tvTitle.setAlpha(alpha);
            }
        });

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.i_empty).setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ClassListAdapter(getActivity());
        adapter.setItemClickListener(new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position > adapter.getItemCount()) {
                    return;
                }
                ArrayList<ClassModel> classModels = adapter.getItems();
                final ClassModel model = classModels.get(position);
                //错题本
                if (model.getGroupId() == -2) {
                    Intent intent = new Intent(mContext, StudyClassSettingActivity.class);
                    intent.putExtra("list", classModels);
                    intent.putExtra("action", 1);
                    startActivityForResult(intent, 103);
                } else {
                    // Any real class opens its history list, with the model passed under its class
                    // simple name.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ClassModel.class.getSimpleName(), model);
                    startActivity(StudyHistoryListActivity.class, bundle);
                }
            }

        });
        recyclerView.setAdapter(adapter);
        // Local data is shown first and the server request follows; a later successful response
        // replaces the local list.
        loadLocalClasses();
        requestClasses();

        WaveView waveview = (WaveView) findViewById(R.id.wave_view);
        // Starts the decorative wave animation around the study button, drawn as white outlines.
        waveview.setDuration(3000);
        waveview.setStyle(Paint.Style.STROKE);
        waveview.setSpeed(500);
        waveview.setColor(Color.WHITE);
        waveview.start();
        findViewById(R.id.btnScan).setOnClickListener(this);
    }

    @Override
    protected void finishUI() {
        // Both the back arrow and this hook close the host activity, not just this fragment.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data, and only for request code 103, updates the grid.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        if (requestCode == 103) {
            List<ClassModel> list = (List<ClassModel>) data.getSerializableExtra("list");
            setClassList(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_study:
                // Reports the statistics and analytics events before the permission check, so a
                // tap is counted even if the camera never opens.
                StatisticsReporter.report("94");
                Analytics.logEvent("E1Q_002");
                CameraPermissionHelper.requestPreviewPermission(this);
                break;
            case R.id.flTitle:
                // Tapping the collapsed title bar expands the app bar again with animation.
                appBarLayout.setExpanded(true, true);
                break;
            case R.id.btnScan:
                CameraPermissionHelper.requestScanPermission(this);
                break;
            case R.id.iv_nav_back:
                finishUI();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needed for the request codes 5 and 6 sent by CameraPermissionHelper; without this
        // forward, a granted permission would not open the preview or scanner.
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * CameraPermissionHelper calls this when either camera request is refused.
     */
    void showDeniedForCamera() {
        DialogUtils.showPermissionDeniedDialog(getActivity(), getString(R.string.permission_denied_camera_dialog_msg));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before requesting, so each change causes one refetch per resume.
        if (classesChanged) {
            classesChanged = false;
            requestClasses();
        }
    }

    /**
     * The event only marks the list as stale on the main thread; the actual reload waits until
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(StudyRefreshListEvent event) {
        LogUtils.log("refreshList");
        classesChanged = true;
    }
}
