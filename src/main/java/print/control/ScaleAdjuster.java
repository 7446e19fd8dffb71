package print.control;

/**
 * Sets offset and margins for scaled content and reads back the current scale.
 */
public interface ScaleAdjuster {
    void setOffset(int offsetX, int offsetY);
    void setMargins(float scale, float marginX, float marginY);
    float getScale();
}
