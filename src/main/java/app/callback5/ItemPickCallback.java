/*
 * Hands a GPUImageFilter to the implementer through setPickListener.
 */
package app.callback5;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public interface ItemPickCallback {
    void setPickListener(GPUImageFilter model);
}
