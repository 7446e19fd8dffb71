/*
 * Text input dialog for barcode content. setFormat configures the input field for a zxing
 * BarcodeFormat, and confirming passes that format and the typed text to the BarcodeListener.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.ToastUtils;

import cn.lanlavo.international.R;

import com.google.zxing.BarcodeFormat;

public class BarcodeInputDialog extends TextInputDialog {
    private BarcodeFormat format;
    private BarcodeListener listener;

    public BarcodeInputDialog(@NonNull Context context) {
        super(context);
    }

    // 二维码 条形码
    public void setFormat(BarcodeFormat format) {
        // The format is stored for onConfirm and also applied to the input field through
        // renderBarcode.
        this.format = format;
        renderBarcode(format);
    }

    public void setListener(BarcodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getContext().getString(R.string.labeleditor_bar_code));
    }

    @Override
    protected void onInvalidInput() {
        // Shown when onConfirm throws, including exceptions raised inside the listener; the dialog
        // then stays open.
        ToastUtils.show(getContext(), R.string.barcode_unlegal_note);
    }

    @Override
    protected void onConfirm(String content) {
        if (listener == null) {
            return;
        }

        listener.onBarcodeConfirmed(format, content);
    }

    public interface BarcodeListener {
        void onBarcodeConfirmed(BarcodeFormat format, String content);
    }
}
