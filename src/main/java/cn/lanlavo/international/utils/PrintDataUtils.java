/*
 * Converts the label editor's state to and from print JSON. Text in a CustomEditText becomes a
 * TextPrintParentModel with merged, gap-free character runs. Bubble, table and sticker views
 * become a list of element models. Their sticker bitmaps are either saved to the history cache or
 * uploaded, with references renamed to the uploaded file names. In the other direction, loadImages
 * hands a JSON element array to ImageLoadTask, which reads cached bitmaps through
 * decodeLocalBitmaps or downloads them, keyed by each element's image reference. saveDraft chains
 * element and text serialization on BaseApplication's executor and posts the combined draft JSON
 * to the main thread.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import barcode.BarcodeFormatUtil;
import app.config3.AppConstants;
import device.DeviceManager;
import app.util.FileUtils2;
import app.font.select.TypefaceSpan;
import app.image.ImageSaver;
import app.screen.ScreenUtils;
import app.session.UserManager;
import toast.ToastUtils;
import upload2.BitmapUploadCallback;
import upload2.BitmapUploadDispatcher;
import cn.lanlavo.international.utils.ImageUploader;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.modules.edit.label.m.AddPrintDataDraftRequest;
import cn.lanlavo.international.modules.edit.label.m.ImageModel;
import cn.lanlavo.international.modules.edit.label.m.TableModel;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan;
import cn.lanlavo.international.widget.CustomEditText;
import cn.lanlavo.international.widget.sticker.bubbleview.BubblePropertyModel;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import cn.lanlavo.international.widget.sticker.tableview.TablePropertyModel;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 描述：打印相关数据合成工具类
 */
public class PrintDataUtils {

    /**
     * Receives the serialized text JSON, or an empty string when the edit text has no content.
     */
    public interface TextCallback {
        void onSuccess(String textData);
    }

    /**
     * Both load paths key the map by the element's image reference, such as an ok_ or m_ value. A
     * null map means no references were found.
     */
    public interface BitmapCallback {
        void onBitmapsLoaded(String jsonData, HashMap<String, Bitmap> bitmaps);
        void onLoadFailed();
    }

    /**
     * Receives the element models built by serializeViews for bubble, table and sticker views, in
     * view order.
     */
    public interface ElementsCallback {
        void onSuccess(List elements);
        void onFailure();
    }

    /**
     * onSuccess gets the draft request JSON; saveDraft invokes both methods on the main thread.
     */
    public interface DraftCallback {
        void onSuccess(String json);
        void onFailure();
    }

    /**
     * 输入内容打印：
     * 1.分析文本内容中的文本属性，并应用
     * 2.将所有待打印的文本属性、对齐方式、文本格式化
     * 3.通过callback回调返回该格式化内容
     * */
    public static void submitTextData(CustomEditText editText, TextCallback callback) {
        // The work runs on the application executor, so the callback fires on a worker thread
        // rather than the main thread.
        CustomEditText finalEditText = editText;
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // A null edit text skips everything, so the callback is never invoked.
                if (finalEditText != null) {
                    Editable editable = finalEditText.getText();
                    //文本为空情况下，不保存该内容
                    if (TextUtils.isEmpty(editable)) {
                        // Callers receive an empty string rather than JSON.
                        callback.onSuccess("");
                        return;
                    }
                    //getSpans表示拿到此段文本内容所有的spans
                    CharacterStyle[] spans = editable.getSpans(0, editText.length(), CharacterStyle.class);
                    if (spans != null) {
                        List<TextAttrModel> textAttrs = new ArrayList<>();
                        String familyPath = null;
                        // Spans covering exactly the same range are folded into one TextAttrModel.
                        // For example, a bold span and an underline span both on 2 to 5 yield one
                        // attribute with both flags set. A span with a new range appends a new
                        // attribute.
                        for (CharacterStyle span : spans) {
                            TextAttrModel textAttr = null;
                            //查找起止位置相同的已有textAttr
                            for (TextAttrModel attr : textAttrs) {
                                if (editable.getSpanStart(span) == attr.getStart() && editable.getSpanEnd(span) == attr.getEnd()) {
                                    textAttr = attr;
                                    break;
                                }
                            }
                            if (textAttr == null) {
                                textAttr = new TextAttrModel();
                                textAttrs.add(textAttr);
                            }
                            textAttr.setStart(editable.getSpanStart(span));
                            textAttr.setEnd(editable.getSpanEnd(span));
                            // Only BOLD, ITALIC and BOLD_ITALIC set flags; other style values
                            // leave the attribute unchanged.
                            if (span instanceof StyleSpan) {
                                StyleSpan styleSpan = (StyleSpan) span;
                                if (styleSpan.getStyle() == Typeface.BOLD) {
                                    textAttr.setIsBold(1);
                                } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                                    textAttr.setIsItalic(1);
                                } else if (styleSpan.getStyle() == Typeface.BOLD_ITALIC) {
                                    textAttr.setIsBold(1);
                                    textAttr.setIsItalic(1);
                                }
                            }
                            if (span instanceof AgsUnderlineSpan) {
                                textAttr.setIsUnderline(1);
                            }
                            if (span instanceof RelativeSizeSpan) {
                                float proportion = ((RelativeSizeSpan) span).getSizeChange();
                                textAttr.setFontSize(finalEditText.toFontSize(proportion));
                            }
                            if (span instanceof TypefaceSpan) {
                                String family = ((TypefaceSpan) span).getFamily();
                                if (!TextUtils.isEmpty(family)) {
                                    // Stored without the .ttf extension, as serializeViews also
                                    // strips it from bubble font names.
                                    textAttr.setFontName(family.replaceAll(".ttf", ""));
                                }
                            }
                            // An attribute with no style, no positive size and no font carries
                            // nothing and is dropped. A later span with the same range then starts
                            // a fresh attribute.
                            if (textAttr.getIsBold() == 0 && textAttr.getIsItalic() == 0 && textAttr.getIsUnderline() == 0 && textAttr.getFontSize() <= 0 && TextUtils.isEmpty(textAttr.getFontName())) {
                                textAttrs.remove(textAttr);
                            }
                            // A font-only attribute spanning the whole text becomes the document
                            // font, familyPath, instead of a run. The app's default font is
                            // recorded as no font at all. This test cannot also match the previous
                            // one, which needs an empty font name.
                            if (textAttr.getIsBold() == 0 && textAttr.getIsItalic() == 0 && textAttr.getIsUnderline() == 0 && textAttr.getFontSize() <= 0 && !TextUtils.isEmpty(textAttr.getFontName()) && textAttr.getStart() == 0 && textAttr.getEnd() == editable.length()) {
                                familyPath = textAttr.getFontName();
                                if (familyPath.equals(editText.getContext().getString(R.string.def_font))) {
                                    familyPath = null;
                                }
                                textAttrs.remove(textAttr);
                            }
                        }
                        //如果两个相邻textAttr属性相同，并且首尾相接，那么就合并此两个textAttr
                        int size = textAttrs.size();
                        List<TextAttrModel> currentRemove = new ArrayList<>();
                        for (int i = 0; i < size; ) {
                            TextAttrModel temp1 = textAttrs.get(i);
                            i++;
                            if (i < size) {
                                TextAttrModel temp2 = textAttrs.get(i);
                                if (temp1.getEnd() == temp2.getStart() && temp1.getIsBold() == temp2.getIsBold() && temp1.getIsItalic() == temp2.getIsItalic() && temp1.getIsUnderline() == temp2.getIsUnderline() && temp1.getFontSize() == temp2.getFontSize() && temp1.getFontName() != null && temp1.getFontName().equals(temp2.getFontName())) {
                                    temp2.setStart(temp1.getStart());
                                    currentRemove.add(temp1);
                                }
                            }
                        }
                        // Removal is deferred so the indices used during the scan stay valid.
                        textAttrs.removeAll(currentRemove);
                        // The default size is divided by 100, so 150 becomes 1.5. A value of zero
                        // or less skips the filling below unless a document font exists.
                        float fontSizeDefault = finalEditText.getDefaultTextSize() / 100f;
                        //补充textAttrs，防止遗漏textAttr造成字体属性丢失
                        if (fontSizeDefault > 0 || !TextUtils.isEmpty(familyPath)) {
                            int lastPoint = 0;
                            List<TextAttrModel> td = new ArrayList<>(textAttrs);
                            for (int i = 0; i < td.size(); i++) {
                                TextAttrModel current = td.get(i);
                                if (current.getFontSize() == 0) {
                                    current.setFontSize(fontSizeDefault);
                                }
                                int start = current.getStart();
                                if (start > lastPoint) {
                                    // Inserting at the current attribute's index places the filler
                                    // directly before it.
                                    textAttrs.add(textAttrs.indexOf(current), buildTextAttr(familyPath, fontSizeDefault, lastPoint, start));
                                }
                                lastPoint = current.getEnd();
                                if (i == td.size() - 1) {
                                    if (lastPoint < editable.length()) {
                                        textAttrs.add(buildTextAttr(familyPath, fontSizeDefault, lastPoint, editable.length()));
                                    }
                                }
                            }
                        }
                        // No attributes left, as with plain text or only a whole-text font, yields
                        // one attribute over the whole text.
                        if (textAttrs.size() == 0) {
                            textAttrs.add(buildTextAttr(familyPath, fontSizeDefault, 0, editable.length()));
                        }

                        TextPrintParentModel printModel = new TextPrintParentModel();
                        printModel.setGravity(finalEditText.getTextGravity());
                        printModel.setTextAttrJson(textAttrs);
                        printModel.setText(finalEditText.getText().toString());
                        printModel.setMultSpacing(finalEditText.getMultSpacing());
                        printModel.setIndentation(finalEditText.getIndentation());

                        String textData = JsonUtils.toJson2(printModel);
                        callback.onSuccess(textData);
                        LogUtils.info("textData: " + textData);
                    }
                }
            }
        });
    }

    /**
     * Builds a filler run with no bold, italic or underline flags. It carries only the given font,
     * which may be null, and the given size, from start to end.
     */
    @NonNull
    private static TextAttrModel buildTextAttr(String familyPath, float fontSizeDefault, int start, int end) {
        TextAttrModel texAttr;
        texAttr = new TextAttrModel();
        texAttr.setStart(start);
        texAttr.setEnd(end);
        texAttr.setFontSize(fontSizeDefault);
        texAttr.setFontName(familyPath);
        return texAttr;
    }

    /**
     * 删除缓存的历史图片
     * */
    public static void deleteCachedImages(String jsonData) {
        // Fire-and-forget on the executor: there is no callback, and each cached file found is
        // deleted.
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                List<String> localPath = new ArrayList<>();
                localPath.clear();
                JSONArray datas = JSON.parseArray(jsonData);
                // Only picture and material elements whose reference starts with ok_ or m_ name a
                // cached file; other elements are ignored.
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject b = (JSONObject) datas.get(i);
                    String bType = b.getString("type");
                    if (bType.equals("picture")) {
                        ImageModel imageModel = JSON.parseObject(b.toString(), ImageModel.class);
                        String imgurl = imageModel.getContent().getContent().getImage();
                        if(imgurl.startsWith("ok_")|| imgurl.startsWith("m_")) {
                            localPath.add(imgurl);
                        }
                    }

                    if (bType.equals("material")) {
                        ImageModel imageModel = JSON.parseObject(b.toString(), ImageModel.class);
                        String imgurl = imageModel.getContent().getContent().getImage();
                        if(imgurl.startsWith("ok_")|| imgurl.startsWith("m_")) {
                            localPath.add(imgurl);
                        }
                    }
                }
                if (localPath.size() > 0) {
                    // The cache key is the reference with its prefix removed: splitting ok_abc on
                    // ok_ gives an empty string and abc, so abc is the file name.
                    // decodeLocalBitmaps derives keys the same way, so it reads the files this
                    // method removes.
                    for (int i = 0; i < localPath.size(); i++) {
                        String url =  localPath.get(i);
                        String key = "";
                        if (url.startsWith("ok_")) {
                            String temp[] = url.split("ok_");
                            key = temp[1];
                        }
                        if (url.startsWith("qr_")) {
                            String temp[] = url.split("qr_");
                            key = temp[1];
                        }
                        if (url.startsWith("bc_")) {
                            String temp[] = url.split("bc_");
                            key = temp[1];
                            String[] codetype = key.split("_", 2);
                            if (BarcodeFormatUtil.parseFormat(codetype[0]) != null) {
                                key = codetype[1];
                            }
                        }

                        if (url.startsWith("m_")) {
                            String temp[] = url.split("m_");
                            key = temp[1];
                        }
                        LogUtils.debug("getBitmapFromLocal,key:" + key);
                        // The file sits under the history cache subdirectory of the storage root.
                        // A missing file is simply skipped.
                        File path = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, key);
                        if (path.exists()) {
                            path.delete();
                        }
                    }
                }

            }
        });
    }

    /**
     * Adds one element's image reference when it starts with one of headers; the first matching
     * header wins. In local mode only urls grows, with the reference itself. In remote mode the
     * reference goes to keys and the element's public imageUrl to urls at the same index, the
     * pairing ImageDownloadCallback relies on. Null or empty input at any level adds nothing.
     */
    static void collectImageUrls(boolean local, List<String> keys, List<String> urls, JSONObject b, String... headers) {
        if(b != null) {
            String bodyString = b.toString();
            if (!TextUtils.isEmpty(bodyString)) {
                ImageModel imageModel = JSON.parseObject(bodyString, ImageModel.class);
                if (imageModel != null) {
                    ImageModel.ContentBeanX.ContentBean bean = null;
                    if(imageModel.getContent() != null) {
                        bean = imageModel.getContent().getContent();
                    }
                    if(bean != null) {
                        String imgurl = bean.getImage();
                        if (!TextUtils.isEmpty(imgurl)) {
                            for(String header: headers) {
                                if (imgurl.startsWith(header)) {
                                    if (local) {
                                        urls.add(imgurl);
                                    } else {
                                        String publicUrl = bean.imageUrl;
                                        if (TextUtils.isEmpty(publicUrl)) {
                                            // Returning leaves the whole call, so an element
                                            // without a public URL is added to neither list and
                                            // the lists stay aligned.
                                            return;
                                        }
                                        keys.add(imgurl);
                                        urls.add(publicUrl);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Runs on the calling thread, which for loadImages is the executor worker. Each reference is
     * read from the history cache under the key obtained by stripping its prefix, as in
     * deleteCachedImages. The result map keys each bitmap by the full reference.
     * BitmapFactory.decodeFile returns null for a file it cannot decode, so a value may be null.
     */
    static void decodeLocalBitmaps(String jsonData, List<String> urls, BitmapCallback callback) {
        HashMap<String, Bitmap> bitmapMap = new HashMap<>();
        for(int i = 0;i < urls.size();i++) {
            String url = urls.get(i);
            String key = "";
            if (url.startsWith("ok_")) {
                String temp[] = url.split("ok_");
                key = temp[1];
            }
            if (url.startsWith("qr_")) {
                String temp[] = url.split("qr_");
                key = temp[1];
            }
            if (url.startsWith("bc_")) {
                String temp[] = url.split("bc_");
                key = temp[1];
                String[] codetype = key.split("_", 2);
                if (BarcodeFormatUtil.parseFormat(codetype[0]) != null) {
                    key = codetype[1];
                }
            }
            if (url.startsWith("m_")) {
                String temp[] = url.split("m_");
                key = temp[1];
            }
            LogUtils.debug("getBitmapFromLocal,key:" + key);
            File path = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, key);
            // The first missing file ends the load: onLoadFailed is posted to the main thread, a
            // message is shown and the remaining references are not read.
            if (!path.exists()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadFailed();
                    }
                });
                ToastUtils.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.image_no_exist));
                return;
            }

            bitmapMap.put(url, BitmapFactory.decodeFile(path.getPath()));
        }

        // The map is delivered only when every file exists, and it is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapsLoaded(jsonData, bitmapMap);
            }
        });
    }

    /**
     * 提取JSON数据中的图片，本地读取或下载后回调
     */
    public static void loadImages(String jsonData, boolean local, BitmapCallback callback) {
        // Returns at once; ImageLoadTask parses jsonData and reports through callback later.
        BaseApplication.getInstance().getExecutorService().submit(new ImageLoadTask(jsonData, local, callback));
    }

    /**
     * 将视图转换为打印数据模型：
     * 1.本地模式下将图片保存到缓存
     * 2.否则上传图片，并将模型中的图片名替换为上传后的文件名
     * */
    public static void serializeViews(List<View> views, boolean local, ElementsCallback callback) {
        // Builds one model per bubble, table or sticker view on the calling thread and collects
        // sticker bitmaps in images under generated keys. Those bitmaps are then saved or uploaded
        // before callback.onSuccess gets the models.
        final HashMap<String, Bitmap> images = new HashMap<>();
        images.clear();
        final List<Object> models = new ArrayList<>();
        for(int i = 0;i < views.size();i++) {
            View view = views.get(i);
            if(view instanceof BubbleView) {
                BubbleView bubbleView = (BubbleView) view;

                ImageModel imageModel = new ImageModel();
                // Names combine the user id, the current time and the view index. The index keeps
                // names distinct when several views are handled within the same millisecond.
                imageModel.setName(UserManager.getInstance().getLoginResult().userId + "_" + System.currentTimeMillis() +"_" + i);
                ImageModel.ContentBeanX contentX = new ImageModel.ContentBeanX();
                ImageModel.ContentBeanX.ContentBean content = new ImageModel.ContentBeanX.ContentBean();
                content.setBlodSupport(bubbleView.isBold());
                content.setItalicSupport(bubbleView.isItalic());
                content.setUnderlineSupport(bubbleView.isUnderline());
                content.setMultSpacing(bubbleView.getLineSpacingMulti());
                content.setIndentation(bubbleView.getIndentation());
                content.setText(bubbleView.getTrueText());
                String fontFamilyName = "";
                // A null or empty font name becomes an empty string, and any .ttf suffix is
                // removed.
                if (bubbleView.getFontName() != null && !"".equals(bubbleView.getFontName())) {
                    fontFamilyName = bubbleView.getFontName();
                }
                if (fontFamilyName.contains(".ttf")) {
                    fontFamilyName = fontFamilyName.replace(".ttf", "");
                }
                content.setFontName(fontFamilyName);
                content.setTextAlignment(bubbleView.getGravity());
                content.setFontSizePer(bubbleView.getTextSizePer());

                ImageModel.ContentBeanX.ViewBean viewX = new ImageModel.ContentBeanX.ViewBean();
                BubblePropertyModel bubblePropertyModel = new BubblePropertyModel();
                // fillModel supplies the bubble's geometry; center and size are written as x,y and
                // width,height strings.
                bubblePropertyModel = bubbleView.fillModel(bubblePropertyModel);
                viewX.setRotation(bubblePropertyModel.getDegree());                                     //旋转角度
                viewX.setCenter(bubblePropertyModel.getCenterX() + "," + bubblePropertyModel.getCenterY());
                viewX.setScale(bubblePropertyModel.getScaling());
                viewX.setSize(bubblePropertyModel.getWidth() + "," + bubblePropertyModel.getHeight());
                contentX.setView(viewX);

                // Bubble types 1 and 2 become bubble elements with reference bb_ plus the bubble
                // id, and type 3 below becomes a time bubble with tb_. Any other type leaves type
                // and image unset.
                if (bubbleView.getBubbleType() == 1 || bubbleView.getBubbleType() == 2) {
                    imageModel.setType("bubble");
                    content.setImage("bb_" + bubbleView.getBubbleId());
                }

                if (bubbleView.getBubbleType() == 3) {//时间气泡
                    imageModel.setType("time_bubble");
                    content.setImage("tb_" + bubbleView.getBubbleId());
                    // Time is formatted as year-month-day hour:minute, with 00 for any blank part,
                    // so a bubble with no fields set gives 00-00-00 00:00.
                    String timeString = TextUtils.isEmpty(bubbleView.getYear()) ? "00" : bubbleView.getYear();
                    timeString += "-";
                    timeString += TextUtils.isEmpty(bubbleView.getMonth()) ? "00" : bubbleView.getMonth();
                    timeString += "-";
                    timeString += TextUtils.isEmpty(bubbleView.getDay()) ? "00" : bubbleView.getDay();
                    timeString += " ";
                    timeString += TextUtils.isEmpty(bubbleView.getHour()) ? "00" : bubbleView.getHour();
                    timeString += ":";
                    timeString += TextUtils.isEmpty(bubbleView.getMinute()) ? "00" : bubbleView.getMinute();
                    content.setTime(timeString);
                }

                contentX.setContent(content);
                imageModel.setContent(contentX);
                models.add(imageModel);
            }

            // Tables carry no rotation angle here: the rotation field holds 1 for vertical and 0
            // otherwise.
            if (view instanceof TableView) {
                TableView tableView = (TableView) view;
                TablePropertyModel tablePropertyModel = tableView.getTableProperty(new TablePropertyModel());

                TableModel tableModel = new TableModel();
                tableModel.setName(UserManager.getInstance().getLoginResult().userId + "_" + System.currentTimeMillis() +"_" + i);
                tableModel.setType("form");

                TableModel.ContentBeanX contentX = new TableModel.ContentBeanX();
                TableModel.ContentBeanX.ContentBean content = new TableModel.ContentBeanX.ContentBean();
                content.setRow(tablePropertyModel.getRow());
                content.setColumn(tablePropertyModel.getColumn());
                content.setData(tablePropertyModel.getData());
                content.setItemDataList(tablePropertyModel.getItemDataList());
                content.setBorderLineStyle(tablePropertyModel.getBorderLineStyle());
                content.setSeperatorLineStyle(tablePropertyModel.getSeperatorLineStyle());//分割线
                content.setBorderLineColorStyle(tablePropertyModel.getBorderLineColorStyle());
                content.setSeperatorLineColorStyle(tablePropertyModel.getSeperatorLineColorStyle());//分割线
                contentX.setContent(content);

                TableModel.ContentBeanX.ViewBean viewX = new TableModel.ContentBeanX.ViewBean();
                viewX.setCenter(tablePropertyModel.getCenterX() + "," + tablePropertyModel.getCenterY());
                viewX.setSize(tablePropertyModel.getWidth() + "," + tablePropertyModel.getHeight());
                viewX.setScale(tablePropertyModel.getScaling());
                viewX.setRotation(tablePropertyModel.isVertical() ? 1 : 0);
                contentX.setView(viewX);

                tableModel.setContent(contentX);
                models.add(tableModel);
            }

            if(view instanceof StickerView) {

                StickerView stickerView = (StickerView) view;
                StickerPropertyModel stickerPropertyModel = stickerView.fillStickerProperty(new StickerPropertyModel());

                ImageModel imageModel = new ImageModel();
                // Sticker names use the sticker's insertion time. In local mode the view index is
                // dropped, so the name depends only on the user and that time.
                imageModel.setName(UserManager.getInstance().getLoginResult().userId + "_" + stickerView.getInserTime()  +"_" + i);
                if(local) {
                    imageModel.setName(UserManager.getInstance().getLoginResult().userId + "_" + stickerView.getInserTime());
                }

                ImageModel.ContentBeanX contentX = new ImageModel.ContentBeanX();
                ImageModel.ContentBeanX.ViewBean viewX = new ImageModel.ContentBeanX.ViewBean();
                viewX.setRotation(stickerPropertyModel.getDegree());                                     //旋转角度
                viewX.setCenter(stickerPropertyModel.getCenterX() + "," + stickerPropertyModel.getCenterY());
                viewX.setScale(stickerPropertyModel.getScaling());
                viewX.setSize(stickerPropertyModel.getWidth() + "," + stickerPropertyModel.getHeight());
                contentX.setView(viewX);

                ImageModel.ContentBeanX.ContentBean content = new ImageModel.ContentBeanX.ContentBean();
                content.setImagedirection(0);
                // A sticker whose image starts with ok or m gets a fresh reference: the part
                // before the first underscore, then the model name plus _img. That name plus _img
                // is also the key of the bitmap kept in images. With name u1_500 and image
                // ok_photo, the key is u1_500_img and the reference ok_u1_500_img.
                if(stickerPropertyModel.getImage().startsWith("ok")) {
                    imageModel.setType("picture");
                    Bitmap stickerBitmap = stickerView.getBitmap();
                    String imageKey = imageModel.getName() + "_img";
                    stickerPropertyModel.setImage(stickerPropertyModel.getImage().split("_")[0] + "_" + imageKey);
                    LogUtils.debug("setCurrentState,picture:" + stickerPropertyModel.getImage());
                    content.setImage(stickerPropertyModel.getImage());
                    images.put(imageKey, stickerBitmap);
                } else if(stickerPropertyModel.getImage().startsWith("m")) {
                    imageModel.setType("material");
                    Bitmap stickerBitmap = stickerView.getBitmap();
                    String imageKey = imageModel.getName() + "_img";
                    stickerPropertyModel.setImage(stickerPropertyModel.getImage().split("_")[0] + "_" + imageKey);
                    LogUtils.debug("setCurrentState,material:" + stickerPropertyModel.getImage());
                    content.setImage(stickerPropertyModel.getImage());
                    images.put(imageKey, stickerBitmap);

                } else {
                    // Any other image keeps its reference as a picture, and no bitmap is
                    // collected.
                    imageModel.setType("picture");
                    content.setImage(stickerPropertyModel.getImage());
                }

                contentX.setContent(content);
                imageModel.setContent(contentX);
                models.add(imageModel);
            }
        }
        // Serialized before any upload, so the logged JSON shows local references, not uploaded
        // file names.
        final String json = JsonUtils.toJson2(models);
        LogUtils.info("json:" + json);

        // Three outcomes follow. With no collected bitmaps the models are returned as they are. In
        // remote mode the bitmaps are uploaded and references rewritten. In local mode they are
        // saved to the history cache.
        if(images.size() > 0) {

            if(!local) {
                // Only the bitmaps are uploaded. replaceUploadedImages later finds each model's
                // bitmap through its key and the upload result through that bitmap.
                ImageUploader.upload(new ArrayList<Bitmap>(images.values()), "text-edit", new BitmapUploadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        BitmapUploadDispatcher.notifyProgress(this, progress);
                    }

                    @Override
                    public void onSuccess(HashMap<Bitmap, CosUploadResult> urls) {
                        // Without a callback the result is dropped and the models keep their local
                        // references.
                        if (callback == null) {
                            return;
                        }
                        replaceUploadedImages(urls, models, images);

                        callback.onSuccess(models);
                    }

                    @Override
                    public void onFailure(String message) {
                        if (callback == null) {
                            return;
                        }
                        callback.onFailure();
                    }
                });
            } else {

                // Each bitmap is saved under its key, which is what decodeLocalBitmaps derives
                // from the stored reference: ok_u1_500_img loses ok_ and becomes u1_500_img.
                Set<String> keys = images.keySet();
                for(String key:keys) {
                    Bitmap bitmap = images.get(key);
                    ImageSaver.saveBitmap(AppConstants.StoragePaths.historyCacheSubdir, key, bitmap, null);
                }
                // Local mode reports success right after the save calls return.
                callback.onSuccess(models);
            }
        } else {
            callback.onSuccess(models);
        }
    }

    /**
     * Rewrites each image model whose reference starts with ok or m to prefix_fileName, splitting
     * at the first underscore. For example, ok_u1_500_2_img yields key u1_500_2_img, whose bitmap
     * leads to its upload result and file name. References without an underscore, ending in one,
     * or with no matching bitmap or result stay as they were.
     */
    static void replaceUploadedImages(HashMap<Bitmap, CosUploadResult> urls, List<Object> models, HashMap<String, Bitmap> images) {
        for(int j = 0;j < models.size();j++) {
            Object o = models.get(j);
            if(o instanceof ImageModel) {
                ImageModel model = ((ImageModel) o);
                ImageModel.ContentBeanX.ContentBean contentBean = null;
                if (model.getContent() != null) {
                    contentBean = model.getContent().getContent();
                }
                if (contentBean != null) {
                    String imgurl = contentBean.getImage();
                    if (!TextUtils.isEmpty(imgurl)) {
                        if (imgurl.startsWith("ok") || imgurl.startsWith("m")) {
                            int position = imgurl.indexOf("_");
                            if (position != -1 && position != imgurl.length() - 1) {
                                String urlTemp[] = new String[]{imgurl.substring(0, position), imgurl.substring(position + 1)};
                                if (!TextUtils.isEmpty(urlTemp[1])) {
                                    Bitmap bitmap = images.get(urlTemp[1]);
                                    if (bitmap != null) {
                                        CosUploadResult result = urls.get(bitmap);
                                        if (result != null) {
                                            contentBean.setImage(urlTemp[0] + "_" + result.getFileName());
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    //********************************************* 草稿功能相关方法 ************************************************
    public static void saveDraft(List<View> views, int width, float height, String themeName, int paperTypeId
            , CustomEditText editText, DraftCallback draftCallback) {
        // Serializes the views in local mode, so sticker bitmaps go to the history cache instead
        // of being uploaded. It then serializes the text and combines both with the page settings
        // into one AddPrintDataDraftRequest. The text step is submitted to the executor again, so
        // the request is built on that second worker. Both outcomes are posted to the main thread.
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                serializeViews(views, true, new ElementsCallback() {
                    @Override
                    public void onSuccess(List list) {
                        submitTextData(editText, new TextCallback() {
                            @Override
                            public void onSuccess(String textData) {
                                AddPrintDataDraftRequest request = new AddPrintDataDraftRequest();
                                request.setUserId(UserManager.getInstance().getLoginResult().userId);
                                request.setData(list);
                                request.setTextData(textData);
                                request.setWidth(width);
                                request.setHeight(height);
                                request.setPlatform("android");
                                request.setThemeName(themeName);
                                request.setSmallImgView(" ");
                                request.setPrintPaperTypeId(paperTypeId);
                                // The device type is the head width the screen utilities report
                                // for the current device series.
                                request.setDeviceType(ScreenUtils.getHeadWidth(DeviceManager.getInstance().getDevSeries()));

                                String json = JsonUtils.toJson2(request);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        draftCallback.onSuccess(json);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                draftCallback.onFailure();
                            }
                        });
                    }
                });
            }
        });
    }
}
