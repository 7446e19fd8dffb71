/*
 * Blends two packed ARGB colors channel by channel by a fraction.
 */
package ui;

public class ColorInterpolator {
  public static int interpolateColor(float fraction, int startValue, int endValue) {
    int startA = getAlpha(startValue);
    int endA = getAlpha(endValue);
    int startR = getRed(startValue);
    int endR = getRed(endValue);
    int startG = getGreen(startValue);
    int endG = getGreen(endValue);
    int startB = getBlue(startValue);
    int endB = getBlue(endValue);

    // Each channel moves that fraction of its distance, truncated toward zero; for example,
    // fraction 0.5 from red 0x00 to 0xFF gives 0 + (int) 127.5 = 127 (0x7F). Channels stay within
    // 0 to 255 only for fractions from 0 to 1.
    return ((int) (startA + (int) (fraction * (endA - startA))) << 24) |
        ((int) (startR + (int) (fraction * (endR - startR))) << 16) |
        ((int) (startG + (int) (fraction * (endG - startG))) << 8) |
        ((int) (startB + (int) (fraction * (endB - startB))));
  }

  private static int getAlpha(int color) {
    return (color >> 24) & 0xFF;
  }

  private static int getRed(int color) {
    return (color >> 16) & 0xFF;
  }

  private static int getGreen(int color) {
    return (color >> 8) & 0xFF;
  }

  private static int getBlue(int color) {
    return color & 0xFF;
  }
}
