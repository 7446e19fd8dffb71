/*
 * Draws one horizontal line across the shape's vertical middle, split into equal segments, one per
 * color in array order, each stroked at the given width.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class GradientStripeShape extends Shape {

    private float strokeWidth;
    private int[] colors;

    public GradientStripeShape(float strokeWidth, int[] colors) {

        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float weight = 1F / colors.length;
        paint.setStrokeWidth(strokeWidth);
        int i = 0;
        for (int color : colors) {
            paint.setColor(color);
            // i++ in the start x and i in the end x give the same segment's two edges: three
            // colors over width 300 draw 0–100, 100–200 and 200–300. The paint keeps the last
            // color and this stroke width afterwards.
            canvas.drawLine(i++ * weight * getWidth(), getHeight() / 2f, i * weight * getWidth(), getHeight() / 2f, paint);
        }
    }
}
