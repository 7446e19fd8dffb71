/*
 * Callbacks that receive the LocalDate under a tap or under a long press.
 */
package app.datepicker;

import org.joda.time.LocalDate;

public interface DateTapListener {
    void onDateTap(LocalDate date);
    void onDateLongPress(LocalDate date);
}
