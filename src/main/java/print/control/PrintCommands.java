/*
 * Commands that open the frame, alignment, picture, icon, timer and text panels, or hide every
 * tool view.
 */
package print.control;

public interface PrintCommands {
    void showFrameSettingPanel();
    void showAlignSettingPanel();
    void showPicSettingPanel();
    void showAlignSettingQuick();
    void showIconListPanel();
    void showTimerSettingPanel();
    void showTextPanelAndAnalyse();
    void hideAllToolViews();
    void showDefaultTool();
    void showTextSettingPanel();
    void showIconSettingPanel();
    void showAlignSettingAgain();
}
