/*
 * Plain holder for one printable page: its name, its position in the order, and a thumbnail
 * bitmap.
 */
package app.printing;

import android.graphics.Bitmap;

public class PrintPage {
    public String name;
    public int order;
    public Bitmap thumbnail;
}
