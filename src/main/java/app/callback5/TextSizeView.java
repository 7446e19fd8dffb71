/*
 * Controls text size: reads the current size, wires a seek bar, a font label and a font adapter,
 * then receives the size ranges and the chosen size.
 */
package app.callback5;

import android.widget.TextView;

import app.text.FontSizeFragment;

import cn.lanlavo.international.widget.NumberSeekBar;

public interface TextSizeView {
    int getCurrentTxtSize();

    void onFontAndSizeInit(NumberSeekBar seekBar, TextView tvFont, FontSizeFragment.FontSizeAdapter fontAdapter);

    void onSbTxtSizeCreated(int[] ranges);

    void onTxtSizeSelected(int size);
}
