/*
 * Immutable holder of three ints, fixed at construction and read through getters. Nothing is
 * checked, so any values, zero included, are kept as given.
 */
package font;

/**
 * One entry of the label editor's element menu: its type id, icon and title resources.
 */
public class ElementItem {

    private final int type;
    private final int iconResId;
    private final int title;

    public ElementItem(int type, int iconResId, int title) {
        this.type = type;
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitle() {
        return title;
    }
}
