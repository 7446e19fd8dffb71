/*
 * Keeps one LitePal row per study image, holding metadata and the paths of the image variants
 * written as JPEG or PNG files under the temp image directory. Each save method first writes its
 * bitmaps to new temp files named from random UUIDs, stores their paths in the fields, and ends
 * with save(). The static queries pick rows by origin (local or network) and type, always ordered
 * by imageIndex and then timeStamp. The delete methods remove the files a row points to before
 * removing the row. doUpdatePrintBitmap renders the processed image onto a fixed-width label
 * canvas for printing.
 */
package cn.lanlavo.international.modules.study.m;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import device.DeviceManager;

import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

import com.google.gson.reflect.TypeToken;

import bitmap.process.BitmapUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import printer.PrintSupport;

import org.litepal.crud.DataSupport;

public class StudyImageDBModel extends BaseEntity2 {



    /**
     * Deletes depth first, so a directory's children go before the directory itself. The directory
     * delete sits inside the non-empty branch, so an empty directory, or one whose listing returns
     * null, is left on disk.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files != null && files.length >= 1) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        } else {
            if (file.exists()) {
                //删除文件
                file.delete();
            }
        }

    }

    /**
     * Deletes one file by path and does not recurse. Returns false for a null or empty path or a
     * missing file; otherwise returns the result of File.delete.
     */
    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 图片来自于图片从网络
     */
    public static final int IMAGE_FROM_NET = 1;
    public static final int IMAGE_FROM_LOCAL = 0;
    /**
     * 普通类型图片
     */
    public final static int IMAGE_TYPE_DEFAULT = 0;
    public final static int IMAGE_TYPE_MORE_ANSWER = 1;
    /**
     * 定制作业的图片类型
     */
    public final static int IMAGE_TYPE_CUSTOMIZE = 2;
    public final static int IMAGE_TYPE_MULTI_FROM_NET = 3;
    /**
     * Shares the value 2 with IMAGE_TYPE_CUSTOMIZE, so the imageType column cannot tell these two
     * kinds of row apart.
     */
    public final static int IMAGE_TYPE_SINGLE = 2;


    /**
     * Used as the front of the generated names passed to FileUtils.saveTempJpeg, followed by a
     * random UUID.
     */
    public final static String FILE_PREFIX = ".temp";
    public static final int STUDY_MULTI_MODE_LIMITED = 9;
    public static final String TEMP_LIST_KEY = "StudyImageDBModelList";


    /**
     * @param width  取到的宽度
     * @param height 取到的高度
     * @return 返回点的x，y轴距离转换成厘米的大小
     */
    public static float px2CM(float width, float height) {
        // Rounds both values to ints and passes them height first, width second; the millimetre
        // conversion itself happens inside DeviceManager.
        return DeviceManager.getInstance().getLengthMm(Math.round(height), Math.round(width));
    }

    public static float getExtraPaperLengthCM() {
        return DeviceManager.getInstance().getPaperLength();
    }

    /**
     * Returns every local row of any type, sorted by imageIndex; rows with the same index are
     * sorted by insertion time.
     */
    public static List<StudyImageDBModel> getList() {
        return DataSupport.select("*").where("imageFrom = ?", String.valueOf(IMAGE_FROM_LOCAL))
                .order("imageIndex asc,timeStamp asc").find(StudyImageDBModel.class);
    }

    /**
     * Same ordering as getList, but only rows marked as coming from the network.
     */
    public static List<StudyImageDBModel> getNetList() {
        return DataSupport.select("*").where("imageFrom = ?", String.valueOf(IMAGE_FROM_NET))
                .order("imageIndex asc,timeStamp asc").find(StudyImageDBModel.class);
    }


    /**
     * A null or empty list does nothing; for each model, doDelete removes its files and then its
     * row.
     */
    public static void deleteList(List<StudyImageDBModel> listStudyImageDBModel) {
        if (listStudyImageDBModel == null || listStudyImageDBModel.size() < 1) {
            return;
        }
        for (int i = 0; i < listStudyImageDBModel.size(); i++) {
            listStudyImageDBModel.get(i).doDelete();
        }
    }


    /**
     * Selects the same rows that getCount counts: default type and local origin.
     */
    public static List<StudyImageDBModel> getListDefault() {
        return DataSupport.select("*").where("imageType = ? and imageFrom = ?", String.valueOf(IMAGE_TYPE_DEFAULT),
                String.valueOf(IMAGE_FROM_LOCAL)).order("imageIndex asc,timeStamp asc").find(StudyImageDBModel.class);
    }

    public static List<StudyImageDBModel> getSingleList() {
        // Only a custom row with the single temp index is picked, limited to one.
        // doSaveSingleTempImage gives that row index 100000.
        return DataSupport.select("*").order("imageIndex desc,timeStamp asc").where("imageType = ? and imageIndex = ?", String.valueOf(IMAGE_TYPE_CUSTOMIZE), String.valueOf(100000)).limit(1).find(StudyImageDBModel.class);
    }


    /**
     * Custom, net and more-answer rows are excluded, which is why doSaveCustomizeImage's index
     * only counts plain local images.
     */
    public static int getCount() {
        return DataSupport.where("imageType = ? and imageFrom = ?", String.valueOf(StudyImageDBModel.IMAGE_TYPE_DEFAULT),
                String.valueOf(StudyImageDBModel.IMAGE_FROM_LOCAL)).count(StudyImageDBModel.class);
    }


    /**
     * Removes each network row together with the files it points to; local rows are kept.
     */
    public static void doDeleteFromNet() {
        deleteList(getNetList());

    }

    /**
     * Clears the whole temp image directory recursively before wiping the table, so files that no
     * row points to are removed as well. It returns true whatever the file deletions report.
     */
    public static boolean doDeleteAll() {
        String path = FileUtils.getTempImageDir();
        deleteFile(new File(path));
        DataSupport.deleteAll(StudyImageDBModel.class);
        return true;
    }

    /**
     * Files come first because the paths are read from this object; a null or empty path is
     * skipped by the string overload. Returns true only if LitePal removed at least one row.
     */
    public boolean doDelete() {
        StudyImageDBModel.deleteFile(this.getImageDataOriginPath());
        StudyImageDBModel.deleteFile(this.getImageDataProcessPath());
        StudyImageDBModel.deleteFile(this.getImageDataPrintPath());
        StudyImageDBModel.deleteFile(this.getImagePathForPreview());
        return this.delete() > 0;
    }

    public boolean doSave(Bitmap bitmapOrg, Bitmap bitmapAfterProcess) {
        return doSave(bitmapOrg, bitmapAfterProcess, -1);
    }

    /**
     * Saves the original and processed bitmaps as a new row whose index is derived from the total
     * row count of every type. Returns false without writing anything if either bitmap is null or
     * recycled.
     */
    public boolean doSave(Bitmap bitmapOrg, Bitmap bitmapAfterProcess, int imageIndexOld) {
        if (bitmapOrg == null || bitmapOrg.isRecycled() || bitmapAfterProcess == null || bitmapAfterProcess.isRecycled()) {
            return false;
        }
        // Worked cases with 5 rows stored: the default imageIndexOld of -1 gives 0 and then 5;
        // imageIndexOld 2 gives 3 and then 8; imageIndexOld -5 gives -4, which is below -1, so the
        // index becomes 6.
        int imageIndex = imageIndexOld + 1;
        int count = DataSupport.count(StudyImageDBModel.class);
        if (imageIndex < -1) {
            imageIndex = count + 1;
        } else {
            imageIndex = count + imageIndex;
        }
        // Height comes from the original bitmap but width from the processed one, so the two
        // describe different bitmaps when their sizes differ.
        this.setHeight(bitmapOrg.getHeight());
        this.setWidth(bitmapAfterProcess.getWidth());
        this.setTimeStamp(System.currentTimeMillis());
        this.setImageIndex(imageIndex);
        this.setImageId(UUID.randomUUID().toString());

        // The pixel count from BitmapUtils for the current device series is kept in the scale
        // field.
        int textSuitablePrint = BitmapUtils.countPixels(bitmapAfterProcess, DeviceManager.getInstance().getDevSeries());

        LogUtils.debug("textSuitablePrint:" + textSuitablePrint);

        this.setScale(textSuitablePrint);


        // 保存原始bitmap
        this.imageDataOriginPath = FileUtils.saveTempJpeg(bitmapOrg, FILE_PREFIX + UUID.randomUUID().toString(), true);
        // 保存处理后bitmap
        this.imageDataProcessPath = FileUtils.saveTempJpeg(bitmapAfterProcess, FILE_PREFIX + UUID.randomUUID().toString(), true);

        // Both JPEG files are already on disk at this point, so a failed insert leaves them behind
        // without a row.
        return this.save();
    }

    /**
     * imageIndexOld is not read here, so the row keeps whatever imageIndex was set beforehand.
     * Size comes from the processed bitmap only.
     */
    public boolean doSaveScan(Bitmap originBitmap, Bitmap bitmapAfterProcess, Bitmap eraserBitmap, int imageIndexOld) {
        if (originBitmap == null || originBitmap.isRecycled() || bitmapAfterProcess == null || bitmapAfterProcess.isRecycled()) {
            return false;
        }
        this.setHeight(bitmapAfterProcess.getHeight());
        this.setWidth(bitmapAfterProcess.getWidth());
        this.setTimeStamp(System.currentTimeMillis());
        this.setImageId(UUID.randomUUID().toString());

        // The original keeps the FILE_PREFIX naming, while the processed file gets a UUID plus
        // ".jpg" name instead.
        this.imageDataOriginPath = FileUtils.saveTempJpeg(originBitmap, FILE_PREFIX + UUID.randomUUID().toString(), true);
        // 保存处理后bitmap
        this.imageDataProcessPath = FileUtils.saveTempJpeg(bitmapAfterProcess, UUID.randomUUID().toString() + ".jpg", true);
        // 保存擦除区域bitmap
        if (eraserBitmap != null) {
            // The eraser mask is written as PNG only when given; otherwise imageDataEraserPath
            // keeps its earlier value.
            this.imageDataEraserPath = FileUtils.saveTempImage(eraserBitmap, UUID.randomUUID().toString() + ".png", true, Bitmap.CompressFormat.PNG);
        }

        return this.save();
    }


    /**
     * Same as the four-argument doSaveScan without an eraser image; imageIndexOld is again
     * ignored.
     */
    public boolean doSaveScan(Bitmap originBitmap, Bitmap bitmapAfterProcess, int imageIndexOld) {
        if (originBitmap == null || originBitmap.isRecycled() || bitmapAfterProcess == null || bitmapAfterProcess.isRecycled()) {
            return false;
        }
        this.setHeight(bitmapAfterProcess.getHeight());
        this.setWidth(bitmapAfterProcess.getWidth());
        this.setTimeStamp(System.currentTimeMillis());
        this.setImageId(UUID.randomUUID().toString());

        this.imageDataOriginPath = FileUtils.saveTempJpeg(originBitmap, FILE_PREFIX + UUID.randomUUID().toString(), true);
        // 保存处理后bitmap
        this.imageDataProcessPath = FileUtils.saveTempJpeg(bitmapAfterProcess, UUID.randomUUID().toString() + ".jpg", true);

        return this.save();
    }

    /**
     * Only changes the in-memory fields and writes the new file; nothing is persisted and the
     * previous processed file stays on disk, so the caller must save or update the row itself.
     */
    public void doSaveScanProcessed(Bitmap bitmapAfterProcess) {
        if (bitmapAfterProcess == null || bitmapAfterProcess.isRecycled()) {
            return;
        }
        this.setHeight(bitmapAfterProcess.getHeight());
        this.setWidth(bitmapAfterProcess.getWidth());
        this.setTimeStamp(System.currentTimeMillis());
        // 保存处理后bitmap
        this.imageDataProcessPath = FileUtils.saveTempJpeg(bitmapAfterProcess, UUID.randomUUID().toString() + ".jpg", true);

        return;
    }


    /**
     * Replaces the preview file and timestamp in memory without touching the database; a null or
     * recycled bitmap leaves the old preview in place.
     */
    public void doSavePreviewPath(Bitmap bitmapForPreview) {
        if (bitmapForPreview == null || bitmapForPreview.isRecycled()) {
            return;
        }
        if (!TextUtils.isEmpty(imagePathForPreview)) {
            StudyImageDBModel.deleteFile(new File(imagePathForPreview));
        }

        // The preview is saved with the colour flag false, unlike the other saves here.
        this.setTimeStamp(System.currentTimeMillis());
        // 保存处理后bitmap
        this.imagePathForPreview = FileUtils.saveTempJpeg(bitmapForPreview, FILE_PREFIX + UUID.randomUUID().toString(), false);

        return;
    }

    /**
     * 保存二次会话图片
     */
    public boolean doSaveSecondImage(Bitmap originBitmap, int imageIndex, int imageSize) {
        // The imageSize argument ends up in imageSecondIndex, not in secondImageSize.
        if (originBitmap == null || originBitmap.isRecycled()) {
            return false;
        }

        this.setHeight(originBitmap.getHeight());
        this.setWidth(originBitmap.getWidth());
        this.setTimeStamp(System.currentTimeMillis());

        DataSupport.count(StudyImageDBModel.class);
        this.setImageIndex(imageIndex);
        // Rows saved here are marked as network images of the more-answer type, so getNetList,
        // doDeleteFromNet and getAnswerCount all include them.
        this.setImageSecondIndex(imageSize);
        this.setImageId(UUID.randomUUID().toString());
        this.setImageFrom(IMAGE_FROM_NET);
        this.setImageType(IMAGE_TYPE_MORE_ANSWER);

        this.imageDataOriginPath = FileUtils.saveTempJpeg(originBitmap, FILE_PREFIX + UUID.randomUUID().toString(),
                true);

        // 二次会话保存处理后图
        this.imageDataProcessPath = this.imageDataOriginPath;

        // Processed and origin paths name the same file, so in doDelete the second delete of that
        // path finds nothing and returns false.
        return this.save();
    }

    /**
     * 保存任务里的图片
     */
    public boolean doSaveFromNet(Bitmap bitmap, int index) {
        return doSaveFromNet(bitmap, index, true);
    }

    /**
     * isColor is only forwarded to saveTempJpeg and is not stored in the isColor field.
     */
    public boolean doSaveFromNet(Bitmap originBitmap, int index, boolean isColor) {
        if (originBitmap == null || originBitmap.isRecycled()) {
            return false;
        }

        this.setHeight(originBitmap.getHeight());
        this.setWidth(originBitmap.getWidth());
        this.setTimeStamp(System.currentTimeMillis());

        DataSupport.count(StudyImageDBModel.class);
        this.setImageFrom(IMAGE_FROM_NET);
        this.setImageIndex(index);
        this.setImageId(UUID.randomUUID().toString());

        // 来自网络的图片,原图跟返回图一样
        this.imageDataOriginPath = this.imageDataProcessPath = FileUtils.saveTempJpeg(originBitmap, FILE_PREFIX + UUID.randomUUID().toString(),
                isColor);


        // Runs before save() so that the print path and print size it sets are stored in the same
        // insert; attrJson must therefore be set before this call.
        if (!TextUtils.isEmpty(attrJson)) {
            doUpdatePrintBitmap(attrJson);
        }

        return this.save();
    }


    /**
     * 保存定制作业
     */
    public boolean doSaveCustomizeImage(Bitmap originBitmap, String imageCustomizeName, boolean isColor) {
        // The previous image with this name and its files are deleted before the bitmap is
        // checked, so an invalid bitmap still removes the old image and returns false.
        StudyImageDBModel model = getCustomImage(imageCustomizeName);
        if (model != null) {
            model.doDelete();
        }
        if (originBitmap == null || originBitmap.isRecycled()) {
            return false;
        }

        this.setHeight(originBitmap.getHeight());
        this.setWidth(originBitmap.getWidth());
        this.setTimeStamp(System.currentTimeMillis());

        // With 3 plain local images stored, the custom image gets index 4; custom rows are not
        // part of that count.
        this.setImageIndex(getCount() + 1);
        this.setImageId(UUID.randomUUID().toString());
        this.setImageType(IMAGE_TYPE_CUSTOMIZE);
        this.setImageCustomizeName(imageCustomizeName);

        // 原图跟返回图一样
        this.imageDataOriginPath = this.imageDataProcessPath = FileUtils.saveTempJpeg(originBitmap, FILE_PREFIX + UUID.randomUUID().toString(),
                isColor);
        return this.save();
    }

    /**
     * At most one single temp image is kept: the earlier one is deleted first, even when the new
     * bitmap is invalid.
     */
    public boolean doSaveSingleTempImage(Bitmap bitmap) {
        deleteList(getSingleList());
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        this.setHeight(bitmap.getHeight());
        this.setWidth(bitmap.getWidth());
        this.setTimeStamp(System.currentTimeMillis());

        // The fixed index 100000 is what getSingleList filters on; because the type is
        // IMAGE_TYPE_CUSTOMIZE, getCustomImages also returns this row.
        this.setImageIndex(100000);
        this.setImageId(UUID.randomUUID().toString());
        this.setImageType(IMAGE_TYPE_CUSTOMIZE);

        // 原图跟返回图一样
        this.imageDataOriginPath = this.imageDataProcessPath = FileUtils.saveTempJpeg(bitmap, FILE_PREFIX + UUID.randomUUID().toString(),
                true);
        return this.save();
    }

    /**
     * Returns the first match or null. A null name becomes the text "null" through String.valueOf
     * and only matches rows holding that text.
     */
    public static StudyImageDBModel getCustomImage(String imageCustomizeName) {
        return DataSupport.select("*").where("imageType = ? and imageCustomizeName = ?", String.valueOf(IMAGE_TYPE_CUSTOMIZE),
                String.valueOf(imageCustomizeName)).order("imageIndex asc,timeStamp asc").findFirst(StudyImageDBModel.class);

    }

    public static List<StudyImageDBModel> getCustomImages() {
        return DataSupport.select("*").where("imageType = ?", String.valueOf(IMAGE_TYPE_CUSTOMIZE))
                .order("imageIndex asc,timeStamp asc").find(StudyImageDBModel.class);

    }

    /**
     * Only a subset of the fields is shown, plus LitePal's row id from getBaseObjId.
     */
    @Override
    public String toString() {
        return "StudyImageDBModel{" +
                "imageDataOriginPath='" + imageDataOriginPath + '\'' +
                ", imageDataProcessPath='" + imageDataProcessPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", uploaded=" + uploaded +
                ", imageIndex=" + imageIndex +
                ", isDeleted=" + isDeleted +
                ", timeStamp=" + timeStamp +
                ", isSelected=" + isSelected +
                ", baseObjId=" + getBaseObjId() +
                '}';
    }

    /**
     * Counts more-answer rows of either origin.
     */
    public static int getAnswerCount() {
        return DataSupport.where("imageType = ?", String.valueOf(IMAGE_TYPE_MORE_ANSWER)).count(StudyImageDBModel.class);
    }

    /**
     * Both paths must be non-null, since new File would throw on null. Missing files return false
     * before any space check.
     */
    public boolean doUpdate() {
        File imageFileOrg = new File(this.getImageDataOriginPath());
        File fileAfterProcess = new File(this.getImageDataProcessPath());
        if (!imageFileOrg.exists() || !fileAfterProcess.exists()) {
            return false;
        }
        // Needs free space for the combined size of both files; true only if the row with this
        // object's id was actually changed.
        if (FileUtils.hasEnoughSpace(imageFileOrg.length() + fileAfterProcess.length())) {
            int count = this.update(getBaseObjId());
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a path, not bytes: the processed path of the row findLast picks, or null when the
     * table is empty.
     */
    public static String getLastImageByte() {
        StudyImageDBModel studyImageDBModel = DataSupport.findLast(StudyImageDBModel.class);
        return studyImageDBModel == null ? null : studyImageDBModel.getImageDataProcessPath();
    }


    /**
     * LitePal updates the rows whose imageId matches, or inserts this object as a new row when
     * none matches.
     */
    public void doUpdateById() {
        this.saveOrUpdate("imageId = ?", this.getImageId());

    }

    /**
     * Used both as the label canvas width in pixels and as the factor that turns the sticker
     * centre X into pixels.
     */
    private static final int LABEL_HEIGHT = 1000;

    /**
     * The JSON is converted into sticker properties by StickerPropertyModel before the bitmap is
     * built.
     */
    public void doUpdatePrintBitmap(String attrJson) {
        StickerPropertyModel stickerProperty = StickerPropertyModel.studyProperty2StickProperty(attrJson);
        doUpdatePrintBitmap(stickerProperty);
    }

    /**
     * 根据贴纸属性缩放、旋转并平移图片，生成打印用图片
     *
     * @param stickModel 贴纸属性
     */
    public void doUpdatePrintBitmap(StickerPropertyModel stickModel) {
        // The print file and print size are only set in memory here; callers such as doSaveFromNet
        // persist them afterwards.
        if (!PrintSupport.isSupported() || stickModel == null) {
            //不允许打印，stickModel不存在
            return;
        }
        // The previous print file is deleted before any size check, while imageDataPrintPath keeps
        // its old value until the final line.
        deleteFile(imageDataPrintPath);
        float scaling = stickModel.getScaling();
        // Sticker height acts as a width-to-height ratio: a sticker width of 1 gives 1000 pixels,
        // and a height of 2 then gives 500 pixels.
        int targetWidth = (int) (1000 * stickModel.getWidth());
        int targetHeight = (int) (targetWidth / stickModel.getHeight());
        if (targetWidth <= 0 || targetHeight <= 0) {
            return;
        }
        // Reads the processed file, not the original, so print output follows the processed image.
        Bitmap bitmapSrc = BitmapUtils.decodeSampled(getImageDataProcessPath());

        if (bitmapSrc == null) {//不存在图片，不允许打印
            return;
        }


        // Forces the decoded image to exactly the target size, ignoring its own aspect ratio.
        bitmapSrc = Bitmap.createScaledBitmap(bitmapSrc, targetWidth, targetHeight, true);

        int bmp_width = bitmapSrc.getWidth();
        int bmp_height = bitmapSrc.getHeight();

        // The sticker angle is converted with Math.toDegrees, so it is treated as radians.
        float degrees = (float) Math.toDegrees(stickModel.getDegree());

        Matrix matrix = new Matrix();
        // Rotation is about the bitmap centre, and the scale after it is about the origin, so the
        // centre ends up at half the scaled width and height.
        matrix.postRotate(degrees, bmp_width >> 1, bmp_height >> 1);
        matrix.postScale(scaling, scaling);

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // Maps the corners (0,0) and (width,height) through the affine part of the matrix; their
        // midpoint is where the bitmap centre lands after rotation and scaling.
        float x0 = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        float y0 = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];

        float x1 = matrixValues[0] * bitmapSrc.getWidth() + matrixValues[1] * bitmapSrc.getHeight() + matrixValues[2];
        float y1 = matrixValues[3] * bitmapSrc.getWidth() + matrixValues[4] * bitmapSrc.getHeight() + matrixValues[5];

        LogUtils.info("model.getCenterX():" + stickModel.getCenterX());
        LogUtils.info("model.getCenterY():" + stickModel.getCenterY());
        // For a 1000 by 500 bitmap at scaling 0.5, the midpoint is (250,125) at any rotation
        // angle.
        float targetX = (x0 + x1) / 2;
        LogUtils.info("nowX:" + targetX);
        float targetY = (y0 + y1) / 2;
        LogUtils.info("nowY:" + targetY);
        // Sticker centre Y is again a ratio: centre X 0.5 gives translateX 500, and centre Y 2
        // gives translateY 250.
        float translateX = stickModel.getCenterX() * LABEL_HEIGHT;

        float translateY = translateX / stickModel.getCenterY();
        //translate图案
        matrix.postTranslate(translateX - targetX, translateY - targetY);
        // Canvas height reaches the bottom edge of the scaled, unrotated image: 250 + 500 × 0.5 /
        // 2 = 375. Bitmap.createBitmap throws if this comes out zero or negative.
        int h = (int) (translateY + bmp_height * scaling / 2);
        Bitmap temp = Bitmap.createBitmap(LABEL_HEIGHT, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The white fill is the background for every area the transformed image does not cover.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmapSrc, matrix, paint);
        // The scaled source is recycled only after drawing; from here on only the label bitmap is
        // used.
        bitmapSrc.recycle();
        bitmapSrc = temp;
        String imgPrintFilePath = FILE_PREFIX + UUID.randomUUID().toString();
        // Print size records the label canvas, whose width is always LABEL_HEIGHT.
        this.setPrintWidth(bitmapSrc.getWidth());
        this.setPrintHeight(bitmapSrc.getHeight());
        this.imageDataPrintPath = FileUtils.saveTempJpeg(bitmapSrc, imgPrintFilePath, true);
    }

    /**
     * In-memory print bytes, set through doUpdatePrintData or setPrintData.
     */
    private byte[] printData;

    public void doUpdatePrintData(byte[] bytes) {
        printData = bytes;
        // Writes this object's values to every row that shares its timeStamp, so rows saved in the
        // same millisecond are all changed; the row count is only logged.
        int update = this.updateAll("timeStamp = ?",String.valueOf(this.timeStamp));

        LogUtils.debug("update : " +update);
    }

    public byte[] getPrintData() {
        return printData;
    }

    public void setPrintData(byte[] printData) {
        this.printData = printData;
    }

    /**
     * 修改bitmap，删除原来保存的图片，然后保存新图片
     */
    public void doUpdateProcessedBitmap(Bitmap bitmap) {
        // Recycled bitmaps are not checked here, unlike the other save methods.
        if (bitmap == null) return;

        // Both old files are deleted; if origin and processed name the same file, the second call
        // simply returns false.
        deleteFile(getImageDataOriginPath());
        deleteFile(getImageDataProcessPath());
        setWidth(bitmap.getWidth());
        setHeight(bitmap.getHeight());

        this.imageDataOriginPath = FileUtils.saveTempJpeg(bitmap, FILE_PREFIX + UUID.randomUUID().toString(), true);
        // Nothing is persisted and the timestamp is unchanged; the caller must save the row.
        this.imageDataProcessPath = this.imageDataOriginPath;
    }

    /**
     * Unlike doSaveScanProcessed, this deletes the old processed file and persists the change via
     * doUpdateById.
     */
    public void doUpdateScanProcessed(Bitmap bitmapAfterProcess) {
        if (bitmapAfterProcess == null || bitmapAfterProcess.isRecycled()) {
            return;
        }
        // The processed path must be non-null here, because new File throws on null.
        StudyImageDBModel.deleteFile(new File(this.getImageDataProcessPath()));
        this.setHeight(bitmapAfterProcess.getHeight());
        this.setWidth(bitmapAfterProcess.getWidth());
        this.setTimeStamp(System.currentTimeMillis());
        // 保存处理后bitmap
        this.imageDataProcessPath = FileUtils.saveTempJpeg(bitmapAfterProcess, UUID.randomUUID().toString() + ".jpg", true);

        // Matched by imageId, so an object whose imageId is not yet stored is inserted as a new
        // row.
        this.doUpdateById();

        return;
    }

    /**
     * Sticker attributes as JSON; doSaveFromNet turns them into a print bitmap when they are set.
     */
    private String attrJson;

    public String getAttrJson() {
        return attrJson;
    }

    public void setAttrJson(String attrJson) {
        LogUtils.debug("ViewBean:" + attrJson);
        this.attrJson = attrJson;
    }




    private boolean uploaded = false;

    private boolean isDeleted = false;

    private boolean isSelected = false;

    /**
     * Sort key for every list query here; ties are broken by timeStamp.
     */
    private int imageIndex;

    private String imageId;

    private String objKey;

    private String originImageObjKey;

    private String ocrResult;

    private String eraserImageObjKey;

    public String imageCustomizeName;

    private long timeStamp;

    private int width;
    private int height;

    /**
     * JSON text that getCropPoint parses into a Point array.
     */
    private String points;
    private String originPoints;

    /**
     * The list and count queries filter on this field together with imageFrom.
     */
    private int imageType = IMAGE_TYPE_DEFAULT;

    /**
     * 数据来自本地 或 来自网络
     */
    private int imageFrom = IMAGE_FROM_LOCAL;

    /**
     * 是否有更多的答案
     */
    private boolean hasMoreAnswer = false;

    /**
     * 更多的答案数量
     */
    private int secondImageSize = 0;

    /**
     * 如果是多副图片，保存另外副的坐标
     */
    private int imageSecondIndex;

    private Uri imageUri;

    /**
     * 原始保存的图片Path
     */
    private String imageDataOriginPath;
    /**
     * 处理过的图片PATH
     */
    private String imageDataProcessPath;
    /** 擦除区域图片存储路径 */
    private String imageDataEraserPath;

    /**
     * 打印的图片Path
     */
    private String imageDataPrintPath;

    /**
     * 打印用Bitmap方向
     */
    private int direction;

    /**
     * 打印用BItmap倍数
     */
    private int scale = 1;

    /**
     * 旋转角度
     */
    private int rotation = 0;

    /**
     * 图片预览路径
     */
    private String imagePathForPreview;

    private int printWidth;
    private int printHeight;

    /**
     * Kept apart from the colour flag that doSaveFromNet and doSaveCustomizeImage pass to the JPEG
     * writer.
     */
    private boolean isColor = false;

    /**
     * Defaults to 50, the same default as contract; detail defaults to 100.
     */
    private float bright = 50f; // 亮度

    private float contract = 50f;//对比度

    private float detail = 100f; //细节

    /**
     * New rows start with this filter name until setScanFilterName changes it.
     */
    private String scanFilterName = "BLACKWHITEMODE";

    public int getImageFrom() {
        return imageFrom;
    }

    /**
     * Stays at -1 until setStudyContentId is called.
     */
    private long studyContentId = -1;

    public float getBright() {
        return bright;
    }

    public void setBright(float bright) {
        this.bright = bright;
    }

    public float getContract() {
        return contract;
    }

    public void setContract(float contract) {
        this.contract = contract;
    }

    public boolean isColor() {
        return isColor;
    }

    public void setColor(boolean color) {
        isColor = color;
    }

    public String getImagePathForPreview() {
        return imagePathForPreview;
    }

    public void setImagePathForPreview(String imagePathForPreview) {
        this.imagePathForPreview = imagePathForPreview;
    }

    public void setImageFrom(int imageFrom) {
        this.imageFrom = imageFrom;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public long getStudyContentId() {
        return studyContentId;
    }

    public void setStudyContentId(long studyContentId) {
        this.studyContentId = studyContentId;
    }




    public String getImageCustomizeName() {
        return imageCustomizeName;
    }

    public void setImageCustomizeName(String imageCustomizeName) {
        this.imageCustomizeName = imageCustomizeName;
    }

    /**
     * Uses a Gson TypeToken for Point[] so that JsonUtils can rebuild the array from the points
     * JSON.
     */
    public Point[] getCropPoint() {
        Type listType = new TypeToken<Point[]>() {
        }.getType();
        return JsonUtils.fromJsonType(points, listType);
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getOriginPoints() {
        return originPoints;
    }

    public void setOriginPoints(String originPoints) {
        this.originPoints = originPoints;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getImageType() {
        return imageType;
    }

    public boolean isHasMoreAnswer() {
        return hasMoreAnswer;
    }

    public int getSecondImageSize() {
        return secondImageSize;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getImageSecondIndex() {
        return imageSecondIndex;
    }

    public void setImageSecondIndex(int imageSecondIndex) {
        this.imageSecondIndex = imageSecondIndex;
    }

    public void setHasMoreAnswer(boolean hasMoreAnswer) {
        this.hasMoreAnswer = hasMoreAnswer;
    }

    public void setSecondImageSize(int secondImageSize) {
        this.secondImageSize = secondImageSize;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public String getOriginImageObjKey() {
        return originImageObjKey;
    }

    public String getEraserImageObjKey() {
        return eraserImageObjKey;
    }

    public void setEraserImageObjKey(String eraserImageObjKey) {
        this.eraserImageObjKey = eraserImageObjKey;
    }

    public void setOriginImageObjKey(String originImageObjKey) {
        this.originImageObjKey = originImageObjKey;
    }

    public void setOcrResult(String ocrResult) {
        this.ocrResult = ocrResult;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageDataOriginPath() {
        return imageDataOriginPath;
    }

    public void setImageDataOriginPath(String imageDataOriginPath) {
        this.imageDataOriginPath = imageDataOriginPath;
    }

    public String getImageDataProcessPath() {
        return imageDataProcessPath;
    }

    public String getImageDataEraserPath() {
        return imageDataEraserPath;
    }

    public void setImageDataEraserPath(String imageDataEraserPath) {
        this.imageDataEraserPath = imageDataEraserPath;
    }

    public void setImageDataProcessPath(String imageDataProcessPath) {
        this.imageDataProcessPath = imageDataProcessPath;
    }

    public String getImageDataPrintPath() {
        return imageDataPrintPath;
    }

    public void setImageDataPrintPath(String imageDataPrintPath) {
        this.imageDataPrintPath = imageDataPrintPath;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public void setPrintWidth(int printWidth) {
        this.printWidth = printWidth;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public void setPrintHeight(int printHeight) {
        this.printHeight = printHeight;
    }

    public float getDetail() {
        return detail;
    }

    public void setDetail(float detail) {
        this.detail = detail;
    }

    public String getScanFilterName() {
        return scanFilterName;
    }

    public void setScanFilterName(String scanFilterName) {
        this.scanFilterName = scanFilterName;
    }

    /**
     * Maps direction 1, 2 and 3 to 90, 180 and 270 degrees; any other value, including the default
     * 0, gives 0.
     */
    public int getRotationByDirection() {
        switch (direction) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Never returns null: a missing result comes back as an empty string.
     */
    public String getOcrResult() {
        String ocrResult = this.ocrResult;
        return ocrResult == null ? "" : ocrResult;
    }
}
