/*
 * Stores print page images as rows keyed by a name and an index, and reads them back through
 * LitePal's DataSupport. Listing loads only each page's size, index and name, in index order. The
 * image bytes are then fetched one row at a time by getBitmapByIndex or getByteByIndex, which use
 * the index and name set on the calling instance.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PrintDataModel extends BaseEntity {
    /**
     * The value -1 marks an unset index, and both per-index lookups return null while the index is
     * negative.
     */
    private int index = -1;
    private int height;
    private byte[] imageData;
    private String name;
    private int width;

    /**
     * Removes every row of this model and returns how many rows were deleted.
     */
    public static int deleteAll() {
        return DataSupport.deleteAll(PrintDataModel.class);
    }

    public static int deleteByName(String name) {
        // "name = null" never matched a row
        if (name == null) {
            return 0;
        }
        // LitePal takes the condition first and its arguments after it, all in one array.
        String[] arg = new String[2];
        arg[0] = "name = ?";
        arg[1] = name;
        return DataSupport.deleteAll(PrintDataModel.class, arg);
    }

    /**
     * The select list leaves out imageData, so the returned models carry null bytes; a null name
     * is passed as the text "null".
     */
    public static List<PrintDataModel> getPrintListWidthImageData(String name) {
        List<PrintDataModel> printDataModelList = DataSupport.
                select("height", "index", "width", "name")
                .where("name = ?", String.valueOf(name))
                .order("index asc")
                .find(PrintDataModel.class);
        return printDataModelList;
    }

    public Bitmap getBitmapByIndex() {
        if (index < 0) {
            return null;
        }
        PrintDataModel printDataModel = DataSupport.
                select("imageData")
                .where("index = ? and name = ?", String.valueOf(index), String.valueOf(name))
                .findFirst(PrintDataModel.class);
        if (printDataModel != null && printDataModel.imageData != null) {
            // BitmapFactory returns null for bytes it cannot decode, so a null result can also
            // come from this call.
            return BitmapFactory.decodeByteArray(printDataModel.imageData, 0, printDataModel.imageData.length);
        }
        return null;
    }

    public byte[] getByteByIndex() {
        if (index < 0) {
            return null;
        }
        PrintDataModel printDataModel = DataSupport.
                select("imageData")
                .where("index = ? and name = ?", String.valueOf(index), String.valueOf(name))
                .findFirst(PrintDataModel.class);
        // When no row matches, the result is null, the same as for an unset index.
        if (printDataModel == null) {
            return null;
        }
        return printDataModel.imageData;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
