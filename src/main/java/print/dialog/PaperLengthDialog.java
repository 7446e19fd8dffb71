/*
 * Shows a print dialog where the user picks graphic or text mode and a copy count from 1 to 999,
 * with a line giving the total paper length. The constructor stores the paper scale, copy count
 * and unit setting, then builds the views and wires the close, tab, minus, plus and print buttons.
 * A TextWatcher on the copy field keeps the count in range, updates the minus and plus icons, and
 * recomputes the length text each time the text changes. Pressing print closes the dialog and
 * passes it to the PaperLengthListener, which reads getCopies and isGraphicSelected.
 */
package print.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.utils.AppUtils;

import app.print3.PrintManager;

public class PaperLengthDialog extends Dialog {

    /**
     * Receives the dialog on confirm; it may be null, in which case print only closes the dialog.
     */
    private PaperLengthListener listener;

    private TextView graphicTab;
    private TextView textTab;
    private ImageView reduceView;
    private ImageView addView;
    private EditText contentEdit;
    private TextView paperLengthView;

    /**
     * Only read when the views are built, to choose which mode tab starts selected.
     */
    private boolean textMode = false;
    /**
     * Decides whether the copy-count row is shown and whether the count is written into the edit
     * field.
     */
    private boolean showCopyCount = true;
    private boolean showPrintMode;

    private int copies = 1;
    /**
     * Paper length for one copy; the length text is this value times copies.
     */
    private float paperScale;
    /**
     * Read once at construction, so a unit change made while the dialog is open is not picked up.
     */
    private boolean metricUnit;

    public PaperLengthDialog(@NonNull Context context, float paperScale, boolean showPrintMode, int copyCount,
                             PaperLengthListener callback) {
        super(context, R.style.LoadingTheme);
        init(context, paperScale, showPrintMode, copyCount, callback);
    }

    private void init(@NonNull Context context, float paperScale, boolean showPrintMode, int copyCount,
                      PaperLengthListener callback) {
        this.paperScale = paperScale;
        this.showPrintMode = showPrintMode;
        this.copies = copyCount;
        this.metricUnit = PrintManager.getInstance().isMetricUnit();
        this.listener = callback;
        this.initView(context);
    }

    private void initView(Context context) {
        this.setCancelable(true);
        // The back key still cancels the dialog, but a tap outside it does not.
        this.setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // Keeps the keyboard closed when the dialog opens, even though it contains an
            // EditText.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_print_mode_new2,
                null));

        View backView = this.findViewById(R.id.iv_dialog_close);
        if (backView != null) {
            backView.setOnClickListener(this::onCloseClick);
        }

        graphicTab = this.findViewById(R.id.tv_print_graphic);
        textTab = this.findViewById(R.id.tv_print_text);
        reduceView = this.findViewById(R.id.iv_dialog_reduce);
        addView = this.findViewById(R.id.iv_dialog_add);
        contentEdit = this.findViewById(R.id.edt_dialog_content);

        if (showPrintMode) {
            this.findViewById(R.id.lyt_print_mode).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.lyt_print_mode).setVisibility(View.GONE);
        }

        TextView printView = this.findViewById(R.id.tv_dialog_print);
        paperLengthView = this.findViewById(R.id.tv_paper_length);
        TextView contentView = this.findViewById(R.id.tv_content_set);
        View lytPrint = findViewById(R.id.ll_choose);
        // The content-setting label and the choose row in the layout are always hidden in this
        // dialog.
        contentView.setVisibility(View.GONE);
        lytPrint.setVisibility(View.GONE);

        TextView paperNameView = this.findViewById(R.id.tv_paper_name);
        // The paper name line appears only when the application is not ready; if no paper type is
        // set, it falls back to the default paper name string.
        if (BaseApplication.getInstance().isReady()) {
            paperNameView.setVisibility(View.GONE);
        } else {
            paperNameView.setVisibility(View.VISIBLE);
            PaperTypesModel paperTypesModel = PrintManager.getInstance().getPaperType();
            String paperName = paperTypesModel == null ? context.getString(R.string.paper_official_normal) : paperTypesModel.getName();
            paperNameView.setText(String.format(
                context.getResources().getString(R.string.ttj_print_dialog_paper_name), paperName));
        }
        paperLengthView.setVisibility(View.VISIBLE);
        paperLengthView.setText(buildPaperLengthText());
        // Moves the cursor to the end of whatever text the edit field holds now.
        contentEdit.setSelection(contentEdit.getText().toString().length());

        // textMode starts false, so the graphic tab is the one selected when the dialog opens.
        if (textMode) {
            textTab.setSelected(true);
        } else {
            graphicTab.setSelected(true);
        }
        graphicTab.setOnClickListener(this::onGraphicClick);
        textTab.setOnClickListener(this::onTextClick);
        reduceView.setOnClickListener(this::onReduceClick);
        addView.setOnClickListener(this::onAddClick);
        printView.setOnClickListener(this::onConfirmClick);
        contentEdit.addTextChangedListener(createTextWatcher());

        // The copy count is written only after the watcher is attached, so setting it runs the
        // watcher once, which sets the icons and the paper length for the starting count.
        if (!showCopyCount) {
            findViewById(R.id.ll_print_num).setVisibility(View.GONE);
        } else {
            this.contentEdit.setText(String.valueOf(copies));
        }
    }

    private void onCloseClick(View view) {
        this.cancel();
    }

    private void onGraphicClick(View view) {
        graphicTab.setSelected(true);
        textTab.setSelected(false);
    }

    private void onTextClick(View view) {
        textTab.setSelected(true);
        graphicTab.setSelected(false);
    }

    /**
     * Lowers the count by one but never below 1: "2" becomes "1", while "1" gives 0 and the method
     * returns with no change.
     */
    private void onReduceClick(View view) {
        if (TextUtils.isDigitsOnly(contentEdit.getText().toString())) {
            int currentValue = Integer.parseInt(contentEdit.getText().toString()) - 1;
            if (currentValue < 1) {
                return;
            }
            contentEdit.setText(String.valueOf(currentValue));
            contentEdit.setSelection(contentEdit.length());
        }
    }

    /**
     * Raises the count by one up to 999: "998" becomes "999", while "999" gives 1000 and the
     * method returns with no change.
     */
    private void onAddClick(View view) {
        if (TextUtils.isDigitsOnly(contentEdit.getText().toString())) {
            int currentValue = Integer.parseInt(contentEdit.getText().toString()) + 1;
            if (currentValue > 999) {
                return;
            }
            contentEdit.setText(String.valueOf(currentValue));
            contentEdit.setSelection(contentEdit.length());
        }
    }

    /**
     * The dialog is cancelled before the listener runs; its views still hold the chosen mode and
     * count for the listener to read.
     */
    private void onConfirmClick(View view) {
        this.cancel();
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    /**
     * Parses the current field text, which the watcher resets to "1" whenever it is cleared.
     */
    public int getCopies() {
        return Integer.parseInt(this.contentEdit.getText().toString());
    }

    public boolean isGraphicSelected() {
        return graphicTab.isSelected();
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are left empty.
     */
    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentValue = 1;

                // Keep the copy count within 1..999 and update the +/- icons accordingly
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    // Any count below 1 is replaced with "1", and the text is selected so the next
                    // key press overwrites it.
                    currentValue = Integer.parseInt(s.toString());
                    if (currentValue < 1) {
                        // Calling setText here runs this watcher again with "1", and that nested
                        // pass sets the icons for the lower bound.
                        contentEdit.setText("1");
                        contentEdit.selectAll();
                        currentValue = 1;
                    }
                    if (TextUtils.isDigitsOnly(s.toString())) {
                        currentValue = Integer.parseInt(s.toString());
                        // Icon state follows the count: at 1 or less the minus icon is gray, at
                        // 999 or more the plus icon is gray, and anywhere between (for example
                        // 500) both are black.
                        if (currentValue <= 1) {
                            reduceView.setImageResource(R.drawable.icon_dialog_print_reduce_gray);
                            addView.setImageResource(R.drawable.icon_dialog_print_add_black);
                            currentValue = 1;
                        } else if (currentValue >= 999) {
                            reduceView.setImageResource(R.drawable.icon_dialog_print_reduce_black);
                            addView.setImageResource(R.drawable.icon_dialog_print_add_gray);
                            // Counts of 999 or more are treated as 999 for the length text, so
                            // typing 1200 gives a length for 999 copies.
                            currentValue = 999;
                        } else {
                            reduceView.setImageResource(R.drawable.icon_dialog_print_reduce_black);
                            addView.setImageResource(R.drawable.icon_dialog_print_add_black);
                        }
                    }
                } else {
                    // Clearing the field puts "1" back and selects it, so copies stays at 1 and
                    // typing replaces it.
                    contentEdit.setText("1");
                    contentEdit.selectAll();
                }

                // Saves the clamped count and redraws the length so it tracks every edit.
                copies = currentValue;
                paperLengthView.setText(buildPaperLengthText());
            }
        };
    }

    /**
     * Multiplies the per-copy scale by copies. In metric units the product is rounded to a whole
     * number first, so a scale of 2.5 with 3 copies gives 7.5, which rounds to 8. Otherwise the
     * raw product goes to AppUtils.formatCentimeters.
     */
    private String buildPaperLengthText() {
        if (metricUnit) {
            return String.format(getContext().getResources().getString(R.string.ttj_dialog_paper_length),
                            AppUtils.nonNegativeToString(Math.round(paperScale * copies)));
        } else {
            return String.format(getContext().getResources().getString(R.string.ttj_dialog_paper_length),
                                                    AppUtils.formatCentimeters(paperScale * copies));
        }
    }

    /**
     * Implemented by the caller to act on the user's choices once print is pressed.
     */
    public interface PaperLengthListener {
        void onConfirm(PaperLengthDialog dialog);
    }
}
