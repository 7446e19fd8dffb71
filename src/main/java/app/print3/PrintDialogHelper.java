package app.print3;

import android.content.Context;

import print.dialog.PaperLengthDialog;
import tab.callback.ItemStateForwarder;
import tab.callback.ItemStateListener;

/**
 * 打印对话框辅助类
 * 负责显示和配置打印对话框
 */
class PrintDialogHelper {

    /**
     * 显示打印对话框
     * 
     * @param context 上下文
     * @param heightMm 高度(mm)
     * @param defaultCopies 默认打印份数
     * @param isM 是否M
     * @param callback 打印结果回调
     */
    static void showPrintDialog(Context context, float heightMm, int defaultCopies, 
                               boolean isM, ItemStateListener callback) {
        // 创建并显示打印对话框
        PaperLengthDialog paperLengthDialog = new PaperLengthDialog(
                context,
                heightMm,
                isM,
                1,
                new ItemStateForwarder(defaultCopies, callback)
        );
        // Only shows the dialog. Printing happens later in the callback, which receives the chosen
        // count and colour flag through ItemStateForwarder.
        paperLengthDialog.show();
    }
}
