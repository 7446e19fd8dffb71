/*
 * A single callback that receives the list of Tomatoes records as read.
 */
package tomato;

import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;

import java.util.List;

/**
 * The pomodoro records read from the clock printer.
 */
public interface TomatoListCallback {
    void onTomatoes(List<Tomatoes> tomatoes);
}
