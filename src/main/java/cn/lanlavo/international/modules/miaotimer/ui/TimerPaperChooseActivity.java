/*
 * Lists the remind paper slips of one type in a two-column grid and lets the user open one for
 * preview or, after a login check, add a new one. The type comes from the "type" extra, and
 * initData asks the presenter for type 1 or type 2 papers; the presenter delivers them through
 * showPapers or updatePapers, which feed both the adapter and the papers list. The preview screen
 * (request 136) and the edit screen (request 137) return a paper and a position, and
 * onActivityResult merges that into the list before refreshing the adapter.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login2.LoginListenerAdapter;
import app.timer.presenter.TimerPaperChoosePresenter;
import app.timer.ui.PaperChooseAdapter;
import app.util.DensityUtils;
import decoration.SpaceItemDecoration;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import login.manager.LoginManager2;

import java.util.ArrayList;
import java.util.List;

public class TimerPaperChooseActivity extends MvpActivity<TimerPaperChoosePresenter> implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PaperChooseAdapter adapter;
    /**
     * Indexed by the adapter's positions; each showPapers or updatePapers call replaces it, and
     * onActivityResult edits it in place.
     */
    private List<GetRemindPapersResult> papers;
    /**
     * 1 or 2 picks the loader in initData and onActivityResult; without extras it stays 0 and
     * nothing is loaded.
     */
    private int paperType;

    @Override
    protected TimerPaperChoosePresenter createPresenter() {
        return new TimerPaperChoosePresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_paper_choose;
    }

    @Override
    protected void findViewById() {
        recyclerView = findViewById(R.id.rcv_choose_paper);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // 10 dp converted to pixels for the gap between grid cells.
        int space = DensityUtils.dp2px(mContext, 10.0F);
        //留出间距
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, 0));
        adapter = new PaperChooseAdapter(mContext, papers);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
        // A click reports the adapter position, which openPreview uses to pick the paper from the
        // list.
        adapter.setListener(this::openPreview);
        findViewById(R.id.iv_complete).setOnClickListener(this);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        ((ImageView) findViewById(R.id.iv_complete)).setImageResource(R.drawable.matter_icon_add);
        setTitle(R.string.choose_paper_slip);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            paperType = bundle.getInt("type");
        // An empty list lets a new paper be appended even before the first load arrives.
        papers = new ArrayList<>();
        if (mvpPresenter != null) {
            switch (paperType) {
                case 1:
                    mvpPresenter.loadPapersOfTypeOne();
                    break;
                case 2:
                    mvpPresenter.loadPapersOfTypeTwo();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                openAddPaper();
                break;
        }
    }

    private void openPreview(int position) {
        // The preview gets the type, the paper and its position, and returns under request 136
        // with that position.
        startActivityForResult(TimerPaperPreviewActivity.class, TimerPaperPreviewActivity.createArguments(paperType, papers.get(position), position), 136);
    }

    private void openAddPaper() {
        // The edit screen opens only once logged in; returning true asks for the login dialog when
        // logged out.
        LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter() {
            @Override
            public void onLogin() {
                super.onLogin();
                // A blank paper with position -1 marks a new item; case 137 appends only when -1
                // comes back.
                startActivityForResult(TimerPaperEditActivity.class, TimerPaperEditActivity.createArguments(paperType, new GetRemindPapersResult(), -1), 137);
            }

            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }
        });
    }

    /**
     * The adapter and the field get the same list, so a clicked position indexes the shown paper.
     */
    public void showPapers(List<GetRemindPapersResult> papers) {
        adapter.setPapers(papers);
        this.papers = papers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //新建笔记
                case 137:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            int position = bundle.getInt("position");
                            GetRemindPapersResult result = (GetRemindPapersResult) bundle.getSerializable("REMIND_PAPERS_ENTITY");
                            if (position == -1 && result != null) {
                                papers.add(result);
                                adapter.setPapers(papers);
                                // The appended item shows at once, and a reload of the current
                                // type then replaces the whole list.
                                if (paperType == 1)
                                    mvpPresenter.loadPapersOfTypeOne();
                                else if (paperType == 2)
                                    mvpPresenter.loadPapersOfTypeTwo();
                            }
                        }
                    }
                    break;
                //设置选中
                case 136:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            int position = bundle.getInt("position");

                            GetRemindPapersResult result = (GetRemindPapersResult) bundle.getSerializable("REMIND_PAPERS_ENTITY");
                            // An empty or missing list, or an empty slot, leaves everything
                            // unchanged.
                            if (papers == null || papers.size() == 0 || papers.get(position) == null)
                                break;
                            // A null result deletes the paper at that position; otherwise the
                            // returned paper replaces it, and when it is selected every other
                            // paper is cleared first so it ends up the only selected one.
                            if (result == null) {
                                papers.remove(position);
                            } else {
                                if (result.isSelect()) {
                                    for (GetRemindPapersResult paper : papers) {
                                        paper.setSelect(false);
                                    }
                                }
                                papers.set(position, result);
                            }
                            adapter.setPapers(papers);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the "type" extra that initData reads.
     */
    public static Bundle createArguments(int paperType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", paperType);
        return bundle;
    }

    public void updatePapers(List<GetRemindPapersResult> papers) {
        adapter.setPapers(papers);
        this.papers = papers;
    }

    /**
     * Both error callbacks do nothing, so a failed load keeps whatever list is already shown.
     */
    public void onTypeOnePapersError(int code) {
    }

    public void onTypeTwoPapersError(int code) {
    }
}
