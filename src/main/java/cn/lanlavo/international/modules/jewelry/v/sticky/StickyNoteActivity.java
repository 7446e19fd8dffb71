/*
 * Lets the user write a sticky note with inline images over a template background, then preview
 * and print it, save it to the photo album, or upload it to history. initData reads the margins,
 * the local template resource id or remote image URL, the template id and the text id from the
 * intent extras, and sets up the print and history buttons. findViewById then applies the text
 * style and background, and the print button is enabled once a background has been laid out.
 * refreshUI rebuilds saved content from a JSON list, one item after another. The presenter reports
 * save results back through onSaveSuccess and showModifySuccess, which post refresh events.
 */
package cn.lanlavo.international.modules.jewelry.v.sticky;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import app.config3.AppConstants;
import app.callback4.PrintCallback;
import app.login2.LoginListenerAdapter;
import app.userbox.StickyNotePresenter;
import app.util.DensityUtils;
import app.util.ToastUtils;
import image.drawable.DrawableProvider;
import analytics.Analytics;
import login.manager.LoginManager2;
import eventbus.EventBusHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.print3.PrintManager;
import config.TodoConfigHelper;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.RefreshEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.jewelry.v.StickyNotePrintPreviewActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.NinePatchChunk;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StickyNoteActivity extends StickNoteBaseActivity<StickyNotePresenter> {
    private View layout_content;
    private EditText et_content;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * -1 means no local template resource, in which case findViewById may load ossImage from the
     * network instead.
     */
    private int resId = -1;
    private String ossImage;
    /**
     * 0 means the note has no stored record yet, so a history click adds a new one; onSaveSuccess
     * replaces it with the id the presenter returns, and later clicks update that record.
     */
    private long textId = 0;
    private long templateId;

    /**
     * Filled from the "data" extra in refreshUI and consumed in order by renderItemsFrom.
     */
    private List<EditorDataItemModel> dataList;

    private ImageView im_done;
    private ImageView im_history;
    private ImageView im_save;

    /**
     * One handler serves the print button (iv_complete), the history button (iv_history) and the
     * save-to-album button (ll_right1).
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_complete) {
                // Until the content view has a nonzero laid-out size, a click does nothing,
                // because there is nothing to snapshot.
                if (layout_content.getWidth() != 0 && layout_content.getMeasuredHeight() != 0) {
                    // The cursor is hidden only for the snapshot so it does not appear in the
                    // printed image, and it is shown again right after.
                    et_content.setCursorVisible(false);
                    Bitmap bitmap = ViewBitmapUtils.getViewBitmap(layout_content);
                    et_content.setCursorVisible(true);
                    // A null snapshot is treated as content too tall to print.
                    if (null == bitmap) {
                        ToastUtils.showText(mContext, getString(R.string.too_long_to_print));
                        return;
                    }
                    // The snapshot reaches the preview screen in encoded form through a static
                    // field rather than the intent, while the content JSON goes in the bundle;
                    // request code 100 is matched in onActivityResult.
                    AppConstants.previewBitmap = TodoConfigHelper.encodeBitmap(bitmap);
                    final String sticky_note_content = JsonUtils.toJson2(mvpPresenter.parseContentWithImages(et_content.getText().toString(), createDrawableProvider()));
                    startActivityForResult(StickyNotePrintPreviewActivity.class, StickyNotePrintPreviewActivity.createBundle(sticky_note_content, templateId), 100);
                }

            } else if (id == R.id.iv_history) {
                // History saving requires a login, and needShowLoginDialogIfLogout returning true
                // asks for a login dialog when the user is signed out.
                LoginManager2.getInstance().checkLogin(StickyNoteActivity.this, new LoginListenerAdapter() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onLogin() {
                        et_content.setCursorVisible(false);
                        Bitmap bitmap = ViewBitmapUtils.getHistoryBitmap(layout_content);
                        et_content.setCursorVisible(true);
                        if (bitmap == null) {
                            return;
                        }
                        // A positive textId updates the stored note; otherwise a new one is added,
                        // and its id comes back through onSaveSuccess.
                        if (textId > 0) {
                            mvpPresenter.uploadAndUpdateResource(et_content.getText().toString(), textId, bitmap, templateId, createDrawableProvider());
                        } else {
                            mvpPresenter.uploadAndAddResource(et_content.getText().toString(), bitmap, templateId, createDrawableProvider());
                        }
                    }

                    @Override
                    public void onLogout() {
                        super.onLogout();
                    }

                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }
                });
            } else if (id == R.id.ll_right1) {
                // Saves the current look of the content area, including the cursor state, with no
                // size check.
                Bitmap bitmap = ViewBitmapUtils.getViewBitmap(layout_content);
                AppUtils.saveBitmapToAlbum(mContext, bitmap, true);
            }

        }
    };

    /**
     * Resolves image keys such as emoji tokens through findDrawableByKey; the same provider is
     * handed to the presenter and used by insertEmojiImages.
     */
    @NonNull
    private DrawableProvider createDrawableProvider() {
        return new DrawableProvider() {
            @Override
            public Drawable loadDrawable(String imagePath) {
                return findDrawableByKey(imagePath);
            }
        };
    }

    /**
     * Loads the remote template scaled to the screen size and caches the source on disk. Progress
     * is hidden on both success and failure, but only success sets the background and enables
     * printing.
     */
    private void loadTemplateImage() {
        int[] size = DensityUtils.getScreenSize(this);
        progressShow(getString(R.string.wait_for_processing));
        Glide.with(mContext)
                .load(ossImage).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(size[0], size[1])
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        applyBackgroundBitmap(resource);
                        progressHide();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        progressHide();
                    }
                });
    }

    /**
     * SP units make the configured text size follow the user's font scale setting.
     */
    private int getTextSizeUnit() {
        return TypedValue.COMPLEX_UNIT_SP;
    }

    /**
     * Renders one item and calls itself for the next only after the current one is done, so
     * asynchronous image loads keep their order. For example, with [text, url, text] it appends
     * the text, waits for the image, inserts it, appends the second text, and then position 3
     * reaches the size and hides progress. Type 1 is plain text, type 2 is an image URL, and type
     * 3 is a base64 image.
     */
    private void renderItemsFrom(final int position) {
        if (position >= dataList.size()) {
            progressHide();
            return;
        } else if (position == 0) {
            // Progress is shown only at the first item and hidden when the position passes the end
            // of the list.
            progressShow();
        }

        EditorDataItemModel data = dataList.get(position);
        int type = data.getType();
        String content = data.getContent();
        switch (type) {
            case 1: {
                et_content.append(content);

                renderItemsFrom(position + 1);
                break;
            }
            case 2: {
                Glide.with(this)
                        .load(content)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                insertBitmap(et_content, resource);
                                renderItemsFrom(position + 1);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed image is skipped and the rest of the content still
                                // renders.
                                renderItemsFrom(position + 1);
                            }
                        });
                break;
            }
            case 3:
                Bitmap bitmap = decodeBase64Bitmap(content);
                // Undecodable base64 is skipped and rendering moves on.
                if (bitmap != null)
                    insertBitmap(et_content, bitmap);
                renderItemsFrom(position + 1);
                break;
        }
    }


    /**
     * Runs on create and again after the preview returns OK. It applies the configured size and
     * fake bold, then replaces emoji tokens with images.
     */
    private void applyEditTextStyle() {
        et_content.setTextSize(getTextSizeUnit(), TodoConfigHelper.getConfigModel(this).getTextSize());
        et_content.getPaint().setFakeBoldText(true);
        insertEmojiImages();
    }

    private void insertEmojiImages() {
        Editable editable = et_content.getText();
        String desc = editable.toString();
        if (TextUtils.isEmpty(desc)) return;
        DrawableProvider drawableProvider = createDrawableProvider();
        // Matches a bracketed token of ASCII letters, digits or CJK ideographs, such as "[smile]".
        Pattern pattern = Pattern.compile("\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(desc);
        int offset = 0;
        int shift = 0;
        // The search continues from the end of the previous match in the original string, and
        // positions in the editable are shifted by how much earlier replacements changed its length.
        while (matcher.find(offset)) {
            // Offsets index the original string, not the editable, which is why shift is
            // subtracted below.
            offset = matcher.end();
            String key = matcher.group();
            try {
                Drawable drawable = drawableProvider.loadDrawable(key);
                if (drawable != null) {
                    // Assumes the provider returns a BitmapDrawable; any other type throws, is
                    // caught below, and leaves the token as plain text.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap imageBitmap = bitmapDrawable.getBitmap();
                    int start = matcher.start() - shift;
                    int lengthBefore = et_content.getText().length();
                    editable.delete(start, matcher.end() - shift);
                    insertImageSpan(et_content, imageBitmap, start);
                    // Example: in "ab[x]cd[y]", if an image span adds one character, replacing [x]
                    // (2..5) makes shift 2, so [y] at 7..10 in the original maps to 5..8 in the
                    // editable.
                    shift += lengthBefore - et_content.getText().length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for invalid base64 or for bytes that are not an image, since BitmapFactory
     * returns null in that case.
     */
    private Bitmap decodeBase64Bitmap(String base64) {
        try {
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used when opening the preview; on OK the text style and emoji
        // images are applied again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            applyEditTextStyle();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Presenter callback after an existing note is updated; it posts the same RefreshEvent(2) as
     * onSaveSuccess.
     */
    public void showModifySuccess() {
        ToastUtils.show(this, R.string.modify_success);
        EventBusHelper.getDefault().post(new RefreshEvent(2));
    }

    @Override
    protected void onBitmapReceived(Bitmap bitmap) {
        // Bitmaps delivered by the base activity are inserted into the editor.
        insertBitmap(et_content, bitmap);
    }


    @Override
    protected void onSpecialKey(int utf8) {
        // Special keys from the base activity are forwarded as key presses to the editor.
        sendKeyDown(et_content, utf8);
    }

    /**
     * Relies on initData having already set im_done. The print button is disabled first and
     * re-enabled only by applyBackgroundBitmap.
     */
    @Override
    protected void findViewById() {
        layout_content = findViewById(R.id.layout_content);
        et_content = (EditText) findViewById(R.id.et_content);
        im_save = (ImageView) findViewById(R.id.iv_right1);
        im_save.setImageResource(R.drawable.nav_download);
        im_save.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_right1).setOnClickListener(onClickListener);

        ((ScrollView) findViewById(R.id.sv_content)).smoothScrollTo(0, 0);

        im_done.setEnabled(false);

        applyEditTextStyle();

        // The remote template is used only when the application flag is false and no resource id
        // was passed; otherwise the local resource is decoded synchronously.
        if (!BaseApplication.getInstance().ready) {
            if (resId == -1) {
                loadTemplateImage();
                return;
            }
        }

        progressShow(getString(R.string.wait_for_processing));
        applyBackgroundBitmap(BitmapFactory.decodeResource(mRes, resId));
        progressHide();
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Analytics.onEvent("E1L_006");
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            marginLeft = extras.getInt("marginLeft");
            marginTop = extras.getInt("marginTop");
            marginRight = extras.getInt("marginRight");
            marginBottom = extras.getInt("marginBottom");
            // The defaults of -1 and 0 match the field defaults when a key is absent.
            resId = extras.getInt("resId", -1);
            ossImage = extras.getString("ossImage");
            templateId = extras.getLong("templateId");
            textId = extras.getLong("textId", 0);
        }

        setTitle(getString(R.string.edit_stiky_note));

        im_done = (ImageView) findViewById(R.id.iv_complete);
        im_done.setImageResource(R.drawable.nav_print);
        im_done.setOnClickListener(onClickListener);

        // The history button exists only while the application flag is false. It starts disabled
        // and is enabled by the text watcher once the text is non-empty.
        if (!BaseApplication.getInstance().ready) {
            im_history = (ImageView) findViewById(R.id.iv_history);
            im_history.setVisibility(View.VISIBLE);
            im_history.setImageResource(R.drawable.selector_note_icon_save);
            im_history.setOnClickListener(onClickListener);
            im_history.setEnabled(false);
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_sticky_note;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected StickyNotePresenter createPresenter() {
        return new StickyNotePresenter(this);
    }


    /**
     * Sizes the content area to the template's aspect ratio. The width is the screen width minus
     * 2×20dp and 2×5dp; on a 1080px screen at density 3 that is 1080−150=930, so a 600×400 image
     * gives a ratio of 0.667 and a height of 620.
     */
    protected void applyBackgroundBitmap(Bitmap bitmap) {
        int imgWidth = bitmap.getWidth();
        Log.e(TAG, "width = " + imgWidth);
        int imgHeight = bitmap.getHeight();
        Log.e(TAG, "height = " + imgHeight);
        float ratio = imgHeight / (float) imgWidth;
        Log.e(TAG, "ratio = " + ratio);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = (int) (DensityUtils.getScreenSize(mContext)[0] - (DensityUtils.dp2px(mContext, 20) * 2 + DensityUtils.dp2px(mContext, 5) * 2));
        int height = (int) (ratio * width);
        layoutParams.height = height;
        layout_content.setLayoutParams(layoutParams);

        byte[] chunk = bitmap.getNinePatchChunk();
        // For a nine-patch, its own padding positions the text. A plain bitmap instead gets the dp
        // margins from the extras applied to the editor.
        if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchChunk realChunk = NinePatchChunk.parseChunk(chunk);
            Drawable drawable;
            if (realChunk != null) {
                // Scale the nine-patch padding to the displayed size
                Rect rect = realChunk.padding;
                // The compound assignment truncates to int. For example, 30px of padding on a
                // 600-wide image shown at 930 becomes 46.5, which is stored as 46.
                rect.left *= width / (float) imgWidth;
                rect.right *= width / (float) imgWidth;
                rect.top *= height / (float) imgHeight;
                rect.bottom *= height / (float) imgHeight;
                drawable = new NinePatchDrawable(getResources(), bitmap, chunk, rect, null);
            } else {
                // If the chunk cannot be parsed, the bitmap is drawn plainly with no padding and
                // no margins.
                drawable = new BitmapDrawable(bitmap);
            }

            layout_content.setBackground(drawable);

        } else {
            layout_content.setBackgroundDrawable(new BitmapDrawable(bitmap));
            LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            etParams.setMargins(DensityUtils.dp2px(mContext, marginLeft),
                    DensityUtils.dp2px(mContext, marginTop),
                    DensityUtils.dp2px(mContext, marginRight),
                    DensityUtils.dp2px(mContext, marginBottom));
            et_content.setLayoutParams(etParams);
        }

        im_done.setEnabled(true);
    }

    @Override
    protected void refreshUI() {
        progressShow();
        // A missing, empty or unparseable "data" extra leaves the editor as it is.
        String sticky_note_content = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(sticky_note_content)) {
            dataList = JsonUtils.fromJsonList(sticky_note_content, EditorDataItemModel.class);
            if (dataList != null && !dataList.isEmpty()) {
                renderItemsFrom(0);
            }
        }
        progressHide();
    }

    @Override
    protected void setListener() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // im_history is null when the history button was not set up in initData.
                if (im_history != null) {
                    im_history.setEnabled(s.length() > 0);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handled by StickyNotePermissionHelper, which calls doPrint or
        // shows the denial dialog.
        StickyNotePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    void showLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * Runs once location permission is granted. It prints a snapshot of the content, and when
     * printing ends with the application flag false, it also saves a history snapshot and posts
     * RefreshEvent(4).
     */
    void doPrint() {
        et_content.setCursorVisible(false);
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(layout_content);
        et_content.setCursorVisible(true);

        PrintSingleConfigModel configModel = new PrintSingleConfigModel(bitmap, new PrintCallback() {
            @Override
            public void onPrintEnd() {
                super.onPrintEnd();
                if (!BaseApplication.getInstance().ready) {
                    et_content.setCursorVisible(false);
                    Bitmap bitmap = ViewBitmapUtils.getHistoryBitmap(layout_content);
                    et_content.setCursorVisible(true);
                    if (bitmap != null) {
                        mvpPresenter.saveToHistory(et_content.getText().toString(), bitmap, templateId, createDrawableProvider());
                        EventBusHelper.getDefault().post(new RefreshEvent(4));
                    }
                }
            }
        });

        PrintManager.getInstance().print(mContext, configModel, false);
    }

    public void showErrorMessage(String message) {
        ToastUtils.showText(this, message);
    }

    /**
     * Storing the returned id makes the next history click update this record instead of adding
     * another.
     */
    public void onSaveSuccess(long id) {
        setTextId(id);
        ToastUtils.show(this, R.string.save_success);
        EventBusHelper.getDefault().post(new RefreshEvent(2));
    }


    public void setTextId(long textId) {
        this.textId = textId;
    }

}
