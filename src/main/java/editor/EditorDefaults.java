package editor;

/**
 * Defaults of the note editor's settings, used until the user has chosen a value.
 */
public class EditorDefaults {

    /**
     * The font size step the editor starts with for a paper format: the smallest step the size
     * panel offers (FontSizeFragment keeps its seek bar at 5 or more), for every format.
     */
    public static int getDefaultValue(int format) {
        return 5;
    }
}
