/*
 * Finishes a print after PrintPreparer, on the handler's thread: it hides progress, warns when the
 * score is 0 and prints the bitmap anyway.
 */
package cn.lanlavo.international.modules.study;

import cn.lanlavo.international.R;

class PrintResultTask implements Runnable {
    private final PrintPreparer preparer;
    private final int result;

    PrintResultTask(PrintPreparer preparer, int result) {
        this.preparer = preparer;
        this.result = result;
    }

    @Override
    public void run() {
        // The activity may have closed during scoring; in that case nothing is shown or printed.
        if (preparer.activity.isActivityInactivation()) {
            return;
        }
        preparer.activity.progressHide();

        // 判断字号是否太小
        if (result == 0) {
            preparer.activity.showToast(R.string.image_font_size_too_small_notice);
        }
        StudyPrintPreviewActivity.printBitmapFromHandler(preparer.activity, preparer.bitmap);
    }
}
