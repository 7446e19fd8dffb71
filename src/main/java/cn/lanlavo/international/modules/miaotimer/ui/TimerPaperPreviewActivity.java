/*
 * Shows one reminder paper (image, notice text, title) and lets the user apply it to a connected
 * device, or edit or delete it through a menu for non-default papers. Editing opens
 * TimerPaperEditActivity under request code 137, and the returned paper replaces the shown one and
 * is redisplayed. Applying takes the bitmap currently shown in the image view, merges the notice
 * area onto it for custom papers, and passes it to the presenter. Each way out (finishUI,
 * onPaperDeleted) sets a RESULT_OK intent with the list position, so the caller can update that
 * entry.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.timer.presenter.TimerPaperPreviewPresenter;
import device.DeviceManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.dialog.MenuDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;

public class TimerPaperPreviewActivity extends MvpActivity<TimerPaperPreviewPresenter> implements View.OnClickListener {
    private TextView useButton;
    private ImageView previewImage;
    private GetRemindPapersResult remindPaper;
    private TextView noticeText;
    private Bitmap bitmap;
    private int position;
    private int type;
    private View noticeLayout;
    private MenuDialog menuDialog;
    /**
     * Set when an edited, selected paper has an image still loading; the Glide callback in
     * setDataToView clears it and applies the paper once the image is shown.
     */
    private boolean applyAfterLoad;

    @Override
    protected TimerPaperPreviewPresenter createPresenter() {
        return new TimerPaperPreviewPresenter(this);
    }

    /**
     * Uses the same keys as TimerPaperEditActivity.createArguments and initData below.
     */
    public static Bundle createArguments(int type, GetRemindPapersResult remindPapersResult, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("REMIND_PAPERS_ENTITY", remindPapersResult);
        bundle.putInt("position", position);
        return bundle;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_paper_preview;
    }

    public void showErrorMessage(int code, String message) {
        ToastUtils.showText(mContext, message);
    }

    /**
     * Returns only the position, without a paper entity, so the caller can tell a deletion apart
     * from an update.
     */
    public void onPaperDeleted() {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        Intent intent = new Intent().putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onSettingFailed() {
        ToastUtils.show(mContext, R.string.slip_paper_setting_failed);
    }

    /**
     * Marks the paper selected on the presenter and locally, then finishUI returns the updated
     * entity.
     */
    public void onPaperApplied(int type, long paperId) {
        if (mvpPresenter != null){
            mvpPresenter.selectPaper(type, paperId);
        }
        if (remindPaper != null){
            remindPaper.setSelect(true);
        }
        finishUI();
    }

    @Override
    protected void findViewById() {
        useButton = (TextView) findViewById(R.id.tv_timer_paper_use);
        previewImage = (ImageView) findViewById(R.id.iv_timer_paper);
        noticeText = (TextView) findViewById(R.id.tv_timer_paper_notice);
        noticeLayout = findViewById(R.id.ll_timer_paper_notice);
    }

    @Override
    public void finishUI() {
        // Always reports RESULT_OK with the current paper, including the early exit from initData
        // when remindPaper is null.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("REMIND_PAPERS_ENTITY", remindPaper);
        Intent intent = new Intent().putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            type = args.getInt("type");
            remindPaper = (GetRemindPapersResult) args.getSerializable("REMIND_PAPERS_ENTITY");
            position = args.getInt("position");
        }
        if (remindPaper != null) {
            // Default papers get no edit or menu button.
            if (!remindPaper.isDefault()) {
                setBtnSaveVisible(this);
                tvComplete.setText(R.string.edit);
            }
            setTitle(remindPaper.getTitle());
        } else {
            finishUI();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 137:
                    if (data != null) {
                        Bundle args = data.getExtras();
                        if (args != null) {
                            remindPaper = (GetRemindPapersResult) args.getSerializable("REMIND_PAPERS_ENTITY");
                            setDataToView();
                            // A custom paper that was already selected is re-applied after
                            // editing. With no image path it is applied at once; otherwise this
                            // waits for the new image to load.
                            if (remindPaper != null && !remindPaper.isDefault() && remindPaper.isSelect()) {
                                if (TextUtils.isEmpty(remindPaper.getPaperImg())) {
                                    applyPaperToDevice();
                                } else {
                                    applyAfterLoad = true;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    private MenuDialog createMenuDialog() {
        ArrayList<MenuDialog.MenuItemModel> menu = new ArrayList<>();
        menu.add(new MenuDialog.MenuItemModel(R.drawable.profile_icon_edit, R.string.re_edit));
        menu.add(new MenuDialog.MenuItemModel(R.drawable.profile_icon_delete, R.string.delete));
        // Item order matters: index 0 is re-edit and 1 is delete, matching the switch in
        // onMenuItemSelected.
        return new MenuDialog<>(mContext, menu, (adapter, view, position) -> onMenuItemSelected(adapter, view, position));
    }

    private void onMenuItemSelected(BaseQuickAdapter adapter, View view, int position) {
        menuDialog.dismiss();
        switch (position) {
            case 0:
                // The lambda's position parameter shadows the field, so the menu index 0 is passed
                // on; it is not -1, so the edit screen takes its existing-paper path.
                Bundle bundle = TimerPaperEditActivity.createArguments(type, remindPaper, position);
                startActivityForResult(TimerPaperEditActivity.class, bundle, 137);
                break;

            case 1:
                if (mvpPresenter != null) {
                    // Deletion is only requested when both the presenter and the paper exist.
                    long paperId = 0;
                    if (remindPaper != null) {
                        paperId = remindPaper.getPaperId();
                        mvpPresenter.deletePaper(paperId);
                    }
                }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_timer_paper_use:
                // Applying needs an online device; otherwise only a toast is shown.
                if (!DeviceManager.getInstance().isDeviceOnline()) {
                    //未连接设备
                    ToastUtils.showText(mContext, getString(R.string.please_connet_device));
                } else {
                    DialogUtils.showTitledMessageDialog(mContext,
                            getString(R.string.set_slip_paper_need_few_minute),
                            getString(R.string.cancel),
                            getString(R.string.i_know),
                            new DialogUtils.DialogListener() {

                                @Override
                                public void onYesBtnClick(Dialog dialog) {
                                    applyPaperToDevice();
                                }
                            },
                            false);
                }
                break;
            case R.id.tv_complete:
                if (menuDialog == null) {
                    menuDialog = createMenuDialog();
                }
                menuDialog.show();
                break;
        }
    }

    /**
     * Returns false without side effects when the device is offline, no paper is loaded, or no
     * bitmap can be captured; otherwise passes the image, type and paper id to the presenter and
     * returns true.
     */
    private boolean applyPaperToDevice() {
        if (!DeviceManager.getInstance().isDeviceOnline()) return false;
        if (remindPaper == null) return false;
        int type = this.type;
        long paperId = remindPaper.getPaperId();
        Bitmap paperBitmap = captureNoticePreview();
        LogUtils.debug("paperBitmap = " + paperBitmap);
        if (paperBitmap == null) {
            return false;
        }
        mvpPresenter.applyPaperImage(paperBitmap, type, paperId);
        return true;
    }

    // Custom papers get the notice area drawn onto the paper image
    private Bitmap captureNoticePreview(){
        // This returns null unless previewImage holds a BitmapDrawable; it reads the last image set
        // on the view by setDataToView.
        if (!(previewImage.getDrawable() instanceof BitmapDrawable)) return null;
        // Uses the bitmap of the view's drawable, which for a loaded paper is the one decoded in
        // setDataToView.
        Bitmap bitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
        if (!remindPaper.isDefault()) {
            bitmap = BitmapUtils.mergeBitmaps(bitmap,
                    ViewBitmapUtils.createBitmapFromView(findViewById(R.id.ll_timer_paper_notice)),
                    true);
        }
        return bitmap;
    }

    @Override
    protected void setListener() {
        useButton.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        if (remindPaper != null) {
            // The notice area is shown only for custom papers, matching what captureNoticePreview
            // merges.
            noticeLayout.setVisibility(remindPaper.isDefault() ? View.GONE : View.VISIBLE);
            String paperPath = remindPaper.getPaperImg();
            if (!TextUtils.isEmpty(paperPath)) {
                Glide.with(mContext).load(paperPath).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                        // A download that finishes after the screen is inactive is dropped,
                        // including any pending apply.
                        if (isActivityInactivation()) return;
                        bitmap = BitmapFactory.decodeFile(resource.getPath());
                        previewImage.setImageBitmap(bitmap);
                        // The flag is cleared before applying, so one edit leads to at most one
                        // automatic apply.
                        if (applyAfterLoad) {
                            applyAfterLoad = false;
                            applyPaperToDevice();
                        }
                    }
                });
            }
            noticeText.setText(remindPaper.getContent());
            setTitle(remindPaper.getTitle());
        }
    }
}
