package home.ui;

/**
 * History view that also reports a firmware update: its failure, the device reboot, and the size
 * and progress of sending the firmware.
 */
public interface DeviceControlView extends HistoryDeviceView {

    void showUpdateFailed();

    void showRebooting();

    void onFirmwareSendStarted(long totalSize);

    void onFirmwareSendProgress(long progress);
}
