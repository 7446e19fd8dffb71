/*
 * Shows a barcode as an image label element and converts it to and from the draft format.
 * renderBarcode encodes the text into a bitmap, and applyBarcodeBitmap stores the format and text
 * along with the image. getDraftAttribute later saves them as text plus an integer code type, and
 * applyAttribute rebuilds the same bitmap from that JSON. The ElementCallback given to
 * setElementCallback supplies the paper height used for the size limits and receives edit
 * requests.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeBarcodeModel;
import cn.lanlavo.international.utils.JsonUtils;

import com.google.zxing.BarcodeFormat;

import app.input2.BarCodeGenerator;

import print.control.PaperStandardSource;

import app.label.text.TextTransformer;

public class BarCodeLabelElementView extends BaseImageLabelElementView {

    private ElementCallback callback;
    private String contentText;
    private BarcodeFormat format;

    public BarCodeLabelElementView(@NonNull Context context) {
        super(context);
    }

    public BarCodeLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BarCodeLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getDraftWidgetType() {
        return 5;
    }

    /**
     * Formats outside the seven listed, and null, become 0. codeTypeToFormat also falls back to
     * CODE_39 for unknown numbers, so unknown values on either side settle on CODE_39.
     */
    private int formatToCodeType(BarcodeFormat mFormat) {
        if (mFormat == BarcodeFormat.CODE_39) {
            return 0;
        } else if (mFormat == BarcodeFormat.CODE_128) {
            return 1;
        } else if (mFormat == BarcodeFormat.ITF) {
            return 2;
        } else if (mFormat == BarcodeFormat.CODABAR) {
            return 3;
        } else if (mFormat == BarcodeFormat.UPC_A) {
            return 4;
        } else if (mFormat == BarcodeFormat.EAN_8) {
            return 5;
        } else if (mFormat == BarcodeFormat.EAN_13) {
            return 6;
        }
        return 0;
    }

    private BarcodeFormat codeTypeToFormat(int codeType) {
        switch (codeType) {
            default:
            case 0:
                return BarcodeFormat.CODE_39;
            case 1:
                return BarcodeFormat.CODE_128;
            case 2:
                return BarcodeFormat.ITF;
            case 3:
                return BarcodeFormat.CODABAR;
            case 4:
                return BarcodeFormat.UPC_A;
            case 5:
                return BarcodeFormat.EAN_8;
            case 6:
                return BarcodeFormat.EAN_13;
        }
    }

    public void renderBarcode(BarcodeFormat mFormat, String text) {
        Bitmap barcodeBitmap = null;
        // If encoding throws, the stack trace is printed and a null bitmap is still applied, so
        // the format and text are stored even when no image was made.
        try {
            barcodeBitmap = BarCodeGenerator.encodeBitmap(mFormat, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyBarcodeBitmap(barcodeBitmap, mFormat, text);
    }

    @Override
    public void attachTo(BaseLabelElementView view) {
        if(!(view instanceof BarCodeLabelElementView)) return;
        BarCodeLabelElementView source = (BarCodeLabelElementView) view;
        // Copies content by re-encoding from the other view's format and text instead of sharing
        // its bitmap. Views of other types are ignored.
        renderBarcode(source.getFormat(), source.contentText);
    }

    @Override
    public void onTap() {
        openEditor();
    }

    @Override
    public void openEditor() {
        // setElementCallback must run before a tap or edit, because callback is used here without
        // a null check.
        callback.onElementEdit();
    }

    @Override
    protected Object getDraftAttribute(TextTransformer text) {
        AttributeBarcodeModel barcodeModel = new AttributeBarcodeModel();
        barcodeModel.setText(getContentText());
        barcodeModel.setCodeType(formatToCodeType(getFormat()));
        return barcodeModel;
    }

    @Override
    protected void applyAttribute(String content, String attribute, float ratio) {
        AttributeBarcodeModel barcodeModel = JsonUtils.fromJson2(content, AttributeBarcodeModel.class);
        if(barcodeModel == null) return;
        // Only content is read, while attribute and ratio play no part. A null parse result leaves
        // the view unchanged.
        renderBarcode(codeTypeToFormat(barcodeModel.getCodeType()), barcodeModel.getText());
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        // The copy shares the callback but starts with no barcode. Content has to be brought over
        // separately, for example with attachTo.
        BarCodeLabelElementView view = new BarCodeLabelElementView(context);
        view.setElementCallback(callback);
        return view;
    }

    @Override
    protected int getMinHeight() {
        // The limits are fractions of the paper height from the callback. For a standard of 100
        // px, the element may be 20 to 500 px.
        return Math.round(callback.getPaperHeightStandard() * 0.2f);
    }

    @Override
    protected int getMaxHeight() {
        return Math.round(callback.getPaperHeightStandard() * 5f);
    }

    public String getContentText() {
        return contentText;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public void setElementCallback(ElementCallback callback) {
        this.callback = callback;
        // The callback is kept here as well as passed to the base class, because openEditor and
        // the size limits read the local field.
        super.setElementCallback(callback);
    }

    public void applyBarcodeBitmap(Bitmap bitmap, BarcodeFormat mFormat, String text){
        this.format = mFormat;
        this.contentText = text;
        setImageBitmap(bitmap);
    }

    public interface ElementCallback extends PaperStandardSource {
        void onElementEdit();
    }
}
