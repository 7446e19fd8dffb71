/*
 * Reports the LocalDate where a range starts and the one where it ends.
 */
package app.datepicker;

import org.joda.time.LocalDate;

public interface DateRangeListener {
    void onRangeStart(LocalDate where);

    void onRangeEnd(LocalDate where);
}
