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
     * Tells callers whether the network is connected, so recognition can be requested.
     */
    boolean isNetworkAvailable();
}
