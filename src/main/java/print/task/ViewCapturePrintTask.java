/*
 * Prints a View as a series of horizontal slices. dispatchPrint works out the scale, slice height,
 * slice count and one shared output bitmap. It then hands this task to
 * PrinterApi.saveBitmapsDefault as the BitmapCallback, which calls loadBitmap for each index to
 * redraw that bitmap with the matching strip of the view. Load errors and page loads are passed on
 * to the model's CaptureCallback.
 */
package print.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import app.callback4.CaptureCallback;
import app.log.LogUtil;
import app.printer4.PrinterServiceProxy;
import client.PrinterApi;
import image.BitmapCallback;
import cn.lanlavo.international.lib_printer.print.model.PartitionCapturePrintConfigModel;
import config.PrintConfig;

public abstract class ViewCapturePrintTask<T extends View> extends PrintTask<PartitionCapturePrintConfigModel> implements BitmapCallback {

    protected T view;
    private int sliceIndex = -1;
    private int lastSliceHeight = -1;
    private float scale;
    private int sliceHeight;
    private Bitmap bitmap;

    public ViewCapturePrintTask(PartitionCapturePrintConfigModel model, T view) {
        super(model);
        this.view = view;
    }

    @Override
    public void onError(Exception exception) {
        CaptureCallback callback = model.getCallback();
        if (callback != null) {
            callback.onCaptureError(exception.getMessage());
        }
    }

    @Override
    public void onLoaded(String mId, int dataPage) {
        CaptureCallback callback = model.getCallback();
        if (callback != null) {
            callback.onLoaded(mId, dataPage);
        }
    }

    /**
     * The same bitmap is redrawn and returned for each index; for the short final slice, its
     * height is first cut to lastSliceHeight.
     */
    @Override
    public Bitmap loadBitmap(int index) {
        if (sliceIndex == index) {
            bitmap.setHeight(lastSliceHeight);
        }
        int start = sliceHeight * index;
        drawViewSlice(view, start, scale, bitmap);
        LogUtil.logWarning("target:【" + index + "】【" + bitmap.getWidth() + "，" + bitmap.getHeight() + "】");
        return bitmap;
    }

    @Override
    protected boolean isDataEmpty() {
        return view == null || getViewWidth() == 0 || getViewHeight() == 0;
    }

    @Override
    protected void dispatchPrint(Context context, int algorithmType, int printCount) {
        int targetW = PrintConfig.getTargetWidth();
        int captureW = getViewWidth();

        // Otherwise scale keeps its earlier value, which is 0 on a new task, and the clamp below
        // turns anything under 1 into 1.
        if(targetW > 0 && captureW != targetW && captureW != 0) {
            scale = (targetW * 1.0f) / captureW;
        }
        //无缩小
        if(scale < 1) {
            scale = 1;
        }
        //如果单页宽度使用缩小过大，这里就需要缩小高度
        sliceHeight = Math.round(1080 / scale);
        // Example: target 720 over view width 360 gives scale 2 and slices of 540 view pixels; a
        // view 1300 tall holds 2 full slices with 220 left over, which scales to 440, so a third
        // slice at index 2 is 440 tall.
        int oy = getViewHeight();
        int result = oy / sliceHeight;
        lastSliceHeight = (int) Math.ceil(((oy - (sliceHeight * result)) * scale));
        // A leftover of at most 1 output pixel gets no slice.
        if (lastSliceHeight > 1) {
            sliceIndex = result;
            result++;
        } else {
            sliceIndex = -1;
        }
        LogUtil.logWarning("target:【" + targetW + ",1080】，capture:【" + captureW + "," + sliceHeight + "】，origin:【" + captureW + "," + oy + "】，"
                + "Count:" + result + "，Index:" + sliceIndex + "，lastHeight:" + lastSliceHeight + "，scale:" + scale);
        bitmap = Bitmap.createBitmap((int) (captureW * scale), (int) (sliceHeight * scale), PrinterServiceProxy.getInstance().getBitmapConfig());
        PrinterApi.saveBitmapsDefault(context, result, this, printCount);
    }

    /**
     * Scaling comes before translating, so start is in view pixels; the white fill covers the
     * whole bitmap before the view draws over it.
     */
    private void drawViewSlice(View view, int start, float scale, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);         //创建画布
        canvas.scale(scale, scale);
        canvas.translate(0, -start);
        canvas.drawColor(Color.WHITE);              //填充白色背景
        view.draw(canvas);                          //将view对象画在画布上
        canvas.translate(0, start);
    }

    protected int getViewHeight() {
        return view.getHeight();
    }

    protected int getViewWidth() {
        return view.getWidth();
    }
}
