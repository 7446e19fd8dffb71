/*
 * Shows one label image full screen and lets the user print, save, delete, edit or forward it.
 * initData picks one of three sources: a chat image from MsgPaperDetailMarkInfo loaded by Glide, a
 * share code from GetSharesResult drawn as a QR code with its validity text, or a history or draft
 * preview taken from AppConstants.previewBitmap. The fields it fills (extras, markInfo,
 * codeResult, historyType, bitmap) are then read by findViewById and setDataToView to choose which
 * buttons show. One click listener handles every button, and most actions return a result Intent
 * carrying position and historyType before closing. Printing goes through PrintPermissionHelper
 * and then doPrint, which picks the paper-type path, a print that closes when it ends, or a direct
 * print.
 */
package cn.lanlavo.international.modules.image.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.animation.GlideAnimation;
import api.service.LabelDraftApi;
import app.callback4.PrintCallback;
import androidx.core.content.ContextCompat;
import app.config3.AppConstants;
import device.DeviceManager;
import eventbus.EventBusHelper;
import app.history.ui.LabelDraftsFragment;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.preview2.PreviewHelper;
import app.print3.PrintManager;
import barcode2.QrCodeUtil;
import app.http2.TrackedRequest;
import app.screen.ScreenUtils;
import app.session.UserManager;
import com.bumptech.glide.request.target.SimpleTarget;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.RefreshSubscriptionEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.AddPrintDataDraftRequest;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.modules.edit.text.m.TextIdModel;
import cn.lanlavo.international.modules.history.m.GetTagTemplateRequest;
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.print.v.EditorPrintPreviewActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.DialogUtils.DialogListener;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.BigImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Calendar;

/**
 * 查看聊天信息纸张详情
 */
public class MsgPaperDetailActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; when it comes back, the screen sets result 102 and
     * closes whatever the outcome, including a cancel or missing data.
     */
    private static final int PRINT_REQUEST_CODE = 72;
    private LinearLayout rootView;
    private ImageView editButton;
    private ImageView printButton;
    private ImageView forwardButton;
    private ImageView saveButton;
    private ImageView deleteButton;
    private ImageView printCodeButton;
    private ImageView saveCodeButton;
    /**
     * Index of the item in the caller's list, sent back in every result Intent so the caller can
     * find the item that was edited or deleted.
     */
    private int position;
    private Bundle extras;
    /**
     * Non-null only when the screen was opened with a share code; this switches initData to the
     * code layout and sends doPrint down the print path that closes when printing ends.
     */
    private GetSharesResult codeResult;
    private View codeContent;
    /**
     * Chat-image info; when present the save button is shown, edit is hidden, and a delete returns
     * result code 67 instead of RESULT_OK.
     */
    private MsgPaperDetailMarkInfo markInfo;
    /**
     * Image that print and save act on: the Glide result, the shared preview bitmap, or a snapshot
     * of codeContent taken just before printing or saving a code.
     */
    private Bitmap bitmap;
    /**
     * Stays 0 unless the history branch of initData reads it; the values 97 to 101 decide button
     * visibility in setDataToView and what edit, print and delete do.
     */
    private int historyType;
    /**
     * Id sent to the server by loadTextDraft and loadTagTemplate.
     */
    private long textId;
    /**
     * Defaults to true, so edit returns to the editor at once; when the caller passes false,
     * showReplaceDialog asks before the editor content is replaced.
     */
    private boolean canvasEmpty = true;
    private int paperLength;
    /**
     * Paper selection used by printWithPaperType; null means the paper chooser opens instead of
     * printing. It comes from the launch Intent or from the chooser's result under request code
     * 43.
     */
    private PaperTypesResult paperTypes;
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_msg_paper_detail;
    }

    @Override
    protected void findViewById() {
        // Must run after initData, because it reads extras, markInfo and historyType; when extras
        // is null none of the button fields are assigned here.
        if (extras != null) {
            editButton = (ImageView) findViewById(R.id.iv_detail_edit);
            printButton = (ImageView) findViewById(R.id.iv_detail_print);
            forwardButton = (ImageView) findViewById(R.id.iv_detail_forward);
            // Forward is hidden whenever BaseApplication's ready flag is true, whatever the
            // content source.
            if (BaseApplication.getInstance().ready) {
                forwardButton.setVisibility(View.GONE);
            }
            saveButton = (ImageView) findViewById(R.id.iv_detail_save);
            deleteButton = (ImageView) findViewById(R.id.iv_detail_delete);

            rootView = (LinearLayout) findViewById(R.id.root_view);

            LinearLayout linearLayoutMsgPaper = (LinearLayout) findViewById(R.id.linear_layout_msg_paper);
            LinearLayout linearLayoutCode = (LinearLayout) findViewById(R.id.linear_layout_code_tools);

            printCodeButton = (ImageView) findViewById(R.id.iv_print_code);
            saveCodeButton = (ImageView) findViewById(R.id.iv_save_code);

            // A from-key of 1 swaps the message toolbar for the code toolbar (print code, save
            // code) and removes forward and delete.
            if (extras.getInt("msg_paper_detail_from_key") == 1) {
                forwardButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                linearLayoutMsgPaper.setVisibility(View.GONE);
                linearLayoutCode.setVisibility(View.VISIBLE);
            }

            // Chat types 1 and 3 lose forward and delete; other chat types keep them.
            if (markInfo != null && markInfo.chatUserType == 1) {
                forwardButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
            if (markInfo != null && markInfo.chatUserType == 3) {
                forwardButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

            // Chat images can be saved but not edited; edit stays hidden because historyType is 0
            // for them, and setDataToView has no case for 0.
            if (markInfo != null) {
                saveButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
            }

            // Type 100 hides forward and paints the content area white.
            if (historyType == 100) {
                forwardButton.setVisibility(View.GONE);
                findViewById(R.id.ll_content).setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    protected void setListener() {
        // clickListener has no case for root_view or linear_layout_msg_paper, so taps on them pass
        // through the switch and do nothing.
        findViewById(R.id.root_view).setOnClickListener(clickListener);
        printButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        printCodeButton.setOnClickListener(clickListener);
        saveCodeButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);

        findViewById(R.id.iv_detail_back).setOnClickListener(clickListener);
        findViewById(R.id.linear_layout_msg_paper).setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // When the Intent has no extras, none of the three branches below run and every field
        // keeps its default.
        extras = getIntent().getExtras();
        paperTypes = (PaperTypesResult) getIntent().getSerializableExtra(PaperTypesResult.class.getSimpleName());

        final BigImageView ivContent = findViewById(R.id.iv_content);
        RelativeLayout linearLayoutMaterial = (RelativeLayout) findViewById(R.id.linear_layout_material);
        LinearLayout linearLayoutCode = (LinearLayout) findViewById(R.id.linear_layout_code);
        ImageView ivCode = (ImageView) findViewById(R.id.iv_code);
        TextView tvCodeTime = (TextView) findViewById(R.id.tv_code_time);
        codeContent = findViewById(R.id.layout_code_content);
        // The loading indicator is tied to BigImageView's own load start and finish callbacks.
        ivContent.setHandleCallBack(new BigImageView.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                MsgPaperDetailActivity.this.progressShow();
            }

            @Override
            public void onLoadFinish() {
                MsgPaperDetailActivity.this.progressHide();
            }
        });
        ivContent.setOnClickListener(clickListener);
        if (null != extras) {
            markInfo = (MsgPaperDetailMarkInfo) extras.getSerializable("MsgPaperDetailMarkInfo");
            // Opening a chat item records code 1 against its content id; saving it records code 3
            // in the click listener.
            if (markInfo != null && markInfo.contentId != 0) {
                AppUtils.addSubRecord(markInfo.contentId, 1);
            }
            codeResult = (GetSharesResult) extras.getSerializable("MsgPaperDetailCode");
            if (markInfo != null) {
                String imagePath = markInfo.url;
                position = markInfo.position;
                paperLength = markInfo.paperLength;
                // Glide decodes to a Bitmap and caches the source on disk; the bitmap field stays
                // null until onResourceReady, so print and save only have an image once loading
                // has finished.
                if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                    Glide.with(mContext)
                            .load(imagePath)
                            .asBitmap()
                            .placeholder(R.mipmap.icon_friend_avatar)
                            .error(R.mipmap.icon_friend_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bitmap = resource;
                                    ivContent.setImageBitmap(bitmap);
                                }
                            });
                }
            } else if (codeResult != null) {
                linearLayoutCode.setVisibility(View.VISIBLE);
                linearLayoutMaterial.setVisibility(View.GONE);

                String activeLength;
                // The active length maps to a label: 0 gives the forever text, 168 the one-week
                // text, and any other value its number, so 24 becomes "24".
                if (codeResult.getActiveLength() == 0) {
                    activeLength = getString(R.string.forever);
                } else if (codeResult.getActiveLength() == 168) {
                    activeLength = getString(R.string.one_week);
                } else {
                    activeLength = codeResult.getActiveLength() + "";
                }


                // The contains checks tell which label was chosen above; a numeric string such as
                // "24" reaches the last branch and is shown through params_h as an hour count.
                if (activeLength.contains(getString(R.string.forever))) {
                    tvCodeTime.setText(getViewString(R.string.params_aging_time,
                            codeResult.getSysDate(), getViewString(R.string.forever)));
                } else if (activeLength.contains(getString(R.string.one_week))) {
                    tvCodeTime.setText(getViewString(R.string.params_aging_time,
                            codeResult.getSysDate(), getViewString(R.string.one_week)));
                } else {
                    tvCodeTime.setText(getViewString(R.string.params_aging_time,
                            codeResult.getSysDate(), getViewString(R.string.params_h, activeLength)));
                }
                // The QR code encodes the share URL at a size of 500.
                ivCode.setImageBitmap(QrCodeUtil.createQrCode(codeResult.getUrl(), 500));
            } else {
                // History branch: missing keys give 0 or false, so a caller that omits
                // isCanvasEmpty gets the replace dialog on edit.
                position = extras.getInt("position");
                historyType = extras.getInt("historyType");
                canvasEmpty = extras.getBoolean("isCanvasEmpty");
                textId = extras.getLong("textId");

                // previewBitmap is a static field that the caller fills before launching this
                // screen.
                bitmap = AppConstants.previewBitmap;
                ivContent.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void setDataToView() {
        // Types 97, 98 and 100 show edit, while 99 and 101 hide it; any other value, including 0
        // for chat and code content, leaves visibility as findViewById set it. Every listed case
        // uses the same surface background.
        int color;
        switch (historyType) {
            case 97:
            case 98:
                editButton.setVisibility(View.VISIBLE);
                color = ContextCompat.getColor(this, R.color.app_surface_bg);
                rootView.setBackgroundColor(color);
                break;
            case 99:
            case 101:
                editButton.setVisibility(View.GONE);
                color = ContextCompat.getColor(this, R.color.app_surface_bg);
                rootView.setBackgroundColor(color);
                break;
            case 100:
                editButton.setVisibility(View.VISIBLE);
                color = ContextCompat.getColor(this, R.color.app_surface_bg);
                rootView.setBackgroundColor(color);
                break;
        }
    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, R.anim.push_zoom_out);
    }

    /**
     * Time of the last accepted type-100 print, used by doPrint to drop repeat taps.
     */
    private long lastClickTime = 0;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_detail_back:
                    finishUI();
                    break;
                case R.id.iv_detail_edit:
                    // For these four types edit reloads the content into the editor, going through
                    // the replace dialog when the canvas holds content.
                    if (historyType == 98 || historyType == 99 ||
                            historyType == 101 || historyType == 97) {
                        if (canvasEmpty) {
                            returnToEditor();
                        } else {
                            showReplaceDialog();
                        }
                    } else if (historyType == 100) {
                        // Type 100 skips any network call and returns action 10 with the position
                        // for the caller to handle.
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("action", 10);
                        setResult(RESULT_OK, intent);
                        finishUI();
                    }
                    break;
                // 打印
                case R.id.iv_detail_print:
                    // 直接打印前先经过权限检查，其余情况进入打印预览
                    if (historyType == 100) {
                        PrintPermissionHelper.printWithPermission(MsgPaperDetailActivity.this);
                    } else if (historyType == 0 && codeResult == null) {
                        PrintPermissionHelper.printWithPermission(MsgPaperDetailActivity.this);
                    } else {
                        // Other history types and share codes open the preview screen with the
                        // current bitmap instead of printing directly.
                        startActivity(EditorPrintPreviewActivity.class,
                                EditorPrintPreviewActivity.buildBundleForDialog(bitmap, true));
                    }
                    break;

                // 保存
                case R.id.iv_detail_save:
                    // finishUI does not stop this method, so the save record below is still
                    // written after the screen starts closing.
                    saveBitmapAndFinish();
                    if (markInfo != null && markInfo.contentId != 0) {
                        AppUtils.addSubRecord(markInfo.contentId, 3);
                    }
                    break;
                // 删除
                case R.id.iv_detail_delete:
                    // Type 100 deletes without confirmation by returning action 11 with the
                    // position.
                    if (historyType == 100) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("action", 11);
                        setResult(RESULT_OK, intent);
                        finishUI();
                    } else {
                        // The dialog text depends on the source: the chat text when markInfo is
                        // set, the draft text when opened from LabelDraftsFragment, otherwise the
                        // history note.
                        String content = getString(R.string.delete_history_note);
                        if (null != markInfo) {
                            content = getString(R.string.dialog_check_delete_paper_chat);
                        } else {
                            String from = extras.getString("from");
                            if (!TextUtils.isEmpty(from)
                                    && LabelDraftsFragment.class.getSimpleName().equals(from)) {
                                content = getString(R.string.delete_draft_note);
                            }
                        }

                        DialogUtils.showCancelableMessageDialog(mContext,
                                content,
                                new DialogUtils.DialogListener() {
                                    @Override
                                    public void onYesBtnClick(Dialog dialog) {
                                        deleteAndFinish();
                                    }
                                }, true);
                    }
                    break;
                case R.id.iv_print_code:
                    // The snapshot of codeContent includes the QR code and its validity text, and
                    // it replaces bitmap before the permission check leads to doPrint.
                    bitmap = ViewBitmapUtils.createBitmapFromView(codeContent);
                    PrintPermissionHelper.printWithPermission(MsgPaperDetailActivity.this);
                    break;
                case R.id.iv_save_code:
                    bitmap = ViewBitmapUtils.createBitmapFromView(codeContent);
                    saveBitmapAndFinish();
                    break;
            }
        }
    };

    /**
     * Deletes nothing itself; it reports the deletion to the caller. From drafts the bundle
     * carries action "delete" and no toast is shown; from elsewhere a success toast is shown. Chat
     * images return code 67, everything else RESULT_OK.
     */
    private void deleteAndFinish() {
        if (null == extras) {
            return;
        }

        String from = extras.getString("from");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (LabelDraftsFragment.class.getSimpleName().equals(from)) {
            bundle.putString("action", "delete");
        } else {
            ToastUtils.showText(mContext, getString(R.string.delete_success));
        }
        intent.putExtras(bundle);
        setResult(markInfo != null ? 67 : RESULT_OK, intent);
        finishUI();
    }

    /**
     * Saves the current bitmap through AppUtils with the flag true, then closes; a null bitmap is
     * passed on as it is.
     */
    private void saveBitmapAndFinish() {
        AppUtils.saveBitmap(mContext, bitmap, true);
        finishUI();
    }

    /**
     * Fetches the draft for textId. If its device type has a different width, the user must
     * confirm through confirmChangeType before setDraftResult runs, with isToSmallEditor taken
     * from isWiderThanPrinter; otherwise the draft is returned with false.
     */
    private void loadTextDraft() {
        TextIdModel request = new TextIdModel();
        request.setTextId(textId);
        LabelDraftApi.getPrintDataDraftInfo(request, new TrackedRequest<PrintDataDraftsModel>(null) {
            @Override
            protected void onRequestFailed(int errorType, String errorMsg, String result) {
                // Responses that arrive after the screen has gone inactive are dropped, so no
                // toast or result is set on a closed activity.
                if (isActivityInactivation()) return;

                toast.ToastUtils.showMessage(BaseApplication.getInstance(), errorMsg);
            }

            @Override
            protected void onRequestSucceeded(final PrintDataDraftsModel draft, String desc) {
                if (isActivityInactivation()) return;

                if (ScreenUtils.isOtherWidth(draft.getDeviceType())) {
                    final boolean isToSmallEditor = ScreenUtils.isWiderThanPrinter(draft.getDeviceType());
                    confirmChangeType(new DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            setDraftResult(draft, isToSmallEditor);
                        }
                    });
                } else {
                    setDraftResult(draft, false);
                }
            }
        });
    }

    /**
     * Fetches the tag template for textId and the logged-in user, then returns its content as JSON
     * under TagJson with position and historyType. onError is empty, so a failure leaves the
     * screen open with no message.
     */
    private void loadTagTemplate() {
        GetTagTemplateRequest request = new GetTagTemplateRequest();
        request.textId = textId;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        LabelDraftApi.getTagTemplate(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> response) {
                if (isActivityInactivation()) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("historyType", historyType);
                bundle.putString("TagJson", JsonUtils.toJson2(response.content));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finishUI();
            }

            @Override
            public void onError(int errorType, String errorMsg) {
            }
        }));

    }

    /**
     * Needs a network connection. Without a paper type it only opens the chooser, and printing
     * does not resume when the chooser returns; the user must tap print again. The supplier
     * returns the same bitmap whatever printByPaperType is.
     */
    private void printWithPaperType(final Bitmap bmp) {
        if (!NetworkUtils.isConnected(this)) {
            showToast(getString(R.string.network_error));
            return;
        }
        if (paperTypes == null) {
            choosePaper();
        } else {
            PreviewHelper.printBitmap(mContext, bmp.getWidth(), bmp.getHeight(), paperTypes, new PreviewHelper.BitmapSupplier() {
                @Override
                public Bitmap getBitmap(boolean printByPaperType) {
                    return bmp;
                }

                @Override
                public void onPrintDone() {

                }
            });
        }
    }

    /**
     * Opens the paper chooser for device type "T1" under request code 43, which onActivityResult
     * handles.
     */
    private void choosePaper() {
        Bundle bundle = new Bundle();
        bundle.putString("deviceType", "T1");
        startActivityForResult(PrinterPaperChooseActivity.class, bundle, 43);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A missing Intent or paper keeps the previous paperTypes instead of clearing it.
            case 43:
                if (data != null) {
                    PaperTypesResult types = (PaperTypesResult) data.getSerializableExtra("paper");
                    if (types != null) {
                        paperTypes = types;
                    }
                }
                break;
            // Result 102 is set and the screen closes for every outcome of this request, including
            // RESULT_CANCELED.
            case PRINT_REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        extras.getString("print_img_uri");
                    }
                }
                setResult(102);
                finishUI();
                break;

        }
    }

    /**
     * Asks before switching editor type only while the setting note is enabled. On yes it
     * dismisses the dialog, runs the listener, and turns the note off if "do not note again" was
     * checked. When the note is disabled the listener runs at once with a null dialog, so
     * listeners passed here must not use their dialog argument.
     */
    private void confirmChangeType(final DialogListener listener) {
        if (PreferenceUtils.isEditorChangeTypeSettingNote()) {
            DialogUtils.showCheckDialog(mContext, null, getResources().getString(R.string.editor_change_type_setting_note)
                    , false, getResources().getString(R.string.do_not_note_again),
                    getString(R.string.cancel), getString(R.string.sure_to_edit),
                    new DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            listener.onYesBtnClick(dialog);
                            if (isCheck()) {
                                PreferenceUtils.hideEditorChangeTypeNote();
                            }
                        }
                    });
        } else {
            listener.onYesBtnClick(null);
        }
    }

    /**
     * Warns that the editor content will be replaced; No only dismisses, and Yes runs
     * returnToEditor.
     */
    private void showReplaceDialog() {
        DialogUtils.showMessageDialog(mContext,
                getString(R.string.replace_edtor_content),
                new DialogListener() {
                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        returnToEditor();
                    }
                });
    }

    /**
     * Drafts opened from LabelDraftsFragment are fetched from the server: type 97 as a tag
     * template, any other type as a text draft. Other sources return position and historyType at
     * once, except history items whose TagJson names a device of different width, which first need
     * confirmation.
     */
    protected void returnToEditor() {
        if (null == extras) {
            return;
        }

        String from = extras.getString("from");
        if (!TextUtils.isEmpty(from)
                && LabelDraftsFragment.class.getSimpleName().equals(from)) {
            if (historyType == 97) {
                loadTagTemplate();
            } else {
                loadTextDraft();
            }
        } else {
            if (extras.getBoolean("isHistory", false)) {
                String tagJson = extras.getString("TagJson");
                if (!TextUtils.isEmpty(tagJson)) {
                    AddPrintDataDraftRequest tagModel = JsonUtils.fromJson2(tagJson, AddPrintDataDraftRequest.class);
                    if (tagModel != null && ScreenUtils.isOtherWidth(tagModel.getDeviceType())) {
                        final boolean isToSmallEditor = ScreenUtils.isWiderThanPrinter(tagModel.getDeviceType());
                        confirmChangeType(new DialogListener() {
                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putInt("historyType", historyType);
                                bundle.putBoolean("isToSmallEditor", isToSmallEditor);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finishUI();
                            }
                        });
                        // Returning here keeps the plain result below from being sent before the
                        // user confirms; if they cancel, the screen stays open.
                        return;
                    }
                }
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("historyType", historyType);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finishUI();
        }
    }

    /**
     * Returns the draft's text data and the whole draft as TagJson, together with the editor-size
     * flag, then closes.
     */
    private void setDraftResult(PrintDataDraftsModel draft, boolean isToSmallEditor) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("historyType", historyType);
        bundle.putString("textData", draft.getTextData());
        bundle.putString("TagJson", JsonUtils.toJson2(draft));
        bundle.putBoolean("isToSmallEditor", isToSmallEditor);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finishUI();
    }

    @Override
    protected void onDestroy() {
        // Only the field's reference is dropped; the bitmap is not recycled here.
        super.onDestroy();
        if (bitmap != null) {
            bitmap = null;
        }
    }

    /**
     * Package-private so code in the same package can call it. Type 100 is debounced, prints only
     * when the device check for series 85 passes, and sends the bitmap rotated 90 degrees through
     * the paper-type path. Other types and codes print and close when printing ends. Chat and
     * untyped history print at once: chat images stay open, and everything else closes straight
     * away.
     */
    void doPrint() {
        if (historyType == 100) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // 一秒内的重复点击不处理
            if (currentTime - lastClickTime > 1000) {
                // Example: taps at 5000 ms and 5600 ms differ by 600, so the second tap is
                // ignored; a tap at 6100 ms differs by 1100 and is accepted. The first tap always
                // passes because lastClickTime starts at 0.
                lastClickTime = currentTime;
                if (DeviceManager.getInstance().isOnlineSeries(85)) {
                    printWithPaperType(BitmapUtils.rotate(bitmap, 90, false));
                }
            }
        } else {
            // markInfoType becomes 2 only for chat images, and that value keeps the screen open
            // after the direct print below.
            int markInfoType = 0;
            if (markInfo != null) {
                markInfoType = 2;
            }
            if (bitmap != null) {
                Log.e(TAG, "bmpWidth=" + bitmap.getWidth());
            }
            // Share codes and typed history use this path and close only from onPrintEnd, not
            // right after print is called.
            if (historyType != 0 || codeResult != null) {
                PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(bitmap, new PrintCallback() {
                    @Override
                    public void onPrintEnd() {
                        super.onPrintEnd();
                        finishUI();
                    }
                });
                printSingleConfigModel.setCanPrintTTJ(false);
                PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
                return;
            }
            if (markInfo != null) {
                // Only chat type 1 updates the subscription print count and posts a
                // RefreshSubscriptionEvent with the item's position and content id, before the
                // print starts.
                if (markInfo.chatUserType == 1) {
                    AppUtils.updateSubscriptionPrintCount(markInfo.contentId);
                    EventBusHelper.getDefault().post(new RefreshSubscriptionEvent(true, 2, 1, markInfo.position, markInfo.contentId));
                }
            }
            PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(bitmap, new PrintCallback() {
                @Override
                public void onError(String message) {
                    super.onError(message);
                }
            });
            printSingleConfigModel.setCanPrintTTJ(false);
            PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
            if (markInfoType != 2) {
                finishUI();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to PrintPermissionHelper with the request code and grant
        // array.
        PrintPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Package-private; shows the permission-denied dialog with the location and Bluetooth message.
     */
    void showPermissionDenied(){
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }
}
