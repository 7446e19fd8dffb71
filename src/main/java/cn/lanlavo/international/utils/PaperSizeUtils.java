/*
 * Maps a paper width in millimetres to display text built from string resources, and posts a
 * DeviceChangeEvent on the app's event bus so its subscribers can react.
 */
package cn.lanlavo.international.utils;

import android.content.Context;

import cn.lanlavo.international.R;
import event.DeviceChangeEvent;
import eventbus.EventBusHelper;

/**
 * Paper width as shown to the user: the inch rolls (57, 79 and 110 mm) by their inch size, the
 * 210 mm sheet as A4, any other width in millimetres.
 */
public class PaperSizeUtils {

    public static String getPaperSizeText(Context context, int paperWidth) {
        switch (paperWidth) {
            case 57:
                // The number passed in is the inch size that the resource text formats.
                return context.getString(R.string.c1s_paper_width_inch, 2);
            case 79:
                return context.getString(R.string.c1s_paper_width_inch, 3);
            case 110:
                return context.getString(R.string.c1s_paper_width_inch, 4);
            case 210:
                return context.getString(R.string.a4_paper_width);
            default:
                // Any other width is shown as the number with "mm" appended, without a resource:
                // 80 becomes "80mm".
                return paperWidth + "mm";
        }
    }

    public static String getPaperSizeTextForDevice(Context context, int paperWidth, Object device) {
        return getPaperSizeText(context, paperWidth);
    }

    /**
     * The connected printer reported another paper: screens that show the paper reload it.
     */
    public static void syncConnectedDevice() {
        // Posting is the only effect here; what reloads depends on who subscribes to
        // DeviceChangeEvent.
        EventBusHelper.getDefault().post(new DeviceChangeEvent());
    }
}
