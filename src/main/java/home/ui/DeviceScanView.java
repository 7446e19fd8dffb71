package home.ui;

/**
 * Function: 蓝牙设备搜索ui
 */
public interface DeviceScanView extends BaseBluetoothView {

}
