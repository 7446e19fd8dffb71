/*
 * Links the paper chooser's callback to DeviceScanShowView. It keeps the scan view given at
 * construction and passes it, along with each chosen result, to the view's static
 * onChoosePaperTypeResult.
 */
package cn.lanlavo.international.modules.main.widget;

import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;

/**
 * Paper choice callback that hands the chosen paper to the scan view.
 */
public final class DeviceScanListener implements PrinterPaperChooseActivity.PaperChooseCallback {

    public final DeviceScanShowView scanView;
    public DeviceScanListener(DeviceScanShowView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void onPaperChoose(PaperTypesResult result) {
        DeviceScanShowView.onChoosePaperTypeResult(scanView, result);
    }
}
