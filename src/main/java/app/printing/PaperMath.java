/*
 * Scales a length by the A4 side ratio; 2100 gives about 2970.
 */
package app.printing;

public class PaperMath {

    public static float scaleByRatio(int length) {

        // A4 aspect ratio (2970 / 2100)
        return 1.414286f * length;
    }
}
