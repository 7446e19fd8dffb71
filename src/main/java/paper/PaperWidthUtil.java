/*
 * Compares a draft's head width with the connected printer's. The printer's width is looked up
 * from the series that DeviceManager reports on every call, so a printer change is seen at once.
 * Both checks return false unless both widths are positive, so an unknown width never triggers a
 * change.
 */
package paper;

import app.printer2.PrinterProtocol;
import device.DeviceManager;

/**
 * Print-head widths (in dots) of printer series, as drafts record them: a draft made for another
 * width than the connected printer's may have to change editors.
 */
public class PaperWidthUtil {

    /**
     * The head width in dots of a printer series (model code); -1 when the series is not known.
     */
    public static int getHeadWidth(float series) {
        // The cast truncates the series, so 2.7 looks up 2.
        return PrinterProtocol.getBitWidth((int) series);
    }

    /**
     * A draft of a known width differs from the connected printer's known width.
     */
    public static boolean isOtherWidth(int draftWidth) {
        int current = currentWidth();
        // For example, a draft of 400 on a 600-dot printer is another width. A draft of 0 or -1
        // never is.
        return draftWidth > 0 && current > 0 && draftWidth != current;
    }

    /**
     * The draft is wider than the connected printer prints, so it goes to the smaller editor.
     */
    public static boolean isWiderThanPrinter(int draftWidth) {
        int current = currentWidth();
        // With a draft of 600 on a 400-dot printer this is true. With the widths reversed, only
        // isOtherWidth is true.
        return draftWidth > 0 && current > 0 && draftWidth > current;
    }

    private static int currentWidth() {
        return getHeadWidth(DeviceManager.getInstance().getDevSeries());
    }
}
