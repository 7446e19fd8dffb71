package home.ui;

/**
 * History view that also reports sending tasks and device changes by page.
 */
public interface DeviceControlView extends HistoryDeviceView {

    //任务发送
    void showSending();

    void hideSending();

    void onDeviceSelected(long page);

    void onDeviceRemoved(long page);
}
