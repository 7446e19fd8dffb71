/*
 * A list item that exposes its scale and position and binds a GPUImageFilter at a given position.
 */
package app.callback5;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public interface ListItemView {
    float getScale();

    int getPosition();

    void bindItem(GPUImageFilter data, int position);
}
