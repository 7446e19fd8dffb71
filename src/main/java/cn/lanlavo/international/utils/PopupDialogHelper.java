/*
 * Each getInstance call returns a new helper bound to one context. createView inflates the layout
 * and keeps it, setContent then fills its texts and wires its buttons, and button clicks report to
 * the listener with the dialog given through setDialog. Nothing here shows or dismisses the
 * dialog; the listener does that.
 */
package cn.lanlavo.international.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;

/**
 * Fills and wires a popup dialog's view: title, content and subtitle texts and the cancel and
 * confirm buttons (tv_title, tv_content, tv_subtitle, tv_dialog_cancel, tv_dialog_ok in the
 * layout; those the layout lacks are skipped).
 */
public class PopupDialogHelper {

    /**
     * A date or time picker popup; onCancel when it is closed without a choice.
     */
    public interface PickerListener {
        void onCancel(Dialog dialog);
    }

    public interface DateSelectedListener extends PickerListener {
        void onDateSelected(Dialog dialog, String year, String month, String day);
    }

    public interface DateTimeSelectedListener extends PickerListener {
        void onDateTimeSelected(Dialog dialog, String year, String month, String day, String hour, String minute);
    }

    /**
     * The time-only picker: hour and minute.
     */
    public interface YearMonthSelectedListener extends PickerListener {
        void onTimeSelected(Dialog dialog, String hour, String minute);
    }

    /**
     * Callbacks for the cancel and confirm buttons. Both receive the dialog set through setDialog,
     * which is null if it was never set.
     */
    public interface Listener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    private final Context context;
    private View view;
    private Dialog dialog;
    private Listener listener;

    private PopupDialogHelper(Context context) {
        this.context = context;
    }

    public static PopupDialogHelper getInstance(Context context) {
        return new PopupDialogHelper(context);
    }

    /**
     * The type tells which kind of popup the layout is; the text popup needs nothing more than the
     * layout itself.
     */
    public View createView(int layoutRes, int type) {
        // The layout is inflated without a parent, so its root's layout params take effect only
        // when the caller adds the view to a parent. The view is kept for setContent.
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        return view;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * createView must run first, because every lookup here goes through the kept view. Empty or
     * null texts leave the layout's own text in place.
     */
    public void setContent(String title, String content, String cancelBtn, String confirmBtn, String subtitle) {
        setText(R.id.tv_title, title);
        setText(R.id.tv_content, content);
        setText(R.id.tv_subtitle, subtitle);
        setText(R.id.tv_dialog_cancel, cancelBtn);
        setText(R.id.tv_dialog_ok, confirmBtn);
        View cancel = view.findViewById(R.id.tv_dialog_cancel);
        if (cancel != null) {
            // The listener is read at click time, so setListener and setDialog may be called after
            // setContent.
            cancel.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
        }
        View ok = view.findViewById(R.id.tv_dialog_ok);
        if (ok != null) {
            ok.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            });
        }
    }

    private void setText(int id, String text) {
        View target = view.findViewById(id);
        // A missing id, or a view that is not a TextView, is skipped without error.
        if (target instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) target).setText(text);
        }
    }
}
