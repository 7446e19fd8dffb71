/*
 * Three callbacks that report a LocalDate on selection, on deselection or on a change of
 * selection.
 */
package app.datepicker;

import org.joda.time.LocalDate;

public interface DateSelectionListener {
    void onDateSelected(LocalDate date);

    void onDateDeselected(LocalDate date);

    void onDateChanged(LocalDate date);
}
