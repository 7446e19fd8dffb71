/*
 * Rebuilds canvas elements from a template: run, submitted to the app executor by
 * ElementEditor.saveImages, walks the JSON array, copies each item's fields into a property model
 * chosen by its "type" string, and posts one small runnable per item to a main-thread Handler. The
 * runnables call back into editor, and the material and picture ones also read images. Posts to
 * the main looper run in order, so elements are added in array order and later items end up on
 * top. Items whose type is none of bubble, time_bubble, form, picture or material are skipped.
 */
package editor.canvas;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lanlavo.international.modules.edit.label.m.ImageModel;
import cn.lanlavo.international.modules.edit.label.m.TableModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.sticker.bubbleview.BubblePropertyModel;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;
import cn.lanlavo.international.widget.sticker.tableview.TablePropertyModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

// Parses the template JSON and recreates each element on the main thread
class TemplateLoader implements Runnable {
    /**
     * Template text, a JSON array of element objects; null or empty means nothing is loaded.
     */
    final String json;
    /**
     * Bitmaps by image key, passed to the editor for material and picture items; it may be null,
     * which the editor reports with a toast when a key is needed.
     */
    final HashMap images;
    /**
     * Target editor; every runnable reaches it through this field.
     */
    final ElementEditor editor;

    TemplateLoader(ElementEditor editor, String json, HashMap images) {
        this.editor=editor;
        this.json=json;
        this.images=images;
    }

    @Override
    public void run() {
        // Runs on the executor thread, so no view is touched here; each branch only builds a model
        // and posts it.
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray = JSON.parseArray(json);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject itemObj = (JSONObject) jsonArray.get(i);
                // Every item needs a "type" string; the branches are separate ifs, but the five
                // values are distinct, so one branch at most runs per item.
                String type = itemObj.getString("type");
                // Bubble items copy text, styling, font size, spacing and indentation into the
                // model; the numeric id comes from the image name.
                if (type.equals("bubble")) {
                    final ImageModel imageModel = JSON.parseObject(itemObj.toString(), ImageModel.class);
                    int bubbleId = 0;
                    String bubbleImage = imageModel.getContent().getContent().getImage();
                    if (TextUtils.isEmpty(bubbleImage)) {
                        bubbleId = 0;
                    } else {
                        // An image like "bb_7" splits into "" and "7", giving id 7; an empty image
                        // gives 0, which applyBubble turns into a plain text bubble.
                        String[] result = bubbleImage.split("bb_");
                        bubbleId = Integer.valueOf(result[1]);
                    }
                    LogUtils.log("bubbleId:" + bubbleImage);
                    final BubblePropertyModel model = new BubblePropertyModel();
                    model.setBubbleId(bubbleId);
                    model.setText(imageModel.getContent().getContent().getText());
                    model.setBold(imageModel.getContent().getContent().getBlodSupport());
                    model.setUnderLine(imageModel.getContent().getContent().getUnderlineSupport());
                    model.setItalic(imageModel.getContent().getContent().getItalicSupport());
                    model.setFontName(imageModel.getContent().getContent().getFontName());
                    model.setGravity(imageModel.getContent().getContent().getTextAlignment());
                    model.setTextSize(imageModel.getContent().getContent().getFontSize());
                    model.setTextSizePer(imageModel.getContent().getContent().getFontSizePer());
                    model.setMultSpacing(imageModel.getContent().getContent().getMultSpacing());
                    model.setIndentation(imageModel.getContent().getContent().getIndentation());
                    model.setType(type);
                    // center and size are "a,b" strings: "120.5,300" gives x 120.5 and y 300, and
                    // the size string gives width then height in the same way.
                    String x = imageModel.getContent().getView().getCenter().split(",")[0];
                    String y = imageModel.getContent().getView().getCenter().split(",")[1];
                    model.setCenterX(Float.valueOf(x));
                    model.setCenterY(Float.valueOf(y));
                    // Rotation and scale are narrowed to float for the model.
                    model.setDegree((float) imageModel.getContent().getView().getRotation());
                    model.setScaling((float) imageModel.getContent().getView().getScale());
                    model.setWidth(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[0]));
                    model.setHeight(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[1]));
                    // Posting to the main looper keeps view creation on the UI thread while
                    // parsing stays on this one.
                    Handler handler = new Handler(Looper.getMainLooper());
                    final int finalBubbleId = bubbleId;
                    handler.post(new BubbleRunnable(this, finalBubbleId, model));
                }
                // Time bubble items copy text and styling but not size, spacing or indentation,
                // and add the date and time fields used to redraw the stamp.
                if (type.equals("time_bubble")) {
                    final ImageModel imageModel = JSON.parseObject(itemObj.toString(), ImageModel.class);
                    String bubbleImage = imageModel.getContent().getContent().getImage();
                    // The time bubble id follows "tb_"; as in the bubble branch, an image with no
                    // id gives id 0.
                    int bubbleId = 0;
                    if (!TextUtils.isEmpty(bubbleImage)) {
                        String[] result = bubbleImage.split("tb_");
                        if (result.length > 1) {
                            bubbleId = Integer.valueOf(result[1]);
                        }
                    }
                    LogUtils.log("bubbleId:" + bubbleImage);
                    final BubblePropertyModel model = new BubblePropertyModel();
                    model.setBubbleId(bubbleId);
                    model.setText(imageModel.getContent().getContent().getText());
                    model.setBold(imageModel.getContent().getContent().getBlodSupport());
                    model.setUnderLine(imageModel.getContent().getContent().getUnderlineSupport());
                    model.setItalic(imageModel.getContent().getContent().getItalicSupport());
                    model.setFontName(imageModel.getContent().getContent().getFontName());
                    model.setGravity(imageModel.getContent().getContent().getTextAlignment());
                    // time holds a date and a clock time separated by one space; the date splits
                    // on "-" into year, month and day, and the clock time splits on ":" into hour
                    // and minute, all kept as strings.
                    String time = imageModel.getContent().getContent().getTime();
                    String date = time.split(" ")[0];
                    String year = date.split("-")[0];
                    String month = date.split("-")[1];
                    String day = date.split("-")[2];
                    String hourMinute = time.split(" ")[1];
                    String hour = hourMinute.split(":")[0];
                    String minute = hourMinute.split(":")[1];
                    model.setYear(year);
                    model.setMonth(month);
                    model.setDay(day);
                    model.setHour(hour);
                    model.setMinute(minute);
                    model.setType(type);
                    String x = imageModel.getContent().getView().getCenter().split(",")[0];
                    String y = imageModel.getContent().getView().getCenter().split(",")[1];
                    model.setCenterX(Float.valueOf(x));
                    model.setCenterY(Float.valueOf(y));
                    model.setDegree((float) imageModel.getContent().getView().getRotation());
                    model.setScaling((float) imageModel.getContent().getView().getScale());
                    model.setWidth(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[0]));
                    model.setHeight(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[1]));
                    Handler handler = new Handler(Looper.getMainLooper());
                    final int finalBubbleId = bubbleId;
                    // TimeBubbleRunnable routes to applyTimeBubble, which draws the stamp from the
                    // model's date fields.
                    handler.post(new TimeBubbleRunnable(this, finalBubbleId, model));
                }
                // Form items become a TablePropertyModel; row and column also travel separately so
                // the editor can build the grid before applying the style.
                if (type.equals("form")) {
                    final TableModel tableModel = JSON.parseObject(itemObj.toString(), TableModel.class);
                    // content carries the grid (rows, columns, cell data, border and separator
                    // styles) and view carries the placement.
                    final TableModel.ContentBeanX.ContentBean contentBean = tableModel.getContent().getContent();
                    final TableModel.ContentBeanX.ViewBean viewBean = tableModel.getContent().getView();
                    final TablePropertyModel model = new TablePropertyModel();
                    int row = contentBean.getRow();
                    model.setRow(row);
                    int column = contentBean.getColumn();
                    model.setColumn(column);
                    model.setData(contentBean.getData());
                    model.setItemDataList(contentBean.getItemDataList());
                    model.setBorderLineStyle(contentBean.getBorderLineStyle());
                    model.setSeperatorLineStyle(contentBean.getSeperatorLineStyle());
                    model.setBorderLineColorStyle(contentBean.getBorderLineColorStyle());
                    model.setSeperatorLineColorStyle(contentBean.getSeperatorLineColorStyle());
                    String x = viewBean.getCenter().split(",")[0];
                    String y = viewBean.getCenter().split(",")[1];
                    model.setCenterX(Float.valueOf(x));
                    model.setCenterY(Float.valueOf(y));
                    // Table width and height are parsed as doubles, unlike the float sizes of the
                    // other branches.
                    model.setWidth(Double.valueOf(viewBean.getSize().split(",")[0]));
                    model.setHeight(Double.valueOf(viewBean.getSize().split(",")[1]));
                    model.setScaling(viewBean.getScale());
                    // Any positive rotation marks the table vertical; 0 or a negative value keeps
                    // it horizontal, and the angle itself is not stored.
                    model.setVertical(viewBean.getRotation() > 0);
                    Handler handler = new Handler(Looper.getMainLooper());
                    final int finalColumn = column;
                    final int finalRow = row;
                    handler.post(new TableRunnable(this, model, finalRow, finalColumn));
                }
                // Picture and material items share the same placement parsing and differ only in
                // which editor method their runnable calls.
                if (type.equals("picture")) {
                    final ImageModel imageModel = JSON.parseObject(itemObj.toString(), ImageModel.class);
                    final StickerPropertyModel model = new StickerPropertyModel();
                    // The image string is both stored on the model and used as the key whose
                    // prefix addStickerFromKey dispatches on, such as "qr_" or "bc_".
                    final String image = imageModel.getContent().getContent().getImage();
                    model.setImage(image);
                    String centerX = imageModel.getContent().getView().getCenter().split(",")[0];
                    String centerY = imageModel.getContent().getView().getCenter().split(",")[1];
                    model.setCenterX(Float.valueOf(centerX));
                    model.setCenterY(Float.valueOf(centerY));
                    model.setDegree((float) imageModel.getContent().getView().getRotation());
                    model.setScaling((float) imageModel.getContent().getView().getScale());
                    model.setWidth(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[0]));
                    model.setHeight(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[1]));
                    Handler handler = new Handler(Looper.getMainLooper());
                    // imageModel goes along so the runnable can read the image direction on the
                    // main thread.
                    handler.post(new PictureRunnable(this, model, image, imageModel));
                }
                if (type.equals("material")) {
                    final ImageModel imageModel = JSON.parseObject(itemObj.toString(), ImageModel.class);
                    final StickerPropertyModel model = new StickerPropertyModel();
                    // For material items the image string is the key into images.
                    final String image = imageModel.getContent().getContent().getImage();
                    model.setImage(image);
                    String centerX = imageModel.getContent().getView().getCenter().split(",")[0];
                    String centerY = imageModel.getContent().getView().getCenter().split(",")[1];
                    model.setCenterX(Float.valueOf(centerX));
                    model.setCenterY(Float.valueOf(centerY));
                    model.setDegree((float) imageModel.getContent().getView().getRotation());
                    model.setScaling((float) imageModel.getContent().getView().getScale());
                    model.setWidth(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[0]));
                    model.setHeight(Float.valueOf(imageModel.getContent().getView().getSize().split(",")[1]));
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new MaterialRunnable(this, model, image));
                }
            }
        }
    }
}
