/*
 * Turns a firmware lookup result into a download followed by a transfer to the device.
 * onFirmwareResult picks the printer image over the Bluetooth image and starts the matching task.
 * The task's compute downloads the file to local storage and checks its MD5, and its onResult
 * hands the path to PrinterApi with a listener from createDownloadListener. That listener forwards
 * start, progress, reboot and failure to the view held in mvpView, which the presenter, the tasks
 * and the listener all share and which may be null once the view detaches.
 */
package app.firmware;

import android.text.TextUtils;

import app.asynctask.ReactiveLoader;

import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.utils.LogUtils;

import app.config3.AppConstants.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.printer.TransferListener;

import home.ui.DeviceControlView;

import app.util.FileUtils2;

public class FirmwareUpdatePresenter extends DeviceConnectCallbackPresenter<DeviceControlView> {
    public FirmwareUpdatePresenter(DeviceControlView deviceControlView) {
        super(deviceControlView);
    }

    private void downloadBluetoothFirmware(GetFirmwareResult.Bluetooth bluetooth) {
        // The local file name is fixed, so each Bluetooth download overwrites the previous image
        // in the firmware directory.
        new BluetoothFirmwareTask(this, "mmj_bt_fw.bin", bluetooth.getUrl(), bluetooth.getMd5()).load();
    }

    private void downloadPrinterFirmware(GetFirmwareResult.Firmware firmware) {
        new PrinterFirmwareTask(this, "mmj_printer_fw.bin", firmware.getUrl(), firmware.getMd5()).load();
    }

    /**
     * Every callback re-reads mvpView and skips the view when it is null, so events that arrive
     * after the view detaches are dropped; filePath is kept only to delete the image once the
     * transfer finishes.
     */
    TransferListener createDownloadListener(final String filePath) {
        return new TransferListener() {
            @Override
            public void onProgress(long progress, long total) {
                DeviceControlView deviceControlView = FirmwareUpdatePresenter.this.mvpView;
                if (deviceControlView != null) {
                    deviceControlView.onFirmwareSendProgress(progress);
                }
            }

            @Override
            public void onFinished() {
                DeviceControlView deviceControlView = FirmwareUpdatePresenter.this.mvpView;
                if (deviceControlView != null) {
                    deviceControlView.showRebooting();
                }
                // The local image is removed only on success; after onFailed the downloaded file
                // stays on disk.
                FileUtils2.deletePath(filePath);
            }

            @Override
            public void onFailed() {
                DeviceControlView deviceControlView = FirmwareUpdatePresenter.this.mvpView;
                if (deviceControlView != null) {
                    deviceControlView.showUpdateFailed();
                }
            }

            @Override
            public void onStarted(long total) {
                DeviceControlView deviceControlView = FirmwareUpdatePresenter.this.mvpView;
                if (deviceControlView != null) {
                    deviceControlView.onFirmwareSendStarted(total);
                }
            }
        };
    }

    public void onFirmwareResult(GetFirmwareResult getFirmwareResult) {
        // A null result reports failure at once and starts no download.
        if (getFirmwareResult == null) {
            this.mvpView.showUpdateFailed();
            return;
        }
        GetFirmwareResult.Printer printer = getFirmwareResult.getPrinter();
        // When both images are present, only the printer firmware is fetched; when neither is,
        // nothing happens and the view is not told.
        if (printer != null) {
            downloadPrinterFirmware(printer);
            return;
        }
        GetFirmwareResult.Bluetooth bluetooth = getFirmwareResult.getBluetooth();
        if (bluetooth != null) {
            downloadBluetoothFirmware(bluetooth);
        }
    }

    /**
     * Non-static inner class: it reads the presenter's mvpView on failure, so subclasses pass the
     * presenter as the enclosing instance.
     */
    abstract class FirmwareDownloadTask extends ReactiveLoader<String> {
        private final String fileName;
        private final String md5;
        private final String url;

        public FirmwareDownloadTask(String fileName, String url, String md5) {
            this.fileName = fileName;
            this.url = url;
            this.md5 = md5;
        }

        // Downloads the file and returns its path when its MD5 matches, otherwise null
        @Override
        protected String compute() {
            File ensureDirFile = FileUtils2.ensureDirFile(StoragePaths.rootDir, StoragePaths.appsSubdir, StoragePaths.firmwareSubdir + this.fileName);
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                // Both timeouts are 5000 ms, so a stalled server ends in an exception and the
                // failure branch below.
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestMethod("GET");
                // Any status other than 200 skips the download and falls through to return null.
                if (httpURLConnection.getResponseCode() == 200) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    FileOutputStream fileOutputStream = null;
                    if (inputStream != null) {
                        fileOutputStream = new FileOutputStream(ensureDirFile);
                        // Copies the body in 1024-byte chunks until read returns -1 at the end of
                        // the stream.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            LogUtils.log("byte[]" + read);
                        }
                        // TextUtils.equals compares the computed hash with the expected one; on a
                        // mismatch the method falls through to return null, which the subclasses
                        // treat as failure.
                        if (ensureDirFile.exists() && TextUtils.equals(FileUtils2.getFileMd5(ensureDirFile), this.md5)) {
                            return ensureDirFile.getPath();
                        }
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
            } catch (Exception e) {
                // Network or file errors tell the view directly, then fall through to return null.
                e.printStackTrace();
                DeviceControlView deviceControlView = FirmwareUpdatePresenter.this.mvpView;
                if (deviceControlView != null) {
                    deviceControlView.showUpdateFailed();
                }
            }
            return null;
        }
    }
}
