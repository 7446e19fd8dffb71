/*
 * Lets the user browse theme previews in a horizontal, snapping RecyclerView and pick one, with
 * TemplateFragment's strip underneath. initData starts with three built-in previews and asks
 * ThemeApi for more. Each result is appended to both this list and the fragment's, so the same
 * position means the same theme in both. The lists stay in step through PageStateView: the
 * fragment calls setLoadingState when its strip is tapped, and the snap helper's page callback
 * calls the fragment's showSelectedTemplate. Confirming returns the chosen index, resource id,
 * name and a width-matched background URL through setResult.
 */
package cn.lanlavo.international.modules.template.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.template.m.GetThemesRequest;
import cn.lanlavo.international.modules.template.m.GetThemesResult;
import cn.lanlavo.international.modules.template.m.TemplateModel;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import api.service.ThemeApi;

import app.callback5.PageStateView;

import app.http2.TrackedRequest;

import app.template.adapter.TemplateAdapter;

import app.session.UserManager;

import app.util.DensityUtils;

import toast.ToastUtils;

import snap.PreviewSnapHelper;

import mvp.base.BasePresenter;

public class TemplatePreviewActivity extends SwipeBackBaseActivity implements PageStateView {

    /**
     * Indexes must match the fragment's templates list, because positions pass between the two as
     * plain ints.
     */
    private ArrayList<TemplateModel> templates;
    private TemplateAdapter previewAdapter;
    private RecyclerView previewList;
    private PreviewSnapHelper snapHelper;
    private TemplateFragment templateFragment;
    protected FragmentManager fragmentManager;
    /**
     * Starts from the "templateId" extra (default 0) and is then updated by setLoadingState. It
     * drives scrolling and the returned result.
     */
    private int selectedIndex;
    /**
     * Only setLoadingState changes this, so it stays the blank background if the user confirms
     * without picking.
     */
    private int backgroundResId = R.drawable.bg_templet_blank;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_template_preview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // fragmentManager is assigned in initData, so this lookup needs initData to have run
        // first.
        templateFragment = (TemplateFragment) fragmentManager.findFragmentById(R.id.fragment_template_bottom);
        previewList = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        previewList.setLayoutManager(layoutManager);
        previewAdapter = new TemplateAdapter(this, templates);
        previewList.setAdapter(previewAdapter);
        snapHelper = new PreviewSnapHelper();
        snapHelper.attachTo(previewList);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        finish();
        super.finishUI();
    }

    @Override
    protected void initData() {
        selectedIndex = getIntent().getIntExtra("templateId", 0);
        fragmentManager = getSupportFragmentManager();
        templates = new ArrayList<>();
        templates.add(new TemplateModel(R.drawable.pic_templet_preview_miaomiao, null, false));
        templates.add(new TemplateModel(R.drawable.pic_template_preview_lanlavo, null, false));
        templates.add(new TemplateModel(R.drawable.pic_template_preview_lovestory, null, false));
        // Both request callbacks hide the indicator, so it stays up until the theme request ends
        // either way.
        progressShow("");
        GetThemesRequest request = new GetThemesRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setSysType(1);
        request.setGroupId(1);
        ThemeApi.getThemes(request, new TrackedRequest<BaseResultListModel<List<GetThemesResult>>>(null) {
            @Override
            protected void onRequestFailed(int errorCode, String message, String original) {
                // Once isActivityInactivation() reports true, the callback touches no views and
                // shows no toast.
                if (isActivityInactivation()) return;
                progressHide();
                ToastUtils.showMessage(mContext, message);
            }

            @Override
            protected void onRequestSucceeded(BaseResultListModel<List<GetThemesResult>> beanList, String original) {
                if (isActivityInactivation()) return;
                progressHide();
                addServerThemes(beanList.getList());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the preview back to the chosen theme each time the activity resumes.
        previewList.smoothScrollToPosition(selectedIndex);
    }

    /**
     * Turns each server theme into an online TemplateModel. Its xh, xxh and xxxh URL slots, which
     * showEmpty chooses from, are filled from getImgBg, getImgHead and getImgBottom. The same
     * instances go into this list and to the fragment, so selection flags the fragment sets land
     * on these objects too. An empty list adds nothing but still schedules the delayed refresh.
     */
    private void addServerThemes(List<GetThemesResult> list) {
        List<TemplateModel> serverPreviewModelList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GetThemesResult result = list.get(i);
            TemplateModel model = new TemplateModel(0, result.getImgEffect(), true);
            model.setName(result.getName());
            model.setPreviewUrl(result.getImgEffect());
            model.setOnline(true);
            model.setTemplateThumbUrl(result.getImgView());
            model.setImgUrl_xh(result.getImgBg());
            model.setImgUrl_xxh(result.getImgHead());
            model.setImgUrl_xxxh(result.getImgBottom());
            templates.add(model);
            serverPreviewModelList.add(model);
        }
        templateFragment.appendTemplates(serverPreviewModelList);
        LogUtils.log("templateId:" + selectedIndex);
        Handler handler = new Handler(getMainLooper());
        // Re-attach the snap helper once the new items have been laid out
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                // Points the snap helper at the chosen theme before reattaching, then refreshes
                // the preview adapter after the additions to templates.
                snapHelper.setCurrentPosition(selectedIndex);
                snapHelper.attachTo(previewList);
                previewAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    @Override
    public void showEmpty() {
        Intent intent = new Intent();
        intent.putExtra("templateId", selectedIndex);
        intent.putExtra("backgroundResId", backgroundResId);
        intent.putExtra("themeName", templates.get(selectedIndex).getName());
        int screenWidth = DensityUtils.getScreenWidth(this);
        LogUtils.log("screenWidth:" + screenWidth);
        // Pick the background image that matches the screen width
        if (screenWidth <= 720) {
            // Widths up to 720 pixels take xh. A 1080-pixel screen fails this test and takes xxh,
            // and 1440 or anything wider takes xxxh.
            intent.putExtra("backgroundUrl", templates.get(selectedIndex).getImgUrl_xh());
        } else if (screenWidth <= 1080) {
            intent.putExtra("backgroundUrl", templates.get(selectedIndex).getImgUrl_xxh());
        } else if (screenWidth <= 1440) {
            intent.putExtra("backgroundUrl", templates.get(selectedIndex).getImgUrl_xxxh());
        } else {
            intent.putExtra("backgroundUrl", templates.get(selectedIndex).getImgUrl_xxxh());
        }
        setResult(Activity.RESULT_OK, intent);
        finishUI();
    }

    @Override
    public void setLoadingState(boolean isLoading, int position, int resId) {
        selectedIndex = position;
        backgroundResId = resId;
        snapHelper.setSnapEnabled(isLoading);
        if (isLoading) {
            previewList.smoothScrollToPosition(position);
        }
    }

    @Override
    protected void setListener() {
        previewAdapter.setOnItemClickListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped preview item turns snapping off before the list scrolls to it.
                snapHelper.setSnapEnabled(false);
                previewList.smoothScrollToPosition(position);
            }
        });
        snapHelper.setOnPageSelectedListener(new PreviewSnapHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // A page settled on in the preview moves the fragment's selection, which calls
                // back setLoadingState with false.
                templateFragment.showSelectedTemplate(position);
            }
        });
        previewList.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the preview turns snapping off; returning false leaves the
                // RecyclerView to handle the gesture itself.
                snapHelper.setSnapEnabled(false);
                return false;
            }
        });
        // Until this runs, the fragment's buttons and strip taps do nothing.
        templateFragment.setSelectionListener(this);
    }
}
