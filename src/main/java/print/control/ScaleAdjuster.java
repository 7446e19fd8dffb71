package print.control;

/**
 * Moves and scales content around a pivot and reads back the current scale.
 */
public interface ScaleAdjuster {
    void setOffset(int offsetX, int offsetY);
    void onScaleChange(float pivotX, float pivotY, float ratio);
    float getScale();
}
