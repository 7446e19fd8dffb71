/*
 * Binds the settings' callback type to PartitionCaptureCallback; the one-argument constructor
 * leaves the callback null until setCallback assigns one.
 */
package cn.lanlavo.international.lib_printer.print.model;

import callback.PartitionCaptureCallback;

public class PartitionCapturePrintConfigModel extends BasePrintBitmapConfigModel<PartitionCaptureCallback> {

    public PartitionCapturePrintConfigModel(int printCount) {
        super(printCount, null);
    }

    public PartitionCapturePrintConfigModel(int printCount, PartitionCaptureCallback callback) {
        super(printCount, callback);
    }
}
