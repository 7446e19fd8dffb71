package app.print.job;

import android.content.Context;
import android.graphics.Bitmap;

import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;

/**
 * Description: $ 提供打印基础能力
 */
public interface PrintJob {
    /**
     * 开始提交打印
     */
    void start(Context context);

    /**
     * Returns false when the given device cannot take this job.
     */
    boolean checkDevice(DeviceHistoryItem device);

    /**
     * 添加图片到打印队列
     *
     * @param bitmap 打印内容
     * @return true 表示添加成功
     */
    boolean addBitmap(Bitmap bitmap);

    /**
     * 是否正在打印
     */
    boolean isBusy();

    /**
     * 设置打印模式
     *
     * @param printMode 单页,混排...
     */
    void setPrintMode(int printMode);

    /**
     * 页面提示语
     */
    void onMessage(String msg);

    /**
     * Target size that the default bitmap preparation scales into.
     */
    void setSize(int width, int height);
}
