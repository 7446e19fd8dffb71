/*
 * Asks the user to confirm with a cancel/ok dialog and, on ok, opens the printer paper chooser
 * screen. openPaperChooser can also be called directly. It collects the current device's serial
 * number and MAC address and the print manager's current paper type, and passes them to the
 * chooser activity as intent extras.
 */
package app.label.chooser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.utils.DialogUtils;

import app.print3.PrintManager;
import device.DeviceManager;

public class PaperChooser {

    public static void showConfirmDialog(final Context context, final String template, final String deviceType) {
        DialogUtils.showTitledMessageDialog(context,
                template, context.getString(R.string.cancel), context.getString(R.string.ok), new DialogUtils.DialogListener() {

                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        super.onNoBtnClick(dialog);
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // Only the ok button goes on to the chooser; cancel keeps the listener's
                        // default handling.
                        openPaperChooser(context, deviceType);
                    }
                }, false);
    }

    public static void openPaperChooser(Context context, String deviceType) {
        DeviceHistoryItem deviceHistoryItem = DeviceManager.getInstance().getCurrentDevice();
        String deviceSN = "";
        String macAddress = "";
        // With no current device, both identifiers stay empty strings. The chooser still opens and
        // receives empty values, never null.
        if (deviceHistoryItem == null) {
            deviceSN = "";
            macAddress = "";
        } else {
            deviceSN = deviceHistoryItem.getDeviceSN();
            macAddress = deviceHistoryItem.getMacAddress();
        }
        Intent intent = new Intent(context, PrinterPaperChooseActivity.class);
        // Paper type is read from PrintManager when the chooser opens, not when the dialog was
        // shown.
        Bundle bundle = PrinterPaperChooseActivity.createArguments
                (PrintManager.getInstance().getPaperType(), deviceType, deviceSN, macAddress);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
