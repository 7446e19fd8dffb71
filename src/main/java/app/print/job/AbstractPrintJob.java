/*
 * Shared base for print jobs that reads config through a host view and prepares each bitmap
 * according to the print mode and target size.
 */
package app.print.job;

import android.graphics.Bitmap;

import app.print.view.A4PrintConfigView;
import cn.lanlavo.international.modules.print.a4.m.A4PrintConfigModel;
import print.bitmap.PrintBitmapHelper;

public abstract class AbstractPrintJob implements PrintJob {
    private A4PrintConfigView host;

    private int printMode = -1;

    private int width = 12;
    private int height = 12;

    public AbstractPrintJob(A4PrintConfigView host) {
        this.host = host;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected A4PrintConfigModel getPrintConfig() {
        return host.getPrintConfig();
    }

    protected int getWidth() {
        return width;
    }

    protected int getHeight() {
        return height;
    }

    /**
     * The resource id is passed to the host's setPaperType.
     */
    protected void showMessage(int msg) {
        host.setPaperType(msg);
    }

    protected Bitmap prepareBitmap(Bitmap bitmap) {
        // Mode 3 returns the image unchanged and mode 1 fits it to an A4 page. Any other value,
        // including the default -1, scales it into A4 using width and height, which are 12 by 12
        // unless setSize was called.
        switch (printMode) {
            case 3:
                return bitmap;
            case 1:
                //将原图片裁剪处理
                return PrintBitmapHelper.fitBitmapToA4Page(bitmap);
        }
        //将传过来的图片放置到A4尺寸的图片中
        return PrintBitmapHelper.scaleToA4(bitmap, getWidth(), getHeight());
    }

}
