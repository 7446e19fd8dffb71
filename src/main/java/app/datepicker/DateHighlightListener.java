/*
 * Receives the LocalDate being highlighted through a single callback.
 */
package app.datepicker;

import org.joda.time.LocalDate;

public interface DateHighlightListener {
    /**
     * @param date the date being highlighted
     */
    void onDateHighlighted(LocalDate date);
}
