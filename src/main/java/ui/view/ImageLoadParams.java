/*
 * Immutable width, height and pivot values; ImageLoadUtils.createImageView passes pivotX and
 * pivotY as loadBitmap's maxWidth and maxHeight retry limits.
 */
package ui.view;

public class ImageLoadParams {
   private int height;
   private int width;
   private float pivotX;
   private float pivotY;
    public ImageLoadParams(int width,int height,float x,float y){
        this.width =width;
        this.height =height;
        this.pivotX =x;
        this.pivotY =y;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotX() {
        return pivotX;
    }
}
