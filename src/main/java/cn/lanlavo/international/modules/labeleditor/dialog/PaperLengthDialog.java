/*
 * Dialog for choosing between a fixed paper length, set with a seek bar, and no length limit. The
 * two icons act as a toggle pair: selecting one deselects the other and enables or disables the
 * length controls. Every user change is reported to the LengthChangeListener as a flag plus a
 * length, with a length of 0 when unlimited. showWithState sets the initial state without
 * reporting it.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.modules.labeleditor.widget.seekbar.EditorLengthSeekBar;

public class PaperLengthDialog extends BaseDialog {
    private ImageView fixedIcon;
    private EditorLengthSeekBar lengthSeekBar;
    private ImageView noFixedIcon;
    private View lengthSettingView;

    private LengthChangeListener listener;

    public PaperLengthDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_paper_length_setting;
    }

    @Override
    protected void findViewById() {
        fixedIcon = findViewById(R.id.iv_fixed);
        noFixedIcon = findViewById(R.id.iv_no_fixed);
        lengthSettingView = findViewById(R.id.tv_length_setting);
        lengthSeekBar = findViewById(R.id.els_font_seek);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void setViewListener() {
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.iv_close).setOnClickListener(closeListener);

        View.OnClickListener stateClickListener = new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // A tap on the already selected icon does nothing, so the listener hears only real
                // state changes.
                if (v.isSelected()) {
                    return;
                }

                // Any view other than the no-limit icon selects the fixed state. Only the two
                // icons use this listener, so in practice that is the fixed icon.
                switch (v.getId()) {
                    case R.id.iv_no_fixed:
                        selectNoFixedState();
                        if (listener != null) {
                            listener.onLengthChanged(false, 0);
                        }
                        break;
                    default:
                        selectFixedState();
                        if (listener != null) {
                            // Switching back to fixed reports the seek bar's current value,
                            // whatever it was last left at.
                            listener.onLengthChanged(true, lengthSeekBar.getCurrentProgress());
                        }
                        break;
                }
            }
        };
        fixedIcon.setOnClickListener(stateClickListener);
        noFixedIcon.setOnClickListener(stateClickListener);
        // Only the end of a drag is reported. onProgressChanged is empty, so the values passed
        // through during a drag are not sent.
        lengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Always reports the fixed state. The bar is disabled in the unlimited state,
                // which keeps drags from reaching this point then.
                if (listener != null) {
                    listener.onLengthChanged(true, lengthSeekBar.getCurrentProgress());
                }
            }
        });
    }

    @Override
    protected void setViewData() {
    }

    // 选中固定长度
    private void selectFixedState() {
        noFixedIcon.setSelected(false);
        fixedIcon.setSelected(true);
        lengthSettingView.setEnabled(true);
        lengthSeekBar.setEnabled(true);
    }

    // 设置无限制
    private void selectNoFixedState() {
        fixedIcon.setSelected(false);
        noFixedIcon.setSelected(true);
        lengthSettingView.setEnabled(false);
        lengthSeekBar.setEnabled(false);
    }

    /**
     * Shows the dialog first, then applies the state directly to the views without calling the
     * listener.
     */
    public void showWithState(boolean isFixedLength, int length) {
        super.show();
        if (isFixedLength) {
            selectFixedState();
            // The length is applied only in the fixed state. In the unlimited state the bar keeps
            // its previous value.
            lengthSeekBar.setLength(length);
        } else {
            selectNoFixedState();
        }
    }

    public void setListener(LengthChangeListener listener) {
        this.listener = listener;
    }

    // 纸张长度变化监听
    public interface LengthChangeListener {
        void onLengthChanged(boolean isFixedLength, int length);
    }
}
