/*
 * Returns fixed starting values for the note editor and scales the per-line character counts by
 * the paper width ratio from PaperWidthUtil.
 */
package editor;

import app.adaptation.PaperWidthUtil;

import cn.lanlavo.international.adaptation.model.EditorSmallTextModel;

/**
 * Defaults of the note editor's settings, used until the user has chosen a value.
 */
public class EditorDefaults {

    /**
     * The font size a new note starts with, for every paper format: a size picker index, the unit
     * the editor stores and reads back (25 is the base size, BASE_MAX_TEXT_COUNT characters a
     * line), so 50 gives BASE_DEFAULT_TEXT_COUNT characters a line.
     */
    public static int getDefaultValue(int format) {
        // The format argument is ignored; every paper format starts at 50.
        return 50;
    }

    /**
     * Characters per line on the 48 mm (384-dot) head at the default and at the smallest size.
     */
    private static final int BASE_DEFAULT_TEXT_COUNT = 12;
    private static final int BASE_MAX_TEXT_COUNT = 24;

    /**
     * How much wider than the screen the editor canvas is: the print width over the base width.
     */
    public static float getEditorScale() {
        return PaperWidthUtil.getWidthRatio();
    }

    /**
     * Text layout for the current paper; a note for a friend is laid out for the base width, as the
     * friend's printer is not known here.
     */
    public static EditorSmallTextModel getAdaptationModel(boolean sendingToFriend) {
        float ratio = sendingToFriend ? 1f : getEditorScale();
        EditorSmallTextModel model = new EditorSmallTextModel();
        model.setWidthRatio(ratio);
        // Example: at a ratio of 1.5, round(12 x 1.5) = 18 and round(24 x 1.5) = 36; when sending
        // to a friend the ratio is 1, giving 12 and 24.
        model.setDefaultTextCountPerLine(Math.round(BASE_DEFAULT_TEXT_COUNT * ratio));
        model.setMaxTextCountPerLine(Math.round(BASE_MAX_TEXT_COUNT * ratio));
        return model;
    }
}
