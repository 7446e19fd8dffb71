/*
 * Paired callbacks that report a LocalDate when it is marked or when its mark is cleared.
 */
package app.datepicker;

import org.joda.time.LocalDate;

public interface DateMarkListener {
    void onDateMarked(LocalDate date);

    void onDateCleared(LocalDate date);
}
