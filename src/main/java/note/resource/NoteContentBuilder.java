/*
 * Turns note text into a list of editor items and uploads the images they need. buildContent
 * splits the text at bracketed tokens that the DrawableProvider resolves, emitting text items for
 * the gaps and image items whose bitmaps are collected with an optional initial bitmap.
 * uploadImages sends every bitmap through ImageUploader on the application's executor. On success
 * it writes each image item's uploaded file name into its content and passes the initial bitmap's
 * file name and the items to UploadCallback. The items list and counter live on the instance, so a
 * second buildContent call appends to the first call's items.
 */
package note.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.community.subscription.widget.m.EditorImageAttrModel;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.utils.JsonUtils;

import app.session.UserManager;
import cn.lanlavo.international.utils.ImageUploader;
import image.drawable.DrawableProvider;
import upload2.BitmapUploadCallback;
import upload2.BitmapUploadDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteContentBuilder {
    private final List<EditorDataItemModel> items;
    private String imageKey;
    private int imageCounter;
    private UploadCallback callback;

    public NoteContentBuilder() {
        items = new ArrayList<>();
        imageCounter = 0;
    }

    @NonNull
    private String createImageKey() {
        // Concatenates user id, underscore, current millis and counter with no separator between
        // the last two, then "_imgView"; e.g. user 42, millis 5000, counter 0 gives
        // "42_50000_imgView", and the counter moves to 1.
        String result = UserManager.getInstance().getLoginResult().userId
                + "_"
                + System.currentTimeMillis()
                + imageCounter++
                + "_imgView";
        return result;
    }

    /**
     * text must not be null, since the matcher reads it; the callback replaces any set by an
     * earlier call.
     */
    public void buildContent(Bitmap initialBitmap, String text, DrawableProvider drawableProvider, UploadCallback callback) {
        this.callback = callback;

        List<Bitmap> bitmaps = new ArrayList<>();
        if (initialBitmap != null) {
            imageKey = createImageKey();
            bitmaps.add(initialBitmap);
        }

        Map<EditorDataItemModel, Bitmap> itemMap = new HashMap<>();

        // Bracketed tokens such as [name] may be replaced by an image
        Pattern pattern = Pattern.compile("\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        int nextStart = 0;
        int itemStart = 0;
        // Each search restarts at the end of the previous match, so tokens are visited left to
        // right without overlap.
        while (matcher.find(nextStart)) {
            nextStart = matcher.end();

            // The name passed to the provider includes the brackets.
            String name = matcher.group();
            try {
                Drawable drawable = drawableProvider.loadDrawable(name);
                // A token with no drawable stays as plain text: itemStart does not move, so the
                // token becomes part of the next text block. If "[smile]" resolves, "hi[smile]yo"
                // gives text "hi", an image item, then text "yo".
                if (drawable != null) {
                    String textBlock = text.substring(itemStart, matcher.start());
                    // Adjacent image tokens leave an empty gap, which produces no text item.
                    if (itemStart != nextStart && !TextUtils.isEmpty(textBlock)) {
                        EditorDataItemModel dataItemModel = new EditorDataItemModel();
                        // Type 1 items carry text in their content; type 2 items carry size JSON
                        // in their attribute and get a file name as content after upload.
                        dataItemModel.setType(1);
                        dataItemModel.setContent(textBlock);
                        items.add(dataItemModel);
                    }

                    EditorDataItemModel dataItemModel = new EditorDataItemModel();
                    dataItemModel.setType(2);

                    // A drawable that is not a BitmapDrawable fails this cast; the catch below
                    // logs it and moves on to the next token.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    EditorImageAttrModel attrModel = new EditorImageAttrModel();
                    attrModel.setWidth(bitmap.getWidth());
                    attrModel.setHeight(bitmap.getHeight());
                    dataItemModel.setAttribute(JsonUtils.toJson2(attrModel));
                    items.add(dataItemModel);

                    bitmaps.add(bitmap);
                    // Links the item to its bitmap so upload results can be written back onto the
                    // right item.
                    itemMap.put(dataItemModel, bitmap);
                    itemStart = nextStart;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Adds the text after the last image token, or the whole text when no token became an
        // image.
        if (itemStart < text.length()) {
            EditorDataItemModel dataItemModel = new EditorDataItemModel();
            dataItemModel.setType(1);
            dataItemModel.setContent(text.substring(itemStart));
            items.add(dataItemModel);
        }

        uploadImages(initialBitmap, bitmaps, itemMap);
    }

    private void uploadImages(Bitmap initialBitmap, List<Bitmap> bitmaps, Map<EditorDataItemModel, Bitmap> itemMap) {
        BaseApplication application = BaseApplication.getInstance();
        // Runs off the caller's thread on the application's executor, so the empty-list error
        // below reaches the callback on an executor thread.
        application.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // The list is empty only when there was no initial bitmap and no token became an
                // image.
                if (bitmaps.size() > 0) {
                    ImageUploader.upload(bitmaps, "sticky-note", new BitmapUploadCallback() {
                        @Override
                        public void onFailure(String s) {
                            callback.onError(R.string.picture_upload_error);
                        }

                        @Override
                        public void onSuccess(HashMap<Bitmap, CosUploadResult> map) {
                            CosUploadResult initialResult = map.get(initialBitmap);
                            // The initial bitmap's result is required; if it is missing the whole
                            // build fails, even when the token images uploaded.
                            if (initialResult == null) {
                                callback.onError(R.string.picture_upload_error);
                            } else {
                                //复制到model列表
                                for (EditorDataItemModel target : items) {
                                    // Only image items have an entry; text items keep their
                                    // content.
                                    Bitmap bitmap = itemMap.get(target);
                                    if (bitmap != null) {
                                        CosUploadResult res = map.get(bitmap);
                                        // An image without a result keeps its earlier content, and
                                        // success is still reported.
                                        if (res != null) {
                                            target.setContent(res.getFileName());
                                        }
                                    }
                                }

                                callback.onSuccess(initialResult.getFileName(), items);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Progress is passed to BitmapUploadDispatcher keyed by this callback
                            // object.
                            BitmapUploadDispatcher.notifyProgress(this, progress);
                        }
                    });
                } else {
                    callback.onError(R.string.picture_upload_error);
                }
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(String imageUrl, List<EditorDataItemModel> models);

        void onError(int errorResId);
    }
}
