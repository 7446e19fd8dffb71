/*
 * A plain serializable holder filled by CropImageView.getCropParams; points has eight values, the
 * four corners as x, y pairs in left-top, right-top, right-bottom, left-bottom order.
 */
package cn.lanlavo.international.widget.cropper;

import java.io.Serializable;

/**
 * A crop window in the coordinates of the source bitmap: its corner points (x, y pairs), the
 * rotation applied to the image and the aspect ratio the window was held to.
 */
public class CropParams implements Serializable {

    public float[] points;
    public int degreesRotated;
    public boolean fixAspectRatio;
    public int aspectRatioX;
    public int aspectRatioY;
}
