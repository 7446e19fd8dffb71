/*
 * Paper-dimension helpers that turn a printer model name into a model code through PrinterProtocol
 * and look up per-model values. calcPaperLength adds a header offset, chosen by model or by
 * protocol, to a width scaled by an exposure ratio. It returns fixed values for some models and
 * zero for unknown protocols.
 */
package client;

import android.text.TextUtils;

import com.lanlavo.sdk.device.DeviceInfo;

import app.bluetooth.printer.BluetoothPrinter;
import app.printer2.PrinterProtocol;

/**
 * <pre>
 *     @desc: 功能接口
 * </pre>
 */
public class PaperSizeUtils extends ApiBase {

    /**
     * @desc: 获取当前连接设备的最大打印宽度
     */
    public static int getCurrentPaperSize() {
        BluetoothPrinter printer = BluetoothPrinter.getInstance();
        String modelName = printer.getDeviceType();
        return PrinterProtocol.getBitWidth(PrinterProtocol.getModelCode(modelName));
    }

    /**
     * @desc: 根据机型获取机型最大打印宽度
     */
    public static int getPaperWidthByType(String modelName) {
        return (int)PrinterProtocol.getLineSpacing(PrinterProtocol.getModelCode(modelName));
    }

    public static float getPaperLengthForType(int typeCode) {
        return PrinterProtocol.getHeaderOffset(typeCode);
    }

    /**
     * @desc 计算纸张打印高度
     *
     */
    public static float calcPaperLength(DeviceInfo deviceInfo, int exposureExp, int exposureBase) {
        // Falls back to "P1" when the protocol reports no current model. A non-null deviceInfo
        // then replaces both the model name and the page width.
        String modelName = PrinterProtocol.getModelName();
        if (TextUtils.isEmpty(modelName)) {
            modelName = "P1";
        }

        float headerOffset;
        int pageWidth = 0;
        int protocol = 0;

        if (deviceInfo != null) {
            pageWidth = deviceInfo.getDevPaperWidth();
            modelName = deviceInfo.getDevType();

            if (TextUtils.equals("X2", modelName) || TextUtils.equals("X3", modelName) || TextUtils.equals("F1", modelName))
                return 297f;
        }

        if (deviceInfo != null)
            protocol = deviceInfo.getProtocol();

        // The print width is divided by exposureExp/exposureBase, so exposureExp 2 with
        // exposureBase 4 doubles it. A zero exposureExp makes the float division give infinity or
        // NaN instead of throwing.
        float cursorSpeed = computeScale(PrinterProtocol.getPrintWidth(pageWidth), exposureExp, exposureBase);
        // Without a deviceInfo the protocol stays 0, so the model-code lookup is used.
        switch (protocol) {
            case 0:
            case 1:
                int modelCode = PrinterProtocol.getModelCode(modelName);
                headerOffset = getPaperLengthForType(modelCode);
                break;
            case 2:
                headerOffset = 11.0f;
                break;
            default:
                return 0;
        }
        return headerOffset + cursorSpeed;
    }

    private static float computeScale(float portraitRatio, int receiveRetry, int actualPixels) {
        return portraitRatio / (receiveRetry * 1.0f / actualPixels);
    }

    public static DeviceInfo createDeviceInfo(String deviceName, String deviceType) {

        DeviceInfo deviceInfo = new DeviceInfo(deviceName, "XX:XX:XX:XX:XX:XX");
        deviceInfo.setDevType(deviceType);
        return deviceInfo;
    }
}
