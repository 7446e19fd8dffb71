/*
 * Slices and prints a plain View, using the base width and height unchanged.
 */
package print.task;

import android.view.View;

import cn.lanlavo.international.lib_printer.print.model.PartitionCapturePrintConfigModel;

public class ViewPrintTask extends ViewCapturePrintTask<View> {

    public ViewPrintTask(PartitionCapturePrintConfigModel model, View view) {
        super(model, view);
    }

}
