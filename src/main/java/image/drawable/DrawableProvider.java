/*
 * Single-method contract that maps an icon string to a Drawable.
 */
package image.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {

    Drawable loadDrawable(String icon);

}
