/*
 * Fixed page, label and card dimensions, each as a two-int array. The arrays are public and
 * writable, so every user shares the same instances. paperA4 keeps the same 2100-to-2970
 * proportion that PaperMath scales by.
 */
package app.printing;

public class PaperSizes {
    public static final int[] paperA4 = new int[]{2100, 2970};
    public static final int[] paperA5Wide = new int[]{1430, 2100};
    public static final int[] paperB6 = new int[]{1250, 1760};

    public static final int[] paperLargeDpi300 = new int[]{2592, 3666};

    public static final int[] labelSize = new int[]{1011, 638};
    /**
     * Holds the same values as labelSize but is a separate array, so the two can be changed
     * independently.
     */
    public static final int[] labelSizeBack = new int[]{1011, 638};
    public static final int[] cardSize = new int[]{856, 540};
    public static final int[] cardSizeBack = new int[]{856, 540};

    // Paper sizes in pixels at 300 dpi
    public static final int[] paperA4Dpi300 = new int[]{2480, 3508};
    public static final int[] paperA5Dpi300 = new int[]{1476, 2079};
    public static final int[] paperB5Dpi300 = new int[]{1689, 2480};
}
