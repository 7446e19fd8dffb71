package cn.lanlavo.international.modules.main.widget;

import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;

/**
 * Paper choice callback that only keeps a reference to the scan view.
 */
public final class DeviceScanListener implements PrinterPaperChooseActivity.PaperChooseCallback {

    public final DeviceScanShowView scanView;
    public DeviceScanListener(DeviceScanShowView scanView) {
        this.scanView = scanView;
    }
}
