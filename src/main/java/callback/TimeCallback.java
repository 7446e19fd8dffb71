/*
 * Single-method listener handed the whole list of daily Tomatoes records in one call.
 */
package callback;

import java.util.List;

import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;

/**
 * Receives the tomato (pomodoro) counts per day reported by the clock device.
 */
public interface TimeCallback {
    void onTomatoesLoaded(List<Tomatoes> tomatoList);
}
