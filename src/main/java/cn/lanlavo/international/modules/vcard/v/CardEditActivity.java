/*
 * Builds an editing form from the VCardEditModel passed in the intent, turns the entered values
 * into the model's HTML template, renders that HTML in a WebView and hands a PNG capture of it to
 * the print preview. Type 0 columns become text fields pre-filled from the JSON saved under
 * "visiting_card_info", and type 1 columns become tappable pictures laid out two per row. A
 * picture tap goes through the image picker (request 32) and the crop screen (request 99), with
 * bitmaps passed through static fields of AppConstants rather than through the intents. Commit
 * fills the template on the executor, posts the result back to the main thread, and the WebView's
 * page-finished callback captures the page and opens the preview. A VCardEvent of type 0 closes
 * the screen.
 */
package cn.lanlavo.international.modules.vcard.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel.ColumnBean;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.cropper.CropImageOptions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import callback.SubmitCallback;
import app.config3.AppConstants;
import mvp.base.BasePresenter;
import toast.ToastUtils;
import app.util.Base64Util;
import app.util.DensityUtils;
import app.util.FileUtils2;

/**
 * One click handler serves both the commit button and every picture view; onClick tells them apart
 * by view id.
 */
public class CardEditActivity extends MvpActivity implements View.OnClickListener{
    private LinearLayout contentLayout;
    private TextView commitView;
    /**
     * The picture view of the most recent tap; the crop result is drawn into it, and startCrop
     * does nothing while it is still null.
     */
    private ImageView currentImageView;
    private WebView webView;
    private VCardEditModel editModel;

    /**
     * Input views in column order; generateCardHtml walks this list, so its order is the order of
     * placeholder replacement and required-field checks.
     */
    private List<View> inputViews;
    /**
     * 0 selects the visiting-card title and toast and is the only value that opens the print
     * preview; any other value uses the replace-card texts.
     */
    private int cardType;
    private String title;
    /**
     * Stays -1 when neither a long nor an int "card_id" extra is present, and is passed unchanged
     * into the preview arguments.
     */
    private int cardId;

    @Override
    protected int initLayout() {
        return R.layout.activity_vcard_edit;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        contentLayout = (LinearLayout) findViewById(R.id.layout_edit_content);
        commitView = (TextView) findViewById(R.id.tv_commit);
        initWebView();
    }

    @Override
    protected void initData() {
        Analytics.onEvent("E1L_010");
        inputViews = new ArrayList<>();
        // Without extras, editModel stays null and cardType stays 0, so setDataToView builds no
        // columns.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            editModel = (VCardEditModel) bundle.getSerializable("edit_model");
            // The preview screens send card_id as a long, the choosers as an int.
            cardId = (int) bundle.getLong("card_id", bundle.getInt("card_id", -1));
            LogUtils.debug("cardId = " + cardId);
            cardType = bundle.getInt("card_type");
        }
        setTitle(cardType == 0 ? R.string.edit_visiting_card : R.string.edit_replace_card);
        title = getResources().getString(R.string.bcard_title_name);
    }

    @Override
    protected void setDataToView() {
        if(editModel != null){
            buildColumnViews();
        }
    }

    /**
     * Row state kept across loop iterations: columnIndex counts picture columns only, currentRow
     * is the row being filled, and rowLayoutParams is shared by both pictures of one row.
     */
    int columnIndex = 0;
    LinearLayout currentRow = null;
    LayoutParams rowLayoutParams = null;
    private void buildColumnViews(){
        JSONObject cardInfoJson = null;
        // Values saved by an earlier commit pre-fill the text fields, matched by alias; with
        // nothing saved the JSON stays null and the fields start empty.
        String info = PreferenceUtils.getCommonString("visiting_card_info");
        if(!TextUtils.isEmpty(info)) {
            cardInfoJson = JSON.parseObject(info);
        }
        // The number of picture columns is needed up front so that the last picture can attach a
        // row that holds only one item.
        int pictureColumnCount = 0;
        for(int i=0;i<editModel.getColumn().size();i++){
            if(editModel.getColumn().get(i).getType() == 1){
                pictureColumnCount ++;
            }
        }
        for(int i=0;i<editModel.getColumn().size();i++){
            ColumnBean bean = editModel.getColumn().get(i);

            // Null entries are skipped here and produce no view.
            if(bean == null) continue;

            if(bean.getType() == 0){
                View editTextItemView = getLayoutInflater().inflate(R.layout.item_edit_vcard_text, null);
                TextInputLayout inputLayout = (TextInputLayout) editTextItemView.findViewById(R.id.til_layout);
                EditText editText = (EditText) editTextItemView.findViewById(R.id.edt_content);
                // getIdentifier returns 0 when no string resource has the title's name; in that
                // case the title text itself is used as the hint.
                int resId = getResources().getIdentifier(bean.getTitle(), "string", getPackageName());
                if(resId != 0){
                    String title = getString(resId);
                    if(!TextUtils.isEmpty(title)){
                        inputLayout.setHint(title);
                    }
                }else{
                    if(!TextUtils.isEmpty(bean.getTitle())){
                        inputLayout.setHint(bean.getTitle());
                    }
                }
                // The alias becomes the plain tag; generateCardHtml uses it both as the text to
                // replace in the HTML and as the key in the saved JSON.
                if(!TextUtils.isEmpty(bean.getAlias())) {
                    editText.setTag(bean.getAlias());

                    if(cardInfoJson != null){
                        String srcValue = cardInfoJson.getString(bean.getAlias());
                        if(!TextUtils.isEmpty(srcValue)) {
                            editText.setText(srcValue);
                        }
                    }
                }
                editTextItemView.findViewById(R.id.view_divider);
                // The keyed tag marks the field as optional; generateCardHtml reports missing
                // input for a blank text field only when this tag is true.
                boolean checkNull = false;
                editText.setTag(R.id.visiting_card_no_null, checkNull);
                inputViews.add(editText);
                contentLayout.addView(editTextItemView);
            }
            // Picture columns use the same title lookup as text columns but show the result in a
            // TextView instead of a hint.
            if(bean.getType() == 1){
                View pictureItemView = getLayoutInflater().inflate(R.layout.item_edit_vcard_img, null);

                TextView titleView = (TextView) pictureItemView.findViewById(R.id.tv_title);
                ImageView imageView = (ImageView) pictureItemView.findViewById(R.id.iv_image);
                imageView.setOnClickListener(this);
                int resId = getResources().getIdentifier(bean.getTitle(), "string", getPackageName());
                if(resId != 0){
                    String title = getString(resId);
                    if(!TextUtils.isEmpty(title)){
                        titleView.setText(title);
                    }
                }else{
                    if(!TextUtils.isEmpty(bean.getTitle())){
                        titleView.setText(bean.getTitle());
                    }
                }
                if(!TextUtils.isEmpty(bean.getAlias())) {
                    imageView.setTag(bean.getAlias());
                }
                // Both keyed tags start false: the picture is optional and holds no image until a
                // crop result sets the has-image tag to true.
                boolean isNull = false;
                imageView.setTag(R.id.visiting_card_no_null, isNull);
                imageView.setTag(R.id.visiting_card_has_image, false);
                inputViews.add(imageView);
                
                // Weight 1 in a horizontal row splits the width evenly between the two pictures of
                // that row.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                // An even index starts a new row. With 4 pictures, index 0 creates a row, 1
                // attaches it, 2 creates another row, and 3 attaches it through the last-picture
                // branch.
                if (columnIndex % 2 == 0){
                    currentRow = new LinearLayout(mContext);
                    currentRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayoutParams = layoutParams;
                }
                // The second picture of a row reuses the params created for the first, so both
                // share weight 1.
                pictureItemView.setLayoutParams(rowLayoutParams);
                currentRow.addView(pictureItemView);
                // The last picture column attaches the current row, whether it is full or half
                // full, and the loop then goes on to any column that follows the last picture in
                // the list. For example, with 3 pictures the rows hold pictures 0 and 1,
                // then 2 alone.
                if(columnIndex == pictureColumnCount - 1){
                    rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    new LinearLayout(mContext).setLayoutParams(rowLayoutParams);
                    contentLayout.addView(currentRow);
                    columnIndex++;
                    continue;
                }
                //两列一行
                if (columnIndex % 2 != 0){
                    contentLayout.addView(currentRow);
                }
                columnIndex++;
            }
        }
    }

    @Override
    protected void setListener() {
        commitView.setOnClickListener(this);
    }

    /**
     * Each non-null URI is decoded, turned upright using its EXIF rotation and sent to the crop
     * screen. An IOException on one URI is logged and the loop goes on to the next.
     */
    private void loadImagesFromUris(ArrayList<Uri> uris) {
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (uri == null) {
                continue;
            }
            try {
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r");
                // A null descriptor ends the whole loop, not only this URI.
                if (pfd == null) {
                    return;
                }
                FileDescriptor fd = pfd.getFileDescriptor();
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
                BitmapUtils.ExifInfo exif = BitmapUtils.getExifInfo(bitmap, mContext, uri);
                // The rotation is applied as a matrix when the bitmap is copied. For example, an
                // EXIF value of 90 turns a 400x300 decode into a 300x400 bitmap.
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(exif.degrees);

                if (bitmap != null) {
                    startCrop(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the application's executor and reports back through the callback. A missing required
     * value calls onInputMissing and stops before anything is saved; on success, onHtmlReady is
     * called on the main thread with the filled HTML.
     */
    private void generateCardHtml(final SubmitCallback callback){
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // The activity can be gone by the time the task starts, so the task then does
                // nothing.
                if(isActivityInactivation()) return;
                double startWorkTime = System.currentTimeMillis();
                String html = editModel.getHtml();
                JSONObject cardInfoJson = null;
                // Saved values are merged rather than replaced, so keys of columns not on this
                // form keep their stored values.
                String info = PreferenceUtils.getCommonString("visiting_card_info");
                if(!TextUtils.isEmpty(info)) {
                    cardInfoJson = JSON.parseObject(info);
                } else {
                    cardInfoJson = new JSONObject();
                }
                for(int i=0;i<inputViews.size();i++){
                    View view = inputViews.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText) view;

                        // Required and blank after trimming stops the whole build at this field.
                        if((boolean)editText.getTag(R.id.visiting_card_no_null)
                                && TextUtils.isEmpty(editText.getText().toString().trim())){
                            callback.onInputMissing();
                            return;
                        }
                        // The plain tag is the alias placeholder; a text column without an alias
                        // has no plain tag, so it is skipped here.
                        if(editText.getTag() == null) continue;
                        String tag = editText.getTag().toString();
                        // String.replace swaps every occurrence of the alias. An empty field
                        // inserts a single space, while the JSON keeps the raw empty text.
                        html = html.replace(tag, TextUtils.isEmpty(editText.getText().toString()) ? " ":editText.getText().toString());

                        cardInfoJson.put(tag, editText.getText().toString());
                    }
                    if(view instanceof ImageView){
                        ImageView imageView = (ImageView) view;

                        // Both keyed tags are set for every picture view in buildColumnViews, so
                        // the casts to boolean have values to read.
                        boolean checkNull = (boolean)imageView.getTag(R.id.visiting_card_no_null);
                        boolean hasImage = (boolean)imageView.getTag(R.id.visiting_card_has_image);
                        if(checkNull && !hasImage){
                            callback.onInputMissing();
                            return;
                        }

                        Bitmap bitmap;
                        // Only a view with an image, or a required one, is captured; an optional
                        // empty picture gets a blank 10x10 bitmap so that the placeholder is still
                        // replaced by valid image data.
                        if(checkNull || hasImage){
                            bitmap = ViewBitmapUtils.getImageBitmap(imageView);
                        }else{
                            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
                        }
                        if(bitmap != null){
                            // The bitmap is embedded inline as a base64 PNG data URI in place of
                            // the alias.
                            String base64 = Base64Util.bitmapToBase64(bitmap);
                            LogUtils.debug("base64: " + base64);
                            html = html.replace(imageView.getTag().toString(), "data:image/png;base64," + base64);
                        }
                    }
                    // For a radio group, the chosen button decides which of the two placeholders
                    // becomes "-checked" and which becomes empty.
                    if(view instanceof RadioGroup){
                        RadioGroup radioGroup = (RadioGroup) view;
                        int checkId = radioGroup.getCheckedRadioButtonId();
                        if((boolean)radioGroup.getTag(R.id.visiting_card_no_null) && checkId == 0){
                            callback.onInputMissing();
                            return;
                        }

                        String tag = radioGroup.getTag().toString();
                        if(checkId == R.id.rb_exchange){
                            html = html.replace(tag, "").replace("{{exchangeChecked}}", "-checked");
                        }
                        if(checkId == R.id.rb_return){
                            html = html.replace(tag, "-checked").replace("{{exchangeChecked}}", "");
                        }
                    }
                }
                // Reached only when every view passed its check, so an early return leaves the
                // stored values unchanged.
                PreferenceUtils.putCommonValue("visiting_card_info", cardInfoJson.toJSONString());
                for(int i=0;i<editModel.getColumn().size();i++){
                    ColumnBean bean = editModel.getColumn().get(i);
                    // Type 2 columns add no input view; their alias is replaced by a path to the
                    // asset file named in the column's content under vcard.
                    if(bean.getType() == 2){
                        html = html.replace(bean.getAlias(), "file:///android_asset/vcard/" + bean.getContent());
                    }
                }
                double endWorkTime = System.currentTimeMillis();
                LogUtils.debug("wasteTime: " + (endWorkTime - startWorkTime) / 1000.0);
                String finalHtml = html;
                // The result goes back to the main thread through the handler, with a second
                // liveness check because the activity may have finished while the HTML was being
                // built.
                mBaseAHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isActivityInactivation()) return;
                        callback.onHtmlReady(finalHtml);
                    }
                });
            }
        });
    }

    /**
     * Request code 32 is what onActivityResult matches to route the result to handlePickResult.
     */
    private void pickImage() {
        startActivityForResult(IntentUtils.createPickImageIntent(1), 32);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        // Sizes the WebView to the model's width and height in dp, so the captured bitmap has the
        // card's proportions; the size is set only if editModel is already present when this runs.
        if(editModel != null){
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(mContext, editModel.getWidth());
            layoutParams.height = DensityUtils.dpToPx(mContext, editModel.getHeight());
            webView.setLayoutParams(layoutParams);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);//设置webview推荐使用的窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // A fixed text zoom of 100 keeps the system font scale from resizing the rendered card
        // text.
        webSettings.setTextZoom(100);
        // A final local copy is used by the anonymous client below.
        final WebView webView = this.webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                // The capture runs 300 ms after the page finishes rather than in the callback
                // itself, and is skipped if the activity has gone inactive in the meantime.
                mBaseAHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isActivityInactivation()) return;
                        Bitmap bitmap = ViewBitmapUtils.captureView(view);
                        File tmpPngFile = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir, "tmp_vcard.png");
                        FileUtils.saveBitmapAsPng(bitmap, tmpPngFile);
                        progressHide();
                        Bundle bundle;
                        // Without a model, direction 0 and template id 0 are passed to the preview
                        // instead.
                        if(editModel == null){
                            bundle = CardBasePrintPreviewActivity.createArguments(true, 0, tmpPngFile.getPath(), cardId, 0);
                        }else{
                            bundle = CardBasePrintPreviewActivity.createArguments(true, editModel.getDirection(), tmpPngFile.getPath(), cardId, editModel.getTemplateID());
                        }
                        // Any cardType other than 0 ends here with the progress hidden and the PNG
                        // written, but no screen started.
                        if (cardType == 0) {
                            startActivity(NameCardPrintPreviewActivity.class, bundle);
                        }
                    }
                }, 300);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void startCrop(Bitmap bitmap) {
        // The crop screen gets its source bitmap from AppConstants.previewBitmap, not from the
        // bundle.
        if (currentImageView != null) {
            progressHide();
            AppConstants.previewBitmap = bitmap;
            Bundle bundle = new Bundle();
            CropImageOptions options = new CropImageOptions();
            // Fixed 1:1 options force a square crop; the crop result comes back under request code
            // 99.
            options.fixAspectRatio = true;
            options.aspectRatioX = 1f;
            options.aspectRatioY = 1f;
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            startActivityForResult(CropImageActivity.class, bundle, 99);
        }
    }

    private void handlePickResult(Intent data) {
        if (data != null) {
            progressShow();
            ArrayList<Uri> uris = IntentUtils.getResultUris(data);
            // Result URIs take priority; the photo-path extra is read only when there are none and
            // the intent has no "data" extra.
            if (!uris.isEmpty()) {
                loadImagesFromUris(uris);
                return;
            }
            if (!data.hasExtra("data")) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String photoPath = bundle.getString("IMAGE_TAKE_PHOTO_PATH");
                    if (!TextUtils.isEmpty(photoPath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                        if (bitmap != null) {
                            startCrop(bitmap);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Results that are not RESULT_OK, including cancels, are ignored for both request
            // codes.
            if (requestCode == 32) {
                handlePickResult(data);
            } else if (requestCode == 99) {
                if (currentImageView != null){
                    // Scales the cropped thumbnail to the view's width while keeping its aspect
                    // ratio; for example, 600x400 into a view 300 wide gives a height of 400 * 300
                    // / 600 = 200.
                    int height = (int) (AppConstants.thumbnailBitmap.getHeight() * 1.0f * currentImageView.getWidth() / AppConstants.thumbnailBitmap.getWidth());
                    Bitmap compressedBitmap = Bitmap.createScaledBitmap(AppConstants.thumbnailBitmap, currentImageView.getWidth(), height, false);
                    currentImageView.setImageBitmap(compressedBitmap);
                    currentImageView.setTag(R.id.visiting_card_has_image, true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any id other than the picture id is treated as commit; clicks on other views fall
        // through to the return.
        if (id != R.id.iv_image) {
            if (id == R.id.tv_commit) {
                progressShow();
                generateCardHtml(new SubmitCallback() {
                    @Override
                    public void onInputMissing() {
                        progressHide();
                        ToastUtils.showResource(mContext, cardType == 0 ? R.string.please_input_card_info : R.string.please_input_replace_card_info);
                    }

                    @Override
                    public void onHtmlReady(String html) {
                        // Loading the HTML triggers onPageFinished, which captures the page and
                        // opens the preview, where the progress shown at commit is hidden.
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }
                });
            }
            return;
        }
        if (view instanceof ImageView) {
            // Remembers the tapped picture, so the crop result lands in the view that was tapped.
            currentImageView = (ImageView) view;
        }
        pickImage();
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBusEvent(VCardEvent event) {
        // Runs on the main thread; only event type 0 closes the screen.
        if(event == null) return;
        if(event.getEventType() == 0) {
            finishUI();
        }
    }
}
