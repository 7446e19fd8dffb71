/*
 * Turns a sticky note's text and rendered bitmap into editor content and saves it as a type 2 user
 * box resource, either as a new entry or as an update of an existing one. Both upload paths shrink
 * the bitmap and pass it with the text to NoteContentBuilder. On success they post the returned
 * item list to the server, reporting progress, errors and success to StickyNoteActivity.
 * parseContentWithImages splits text at bracketed tags into text items and Base64 image items.
 * saveToHistory uses it to store a local history record instead of uploading.
 */
package app.userbox;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.community.subscription.widget.m.EditorImageAttrModel;
import cn.lanlavo.international.modules.factory.m.AddUserBoxResourceModel;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.factory.m.request.UpdateUserBoxResourceRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;
import cn.lanlavo.international.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.service.BoxResourceApi;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.util.BitmapUtils;
import app.util.TimeFormat;

import image.drawable.DrawableProvider;

import mvp.base.BasePresenter;

import note.resource.NoteContentBuilder;

public class StickyNotePresenter extends BasePresenter<StickyNoteActivity> {

    public StickyNotePresenter(StickyNoteActivity mvpView) {
        super(mvpView);
    }

    /**
     * Encodes the whole bitmap as lossless PNG and returns it as Base64 text with the default
     * flags, which insert line breaks into the output.
     */
    private String encodeBitmapToBase64(Bitmap bm) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] temp = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(temp, Base64.DEFAULT);
    }

    /**
     * Shows progress before any work; it stays on until the upload callback or the later server
     * call hides it. The bitmap is first compressed through BitmapUtils with a parameter of 30,
     * then scaled to 70% of each side with truncation, so 1001 x 600 becomes 700 x 420.
     */
    private void prepareAndUpload(String text, Bitmap bitmap, DrawableProvider provider, NoteContentBuilder.UploadCallback callback) {
        mvpView.progressShow();
        
        Bitmap compressedBitmap = BitmapUtils.compressToJpeg(bitmap, 30);
        
        // 按原图尺寸的 70% 缩放
        int newWidth = (int)(compressedBitmap.getWidth() * 0.7);
        int newHeight = (int)(compressedBitmap.getHeight() * 0.7);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(compressedBitmap, newWidth, newHeight, true);
        
        // NoteContentBuilder reports back through the callback: onSuccess starts the server
        // request, and onError hides progress.
        new NoteContentBuilder().buildContent(scaledBitmap, text, provider, callback);
    }
    
    /**
     * Creates a new resource; on success the text id returned by the server reaches the view
     * through onSaveSuccess.
     */
    public void uploadAndAddResource(String tag, Bitmap bitmap, long selectedTemplateId, DrawableProvider provider) {
        prepareAndUpload(tag, bitmap, provider, new NoteContentBuilder.UploadCallback() {
            @Override
            public void onSuccess(String tag, List<EditorDataItemModel> list) {
                addUserBoxResource(list, tag, selectedTemplateId);
            }

            @Override
            public void onError(int languageErrorResId) {
                if (null != mvpView) {
                    mvpView.progressHide();
                    mvpView.showErrorMessage(mvpView.getViewString(languageErrorResId));
                }
            }
        });
    }

    /**
     * Same flow as uploadAndAddResource, but updates the existing resource identified by
     * contentId.
     */
    public void uploadAndUpdateResource(String tag, long contentId, Bitmap bitmap, long selectedTemplateId, DrawableProvider provider) {
        prepareAndUpload(tag, bitmap, provider, new NoteContentBuilder.UploadCallback() {
            @Override
            public void onSuccess(String tag, List<EditorDataItemModel> list) {
                updateUserBoxResource(list, tag, selectedTemplateId, contentId);
            }

            @Override
            public void onError(int languageErrorResId) {
                if (null != mvpView) {
                    mvpView.progressHide();
                    mvpView.showErrorMessage(mvpView.getViewString(languageErrorResId));
                }
            }
        });
    }
    
    /**
     * 解析包含图片标记的文本内容，将图片转换为 Base64 编码
     */
    public List<EditorDataItemModel> parseContentWithImages(String content, DrawableProvider drawableProvider) {
        // Matches one bracketed run of ASCII letters, digits or CJK ideographs from U+4E00 to
        // U+9FA5, such as [ok]. Empty brackets and tags containing spaces or punctuation do not
        // match.
        String regex = "\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(content);
        List<EditorDataItemModel> result = new ArrayList<>();
        // start marks the first character not yet emitted; end is where the next search begins.
        int start = 0;
        int end = 0;

        while (matcher.find(end)) {
            end = matcher.end();
            String tag = matcher.group();
            try {
                // Only tags the provider resolves to a drawable become images. For an unresolved
                // tag, start does not move, so the tag's text is emitted as part of the following
                // text item.
                Drawable drawable = drawableProvider.loadDrawable(tag);
                if (drawable != null) {
                    String text = content.substring(start, matcher.start());
                    // For "hi[ok]yo" with [ok] resolved, this adds the text "hi", then the image
                    // item, and start becomes 6. The tail step after the loop then adds "yo",
                    // giving three items.
                    if (start != end && !TextUtils.isEmpty(text)) {
                        EditorDataItemModel subItem = new EditorDataItemModel();
                        subItem.setType(1);
                        subItem.setContent(text);
                        result.add(subItem);
                    }

                    EditorDataItemModel subItem = new EditorDataItemModel();
                    subItem.setType(3);
                    // Assumes a BitmapDrawable; any exception during conversion is caught below
                    // and logged, and the loop moves on to the next tag.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    subItem.setContent(encodeBitmapToBase64(bitmap));
                    EditorImageAttrModel imageAttr = new EditorImageAttrModel();
                    imageAttr.setWidth(bitmap.getWidth());
                    imageAttr.setHeight(bitmap.getHeight());
                    // Stores the bitmap's pixel width and height as a JSON attribute on the type 3
                    // image item.
                    subItem.setAttribute(JsonUtils.toJson2(imageAttr));
                    result.add(subItem);

                    start = end;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Emits the text after the last resolved tag; empty content yields an empty list.
        if (start < content.length()) {
            EditorDataItemModel subItem = new EditorDataItemModel();
            subItem.setType(1);
            subItem.setContent(content.substring(start));
            result.add(subItem);

        }
        return result;
    }
    
    /**
     * Builds the same add request an upload would send, with an empty image name, but stores it
     * locally instead of calling the server. The record is a HistoryImageModel of type 104 holding
     * the bitmap's PNG bytes and the current time as yyyy-MM-dd HH:mm:ss. It neither shows nor
     * hides progress.
     */
    public void saveToHistory(String tag, Bitmap bitmap, long selectedTemplateId, DrawableProvider drawableProvider) {
        AddUserBoxResourceRequest request = new AddUserBoxResourceRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.setData(JsonUtils.toJson2(parseContentWithImages(tag, drawableProvider)));
        request.setImg("");
        request.setTemplateId(selectedTemplateId);
        request.setType(2);
        HistoryImageModel image = new HistoryImageModel();
        image.setUserId(UserManager.getInstance().getLoginResult().userId);
        image.setImageBytes(BitmapUtils.bitmapToPngBytes(bitmap));
        image.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
        image.setType(104);
        image.setHistoryJson(JsonUtils.toJson2(request));
        image.save();
    }

    /**
     * Sends the item list as JSON with type 2, the draft's text id and the template id. A
     * non-empty file name gets a .png suffix unless it already has one, so note becomes note.png
     * while note.png is kept; a null or empty name is sent unchanged.
     */
    private void updateUserBoxResource(List<EditorDataItemModel> list, String fileName, long selectedTemplateId, long contentId) {
        UpdateUserBoxResourceRequest updateUserBoxResourceRequest = new UpdateUserBoxResourceRequest();
        updateUserBoxResourceRequest.setType(2);
        updateUserBoxResourceRequest.setTextId(contentId);
        updateUserBoxResourceRequest.setTemplateId(selectedTemplateId);
        updateUserBoxResourceRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".png")) {
            fileName += ".png";
        }
        updateUserBoxResourceRequest.setImg(fileName);
        updateUserBoxResourceRequest.setData(JsonUtils.toJson2(list));
        BoxResourceApi.updateUserBoxResource(updateUserBoxResourceRequest, new ResponseSubscriber<BaseResultEntity<Object>>(
                new ResultCallback<BaseResultEntity<Object>>() {

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (null != mvpView) {
                            mvpView.progressHide();
                            mvpView.showErrorMessage(errMsg);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> updateUserBoxResourceModelBaseResultModel) {
                        if (null != mvpView) {
                            mvpView.progressHide();
                            mvpView.showModifySuccess();
                        }
                    }
                }));
    }

    /**
     * Same request shape as the update but without a text id; on success the text id from the
     * response content is passed to the view.
     */
    private void addUserBoxResource(List<EditorDataItemModel> list, String fileName, long selectedTemplateId) {
        AddUserBoxResourceRequest addUserBoxResourceRequest = new AddUserBoxResourceRequest();
        addUserBoxResourceRequest.userId = UserManager.getInstance().getLoginResult().userId;
        addUserBoxResourceRequest.setData(JsonUtils.toJson2(list));
        if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".png")) {
            fileName += ".png";
        }
        addUserBoxResourceRequest.setImg(fileName);
        addUserBoxResourceRequest.setTemplateId(selectedTemplateId);
        addUserBoxResourceRequest.setType(2);
        BoxResourceApi.addUserBoxResource(addUserBoxResourceRequest, new ResponseSubscriber<BaseResultEntity<AddUserBoxResourceModel>>(
                new ResultCallback<BaseResultEntity<AddUserBoxResourceModel>>() {

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (null != mvpView) {
                            mvpView.progressHide();
                            mvpView.showErrorMessage(errMsg);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<AddUserBoxResourceModel> addUserBoxResourceModelBaseResultModel) {
                        if (null != mvpView) {
                            mvpView.progressHide();
                            mvpView.onSaveSuccess(addUserBoxResourceModelBaseResultModel.content.getTextId());
                        }
                    }
                }));
    }
}
