/*
 * Shows an hour picker and a minute picker side by side in an AlertDialog and reports the buttons
 * to an OnTimePickListener. Values set before the dialog exists are kept in hour and minute and
 * copied into the pickers when onCreateDialog builds them. After that, setHour and setMinute move
 * the pickers directly. getHour and getMinute read the pickers when present, so onConfirm sees
 * what the user turned to. The title, button and outside-touch settings are read only in
 * onCreateDialog, so they must be set before the dialog is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import cn.lanlavo.international.R;

/**
 * Picks an hour (0-23, shown as 12-hour with AM/PM unless is24h) and a minute. The values are read
 * back as two-digit strings ("08", "05"); cancel and confirm go to the OnTimePickListener.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimePickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * This flag changes only the hour labels; the picker value is always 0-23.
     */
    private boolean is24h = true;
    private int hour;
    private int minute;
    private String title;
    private boolean cancelVisible = true;
    private boolean confirmVisible = true;
    private boolean cancelOnTouchOutside = true;
    private OnTimePickListener listener;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public static TimePickerDialog newInstance(Context context, boolean is24h) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.is24h = is24h;
        return dialog;
    }

    public void setHour(String hour) {
        // The text is clamped to 0-23 by parse, so "25" gives 23 and "x" gives 0.
        this.hour = parse(hour, 23);
        if (hourPicker != null) {
            hourPicker.setValue(this.hour);
        }
    }

    public void setMinute(String minute) {
        this.minute = parse(minute, 59);
        if (minutePicker != null) {
            minutePicker.setValue(this.minute);
        }
    }

    public String getHour() {
        // Pads to two digits, e.g. 8 gives "08". Before onCreateDialog the stored hour is
        // formatted instead of the picker's value.
        return String.format(Locale.US, "%02d", hourPicker != null ? hourPicker.getValue() : hour);
    }

    public String getMinute() {
        return String.format(Locale.US, "%02d", minutePicker != null ? minutePicker.getValue() : minute);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
    }

    public TimePickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TimePickerDialog setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
        return this;
    }

    public TimePickerDialog setConfirmVisible(boolean visible) {
        this.confirmVisible = visible;
        return this;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        if (!is24h) {
            String[] labels = new String[24];
            for (int h = 0; h < 24; h++) {
                // h % 12 is 0 at midnight and noon, which are shown as 12: h=0 gives "12 AM", h=12
                // gives "12 PM", h=13 gives "1 PM".
                int h12 = h % 12 == 0 ? 12 : h % 12;
                labels[h] = String.format(Locale.US, "%d %s", h12, h < 12 ? "AM" : "PM");
            }
            // The displayed values only relabel the 24 positions, so getValue still returns the
            // 24-hour number.
            hourPicker.setDisplayedValues(labels);
        }
        // Called after the range is set so that the stored 0-23 value fits it.
        hourPicker.setValue(hour);
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // The formatter shows single-digit minutes as "05", matching the padding in getMinute.
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        minutePicker.setValue(minute);
        content.addView(hourPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(minutePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (title != null) {
            builder.setTitle(title);
        }
        if (confirmVisible) {
            // The null listener only makes the button appear; its click handler is replaced in the
            // show listener below.
            builder.setPositiveButton(R.string.ok, null);
        }
        if (cancelVisible) {
            // AlertDialog closes the dialog itself after this handler calls onCancel.
            builder.setNegativeButton(R.string.cancel, (d, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Closing by an outside touch does not reach listener.onCancel, which only the cancel
        // button calls.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The confirm button leaves closing to the listener, which reads the values first.
        dialog.setOnShowListener(d -> {
            if (confirmVisible) {
                // The button can be fetched only once the dialog is shown, which is why the
                // handler is installed here.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onConfirm();
                    } else {
                        // Without a listener, the confirm button just closes the dialog.
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    private static int parse(String value, int max) {
        try {
            // Clamps into 0..max: " 7 " gives 7, "-4" gives 0, and "99" with max 59 gives 59.
            // Non-numeric text and null both throw a RuntimeException and fall back to 0.
            return Math.max(0, Math.min(max, Integer.parseInt(value.trim())));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
