package app.preview;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.study.m.GetOcrResult;

import app.view.LoadingView;

/**
 * View contract for showing OCR results for the bitmap returned by getBitmap.
 */
public interface OcrResultView extends LoadingView {

    void showToast(String string);

    void showOcrResult(GetOcrResult result);

    Bitmap getBitmap();

    /**
     * Tells callers whether recognition is still running for the current bitmap.
     */
    boolean isProcessing();
}
