/*
 * Shows a saved card's image full screen and offers print, rotate, edit and delete actions on it;
 * subclasses supply the card type, title, delete prompt and print screen. initData reads the
 * bitmap path, template id and direction, card id and list position from the launching extras, and
 * the base class decodes and shows the bitmap. The edit button opens a popup that leads either to
 * the editor or to the template chooser. Delete asks for confirmation, calls the presenter, and on
 * success returns the list position as the activity result so the caller can drop that row.
 */
package cn.lanlavo.international.modules.vcard.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.widget.RatioImageView;

import java.io.File;

import views.CardEditView;
import org.greenrobot.eventbus.ThreadMode;
import app.vcard.CardEditPresenter;
import toast.ToastUtils;

/**
 * cardId is -1 when the extras carry no id, and every path that forwards it to another screen
 * omits card_id in that case.
 */
public abstract class CardPreviewActivity<presenter extends CardEditPresenter> extends CardPreviewBaseActivity<presenter> implements View.OnClickListener, CardEditView {
    private String bitmapPath;
    private int templateId;
    private int templateDirection;
    private long cardId;
    private int listPosition;

    private RatioImageView contentView;
    private ImageView printView;
    private ImageView editView;
    private ImageView deleteView;
    private ImageView rotateView;

    /**
     * Moves the popup's arrow so it points at the centre of the anchor. For example, with the
     * popup's left edge at x=100, the anchor at x=160 and 40 wide, and the arrow 20 wide, the
     * margin is 60 + 20 - 10 = 70. Widths are only known after layout, which is why this runs from
     * a global layout listener. The arrow's parent must be a RelativeLayout for the cast to hold.
     */
    private void alignPopupArrow(View popup, View anchor) {
        View arrow = popup.findViewById(R.id.iv_pop_down_arrow);
        int[] location = new int[2];
        popup.getLocationOnScreen(location);
        int offset = location[0];
        anchor.getLocationOnScreen(location);
        offset = location[0] - offset;
        offset += anchor.getWidth() / 2 - arrow.getWidth() / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        lp.leftMargin = offset;
        arrow.setLayoutParams(lp);
    }

    /**
     * The result of the delete arrives later through onDeleteSuccess or showDeleteError; nothing
     * happens if the user cancels.
     */
    private void confirmDelete() {
        DialogUtils.showTitledMessageDialog(this, getDeleteConfirmText(), getString(R.string.cancel), getString(R.string.ok), new DialogUtils.OnYesClickListener() {
            @Override
            public void onYesBtnClick(Dialog mDialog) {
                if (mvpPresenter != null) {
                    mvpPresenter.deleteCard(cardId);
                }
            }
        }, true);
    }

    /**
     * Builds the extras this screen reads in initData, taking the values from a list item and the
     * downloaded image file; resultFile and item must not be null.
     */
    public static Bundle buildPreviewArguments(File resultFile, int position, UserCardListModel item) {
        Bundle arguments = new Bundle();
        arguments.putInt("card_preview_mode", 1);
        arguments.putString("card_bitmap", resultFile.getPath());
        arguments.putInt("card_list_position", position);
        arguments.putInt("card_template_id", item.getCardTemplateId());
        arguments.putInt("card_template_direction", item.getDirction());
        arguments.putLong("card_id", item.getCardId());
        arguments.putInt("card_type", item.getCardType());
        return arguments;
    }

    protected abstract int getCardType();
    protected abstract String getDeleteConfirmText();
    protected abstract int getTitleRes();
    protected abstract void startPrintPreview(Bundle args);

    @Override
    protected int getTemplateDirection() {
        return templateDirection;
    }

    @Override
    protected String getBitmapPath() {
        return bitmapPath;
    }

    @Override
    protected ImageView getContentView() {
        return contentView;
    }

    @Override
    protected ImageView getRotateView() {
        return rotateView;
    }

    /**
     * A bundled template is parsed from its asset and opened in the editor directly; for example,
     * id -3 reads "vcard/template_3". If the asset is empty or does not parse, the method returns
     * with no feedback. Non-negative ids, including 0, are fetched through the presenter, which
     * answers with showCardTemplate or showTemplateError.
     */
    private void openEditor() {
        // Negative template ids refer to templates bundled with the app
        if (templateId < 0) {
            String json = AppUtils.readAssetText(mContext, "vcard/template_" + Math.abs(templateId));
            if (!TextUtils.isEmpty(json)) {
                VCardEditModel model = JsonUtils.fromJson2(json, VCardEditModel.class);
                if (model != null) {
                    Bundle arg = new Bundle();
                    arg.putSerializable("edit_model", model);
                    // As on the other paths, card_id is passed only when it is not -1.
                    if (cardId != -1) {
                        arg.putLong("card_id", cardId);
                    }
                    arg.putInt("card_type", getCardType());
                    startActivity(CardEditActivity.class, arg);
                    return;
                }
            }
        } else if (mvpPresenter != null) {
            mvpPresenter.loadCardTemplate(templateId);
        }
    }

    /**
     * Only card type 0 has a chooser to open; for any other type the bundle is built and nothing
     * is started.
     */
    private void openTemplateChooser() {
        Bundle arg = new Bundle();
        if (cardId != -1) {
            arg.putLong("card_id", cardId);
        }
        arg.putInt("card_type", getCardType());
        if (getCardType() == 0) {
            startActivity(NameCardChooseActivity.class, arg);
        }
    }

    /**
     * The content is measured with UNSPECIFIED specs so the popup takes its natural size before it
     * is shown. The anchor stays selected while the popup is open and is cleared on dismiss.
     */
    private void showMoreMenu(View target, View contentView) {
        target.setSelected(true);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        PopupWindow rightsPop = new PopupWindow(contentView, w, h, false);
        rightsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                target.setSelected(false);
            }
        });
        View reEdit = contentView.findViewById(R.id.tv_re_edit);
        reEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightsPop.dismiss();
                openEditor();
            }
        });
        View changeTpl = contentView.findViewById(R.id.tv_change_tpl);
        changeTpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightsPop.dismiss();
                openTemplateChooser();
            }
        });
        // The listener removes itself after the first layout pass, so the arrow is aligned once
        // per popup.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                alignPopupArrow(contentView, target);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        rightsPop.setBackgroundDrawable(new ColorDrawable());
        rightsPop.setOutsideTouchable(true);
        rightsPop.setTouchable(true);
        rightsPop.setFocusable(true);
        // Returning false leaves every touch to the popup's normal handling.
        rightsPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        int[] location = new int[2];
        target.getLocationOnScreen(location);


        // The popup is centred over the anchor and sits with its bottom edge at the anchor's top.
        // For example, an anchor at x=200 that is 60 wide, with a popup 160 wide, gives x = 200 +
        // 30 - 80 = 150.
        rightsPop.showAtLocation(target,
                Gravity.NO_GRAVITY,
                location[0] + target.getWidth()/2 - contentView.getMeasuredWidth()/2,
                location[1] - contentView.getMeasuredHeight());
    }

    /**
     * Called by the presenter after loadCardTemplate; builds the same editor bundle as the
     * bundled-template path in openEditor.
     */
    @Override
    public void showCardTemplate(VCardEditModel model) {
        Bundle arg = new Bundle();
        arg.putSerializable("edit_model", model);
        if (cardId != -1) {
            arg.putLong("card_id", cardId);
        }
        arg.putInt("card_type", getCardType());
        startActivity(CardEditActivity.class, arg);
    }

    @Override
    protected void findViewById() {
        contentView = (RatioImageView) findViewById(R.id.iv_content);
        printView = (ImageView) findViewById(R.id.iv_vcard_print);
        editView = (ImageView) findViewById(R.id.iv_vcard_edit);
        rotateView = (ImageView) findViewById(R.id.iv_vcard_rotate);
        deleteView = (ImageView) findViewById(R.id.iv_vcard_delete);
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * A missing card_id falls back to the -1 sentinel, while missing int keys fall back to 0, so
     * templateId 0 is treated as a remote template. The title is set even when there are no
     * extras.
     */
    @Override
    protected void initData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            bitmapPath = data.getString("card_bitmap");
            templateId = data.getInt("card_template_id");
            templateDirection = data.getInt("card_template_direction");
            cardId = data.getLong("card_id", -1);
            listPosition = data.getInt("card_list_position");
        }
        setTitle(getTitleRes());
    }

    @Override
    public void showTemplateError(String message) {
        progressHide();
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_print: {
                finishUI();
                break;
            }
            case R.id.iv_vcard_print: {
                startPrintPreview(CardBasePrintPreviewActivity.createArguments(true, templateDirection, bitmapPath, cardId, templateId));
                break;
            }
            case R.id.iv_vcard_rotate: {
                rotatePreview();
                break;
            }
            case R.id.iv_vcard_edit: {
                // A fresh popup layout is inflated on each tap, so no listeners carry over from an
                // earlier popup.
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_vcard_edit_view, null);
                showMoreMenu(editView, contentView);
                break;
            }
            case R.id.iv_vcard_delete: {
                confirmDelete();
                break;
            }
        }
    }

    /**
     * Event type 0 closes this screen.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBusEvent(VCardEvent event) {
        if (event == null) {
            return;
        }
        if (event.getEventType() == 0) {
            finishUI();
        }
    }

    @Override
    public void showDeleteError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    protected void setDataToView() {
        refreshPreview();
    }

    @Override
    protected void setListener() {
        printView.setOnClickListener(this);
        rotateView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // The back button has no field, so it is looked up here.
        findViewById(R.id.iv_back_print).setOnClickListener(this);
    }

    /**
     * The list position placed here is what NameCardActivity.onActivityResult uses to remove the
     * deleted row.
     */
    @Override
    public void onDeleteSuccess() {
        ToastUtils.showMessage(mContext, getString(R.string.delete_success));
        Intent args = new Intent();
        args.putExtra("card_list_position", listPosition);
        setResult(Activity.RESULT_OK, args);
        finishUI();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vcard_preview;
    }
}
