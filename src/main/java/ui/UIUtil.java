/*
 * Converts dp to pixels, rounding to nearest; 10 dp at density 1.5 gives 15.
 */
package ui;

import android.content.Context;

/**
 * Utility methods for UI.
 */
public final class UIUtil {

  public static int dpToPx(final Context context, final double value) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (value * scale + 0.5);
  }

}
