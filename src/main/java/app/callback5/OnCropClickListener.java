/*
 * Single-method listener for taps on a sticker's crop control.
 */
package app.callback5;

/**
 * Told when the crop control of a sticker is tapped.
 */
public interface OnCropClickListener {
    void onCropClick();
}
