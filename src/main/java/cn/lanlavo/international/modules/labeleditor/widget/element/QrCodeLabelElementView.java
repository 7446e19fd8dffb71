/*
 * Shows a label element that renders its text as either a QR code or a Code 128 barcode. showCode
 * is the one place that sets qrMode and contentText and regenerates the bitmap at a third of the
 * screen width; attachTo and applyAttribute both go through it. getDraftAttribute saves the text
 * with code type 0 for QR and 1 for barcode, and applyAttribute reads any value other than 0 as a
 * barcode. callback must be set before the height bounds or the editor are used.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeQrCodeModel;
import cn.lanlavo.international.utils.JsonUtils;

import app.util.DensityUtils;
import barcode2.QrCodeUtil;
import print.control.PaperStandardSource;
import app.label.text.TextTransformer;

public class QrCodeLabelElementView extends BaseImageLabelElementView {

    private boolean qrMode = false; //mode 为 true 时显示二维码，否则显示条形码
    private QrCodeEditCallback callback;
    private String contentText;

    public QrCodeLabelElementView(@NonNull Context context) {
        super(context);
    }

    public QrCodeLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getDefaultWidth() {
        // One third of the screen width in pixels, using integer division, is passed as the size
        // to both generators: a 1080-pixel-wide screen gives 360, and 1000 gives 333.
        return DensityUtils.getScreenWidth(BaseApplication.getInstance()) / 3;
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        if (!(source instanceof QrCodeLabelElementView)) return;

        QrCodeLabelElementView sourceElement = (QrCodeLabelElementView) source;

        showCode(sourceElement.qrMode, sourceElement.getContentText());
    }

    @Override
    public void onTap() {
        openEditor();
    }

    @Override
    protected Object getDraftAttribute(TextTransformer transformer) {
        AttributeQrCodeModel model = new AttributeQrCodeModel();
        model.setText(getContentText());
        model.setCodeType(isQrMode() ? 0 : 1);
        return model;
    }

    /**
     * create a copy for current element
     */
    @Override
    public BaseLabelElementView createCopy(Context context) {
        QrCodeLabelElementView copyElement = new QrCodeLabelElementView(context);
        // The copy shares only the callback; its mode and text come from attachTo.
        copyElement.setElementCallback(callback);
        return copyElement;
    }

    @Override
    public int getDraftWidgetType() {
        return 6;
    }

    public String getContentText() {
        return contentText;
    }

    @Override
    protected int getMaxHeight() {
        return Math.round(callback.getPaperHeightStandard() * 5.0F);
    }

    @Override
    protected int getMinHeight() {
        // One fifth of the paper height standard, rounded: a standard of 300 gives 60, against the
        // maximum of 1500 above.
        return Math.round(callback.getPaperHeightStandard() * 0.2F);
    }

    @Override
    protected void applyAttribute(String content, String resPrefix, float fontRatio) {
        AttributeQrCodeModel model = JsonUtils.fromJson2(content, AttributeQrCodeModel.class);

        if (model == null) {
            return;
        }

        showCode(model.getCodeType() == 0, model.getText());
    }

    @Override
    public void openEditor() {
        callback.openQrEditor();
    }

    public void setElementCallback(QrCodeEditCallback elementCallback) {
        this.callback = elementCallback;
        super.setElementCallback(elementCallback);
    }

    public interface QrCodeEditCallback extends PaperStandardSource {

        void openQrEditor();

    }

    public boolean isQrMode() {
        return qrMode;
    }

    public void showCode(boolean qrMode, String content) {
        // Mode and text are stored first, and the bitmap is then built fresh from them on each
        // call rather than reused.
        this.qrMode = qrMode;
        this.contentText = content;
        Bitmap bitmap = qrMode ? QrCodeUtil.createQrCode(content, getDefaultWidth()) : QrCodeUtil.createCode128(content, getDefaultWidth());
        setImageBitmap(bitmap);
    }
}
