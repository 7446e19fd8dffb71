/*
 * Static printer facade over the BluetoothPrinter singleton. Most calls first pass the ApiBase
 * initialization gate and then forward to one singleton method, so any listener set here is held
 * by that shared instance. Setup goes through initBluetooth or initContext, which register the
 * Bluetooth receiver; connecting goes through connectDevice; printing goes through the bitmap,
 * file and image-saving calls, which report back through the listeners they are given. Some calls
 * skip the gate and act even before initialization, for example clearTasks, release, hasDevice,
 * resetCallbacks, updateSettings and checkConnection.
 */
package client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import app.printer.DeviceListListener;
import app.printer.PrintJobListener;
import app.printer.PrinterCallback;
import app.printer.PrinterMessageListener;
import app.printer.PrinterStateListener;
import app.printer.ScanCallback;
import app.printer.StatusListener;
import app.printer.TransferListener;
import com.lanlavo.sdk.device.DeviceInfo;
import alarm.model.PrintSettings;
import image.BitmapCallback;
import image.ProgressCallback;
import listener.BoolListener;
import app.bluetooth.printer.BluetoothPrinter;
import settings.SettingsHolder;
import app.util2.LibraryLoader;
import app.util2.PermissionChecker;

import java.util.List;

/**
 * <pre>
 * @desc: 打印机功能接口
 * </pre>
 */
public class PrinterApi extends ApiBase {

    static {
        // Triggers the loader's class-registration step the first time the class is used.
        LibraryLoader.buildTag(PrinterApi.class);
    }

    /**
     * Registers the Bluetooth receiver without the gate check and without the reset that
     * initBluetooth adds.
     */
    public static void initContext(Context context) {
        BluetoothPrinter.getInstance().registerBluetoothReceiver(context);
    }

    public static void clearTasks() {
        BluetoothPrinter.getInstance().resetPrinter();
    }

    public static void release() {
        BluetoothPrinter.getInstance().release();
    }

    /**
     * Installs the listener through the same setCallbacks that connectDevice uses, then restores
     * the singleton's default timeout.
     */
    public static void prepare(DeviceListListener listener) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().setCallbacks(listener);
        BluetoothPrinter.getInstance().setDefaultTimeout();

    }

    /**
     * Fixes the format argument at 2 and passes it unchanged to sendPartitiveImages.
     */
    public static void saveBitmapsDefault(Context context, int pageCount, BitmapCallback bitmapCallback, int quality) {
        final int DEFAULT_FORMAT = 2;
        saveBitmaps(context, pageCount, DEFAULT_FORMAT, bitmapCallback, quality);
    }

    public static void saveBitmaps(Context context, int pageCount, int format, BitmapCallback bitmapCallback, int quality) {
        if (isClientInvalid()) {
            return;
        }

        // Without storage permission nothing is sent. The callback receives the denial text with
        // -1 instead.
        if (!PermissionChecker.hasStoragePermission(context)) {
            if (bitmapCallback != null) {
                bitmapCallback.onLoaded(
                        "Permission Denied: \nWRITE_EXTERNAL_STORAGE or READ_EXTERNAL_STORAGE",
                        -1);
            }
            return;
        }

        BluetoothPrinter.getInstance().sendPartitiveImages(context, pageCount, format, bitmapCallback, quality);
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothPrinter.getInstance().getAdapter();
    }

    /**
     * The receiver is registered and the state is reset before the adapter is checked. A false
     * result can mean either an uninitialized SDK or a missing adapter.
     */
    public static boolean initBluetooth(Context context) {
        if (isClientInvalid()) {
            return false;
        }

        BluetoothPrinter.getInstance().registerBluetoothReceiver(context);
        BluetoothPrinter.getInstance().resetTomato();
        return getBluetoothAdapter() != null;
    }

    public static void cancelJob() {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().reconnect();
    }

    public static void refreshState() {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().disconnectTomato();
    }

    public static void resetCallbacks() {
        BluetoothPrinter.getInstance().queryNfcTagUid(null);

    }

    public static void setPaperType(int type) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().setPrintLevel(type);
    }

    public static void setStatusListener(PrinterMessageListener listener) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().setImageListener(listener);
    }

    public static void setProgressListener(PrintJobListener PrintJobListener) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().setProgressListener(PrintJobListener);
    }

    /**
     * Returns null when the gate fails, so callers need to handle null.
     */
    public static DeviceInfo getDeviceInfo() {
        if (isClientInvalid()) {
            return null;
        }

        return BluetoothPrinter.getInstance().getDeviceInfo();
    }

    /**
     * Makes the same singleton reset call as initBluetooth but does not register the receiver.
     */
    public static void shutdown() {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().resetTomato();
    }

    /**
     * No gate check here; the singleton does the name comparison.
     */
    public static boolean hasDevice(String deviceName) {
        return BluetoothPrinter.getInstance().isDeviceNamed(deviceName);
    }

    public static void saveFiles(Context context, List<String> paths, ProgressCallback progressCallback, int quality) {
        if (isClientInvalid()) {
            return;
        }

        if (!PermissionChecker.hasStoragePermission(context)) {
            if (progressCallback != null) {
                progressCallback.onProgress(
                        "Permission Denied: \nWRITE_EXTERNAL_STORAGE or READ_EXTERNAL_STORAGE",
                        -1);
            }
            return;
        }

        // Only the open event is forwarded, as onStart. This listener passes no other event to
        // progressCallback.
        BluetoothPrinter.getInstance().dispatchImages(paths, new StatusListener() {
            @Override
            public void onOpen() {
                if (progressCallback != null) {
                    progressCallback.onStart();
                }
            }
        }, quality);
    }

    public static void connectDevice(BluetoothDevice device, PrinterCallback callback) {

        if (isClientInvalid()) {
            return;
        }

        // A null device is reported at once as result -30 and no connection is attempted.
        // Otherwise the callback is installed before connecting, so it is in place for the
        // connection's results.
        if (device != null) {
            BluetoothPrinter.getInstance().setCallbacks(callback);
            BluetoothPrinter.getInstance().connectBluetooth(device);
        } else if (callback != null) {
            callback.onResult(-30, "Device not exist.");
        }
    }

    public static void connectDeviceWithMode(BluetoothDevice device, int time, PrinterCallback callback) {

        if (isClientInvalid()) {
            return;
        }

        // The timeout is stored on the singleton before connectDevice runs, so it stays set even
        // when the device turns out to be null.
        BluetoothPrinter.getInstance().setTimeoutSeconds(time);
        connectDevice(device, callback);
    }

    public static void setPrintListener(ScanCallback printer) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().setPrinterListener(printer);
    }

    /**
     * When settings exist, both values are written to them. When none exist, a new
     * PrintSettings(0, true) is created and this call's arguments are not applied.
     */
    public static void updateSettings(boolean blend, int delta) {
        if (SettingsHolder.settings != null) {
            SettingsHolder.settings.setEnabled(blend);
            SettingsHolder.settings.setPosition(delta);
        } else {
            SettingsHolder.settings = new PrintSettings(0, true);
        }
    }

    public static void printFile(String path, TransferListener transferListener) {
        if (isClientInvalid()) {
            return;
        }

        // printFile and printFileCompressed differ only in the mode passed to downloadFirmware: 0
        // or 1.
        BluetoothPrinter.getInstance().downloadFirmware(path, 0, transferListener);
    }

    public static void printFileCompressed(String path, TransferListener transferListener) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().downloadFirmware(path, 1, transferListener);
    }

    /**
     * No gate check; the boolean result goes to the caller's listener when one is given.
     */
    public static void checkConnection(BoolListener result) {
        BluetoothPrinter.getInstance()
                .sendBooleanSetting(new BluetoothPrinter.BooleanCallback() {
                    @Override
                    public void onResult(boolean resStatus) {

                        if (result != null) {
                            result.onResult(resStatus);
                        }
                    }
                });
    }

    public static void queryBattery(final PrinterStateListener listener) {
        if (isClientInvalid()) {
            return;
        }

        // The status reply's value is treated as a battery level: it is stored on the current
        // DeviceInfo and then passed to the listener.
        BluetoothPrinter.getInstance().queryStatus((level) -> notifyBatteryLevel(listener, level));
    }

    private static void notifyBatteryLevel(PrinterStateListener listener, int level) {
        DeviceInfo targetDevice = BluetoothPrinter.getInstance().getDeviceInfo();
        targetDevice.setDevBattery(level);
        if (listener != null) {
            listener.onBattery(level);
        }
    }

    public static void printBitmapsWithMode2(List<Bitmap> bitmaps, StatusListener listener, int printerType) {
        if (isClientInvalid()) {
            return;
        }

        // printBitmapsWithMode2 and printBitmapsWithMode4 differ only in the scale given to
        // sendBitmapList, 2 or 4. printBitmapList checks the gate again.
        final int DEFAULT_SCALE = 2;
        printBitmapList(bitmaps, DEFAULT_SCALE, listener, printerType);
    }

    public static void printBitmapsWithMode4(List<Bitmap> bitmaps, StatusListener listener, int printerType) {
        if (isClientInvalid()) {
            return;
        }

        final int DEFAULT_SCALE = 4;
        printBitmapList(bitmaps, DEFAULT_SCALE, listener, printerType);
    }

    private static void printBitmapList(List<Bitmap> bitmaps, int scale, StatusListener listener, int printerType) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().sendBitmapList(bitmaps, scale, listener, printerType);
    }

    /**
     * The three single-bitmap calls differ only in the singleton method they use: printBitmap,
     * printBitmapTwice or printBitmap3.
     */
    public static void printBitmap(Bitmap bitmap, StatusListener listener, int printerType) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().printBitmap(bitmap, listener, printerType);
    }

    public static void printBitmapWithCallback(Bitmap bitmap, StatusListener listener, int printerType) {
        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().printBitmapTwice(bitmap, listener, printerType);
    }

    public static void printBitmapFast(Bitmap bitmap, StatusListener listener, int printerType) {

        if (isClientInvalid()) {
            return;
        }

        BluetoothPrinter.getInstance().printBitmap3(bitmap, listener, printerType);
    }

    /**
     * The density is forwarded without any range check at this level.
     */
    public static void setDensity(int density) {
        if (isClientInvalid()) {
            return;
        }
        BluetoothPrinter.getInstance().setDensity(density);
    }


}
