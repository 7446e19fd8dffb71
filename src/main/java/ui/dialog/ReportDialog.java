/*
 * A two-button confirmation dialog. Cancel just dismisses; report calls the optional listener and
 * then dismisses. The layout and the report button id come from the app's R, while the cancel
 * button id comes from the imported com.libcore R.
 */
package ui.dialog;

import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;

import com.libcore.R;

public class ReportDialog extends BaseDialogFragment {

    private TextView cancelView;
    private TextView reportView;

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.dialog_report_notify;
    }

    @Override
    protected void initData() {
        this.setDimAmount(0.6f);
        // Besides the 0.6 amount, dimming is switched on explicitly; the other dialogs here only
        // set the amount.
        this.setDimEnabled(true);
    }

    private ReportListener listener;

    public interface ReportListener {
        void onReport();
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    protected void findViewById() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        reportView = (TextView) findViewById(cn.lanlavo.international.R.id.tv_report);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the listener optional, so report still closes the dialog
                // without one. The listener runs before dismiss, while the dialog is still
                // showing.
                if (listener != null) listener.onReport();
                dismiss();
            }
        });
    }
}
