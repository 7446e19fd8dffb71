package print.control;

/**
 * Print-screen actions that a controller can trigger without holding the view itself.
 */
public interface PrintCommands {
    void notifyPrintStart();
    void notifyPrintStop();
    void showPaperDialog();
    void showSettings();
    void showPreview();
    void resetPreview();
    void refreshPreview();
    void hideDialog();
    void hideSettings();
    void applyPaperSize();
    void clearPaper();
    void cancelPrint();
}
