/*
 * Decodes the image a page sends and hands the bitmap, with the callback, to the hosting screen,
 * which prints it and answers the page. A missing model, an undecodable image or a host that is
 * not a JsReceiver all end in the same "no image" failure answer.
 */
package action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.lanlavo.libhybrid.common.model.request.DirectPrintModel;

import bridge.NativeCallback;
import jsbridge.JsReceiver;

/**
 * A page's print request: its base64 image goes to the screen, which prints it.
 */
public class PrintAction {

    public static void print(NativeCallback callback) {
        DirectPrintModel model = (DirectPrintModel) callback.getData(DirectPrintModel.class);
        Bitmap bitmap = model == null ? null : decode(model.getImg());
        if (bitmap == null || !(callback.getHost() instanceof JsReceiver)) {
            callback.respond(null, "no image", false);
            return;
        }
        ((JsReceiver) callback.getHost()).handleBitmap(bitmap, callback);
    }

    /**
     * Accepts plain base64 or a data URL ("data:image/png;base64,...").
     */
    public static Bitmap decode(String img) {
        if (TextUtils.isEmpty(img)) {
            return null;
        }
        // Only the text after the first comma is decoded: "data:...;base64,XYZ" decodes XYZ. Text
        // with no comma is decoded whole.
        int comma = img.indexOf(',');
        try {
            byte[] bytes = Base64.decode(comma >= 0 ? img.substring(comma + 1) : img, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
