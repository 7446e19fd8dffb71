/*
 * Asks whether to install a firmware update for a device from its history. The prompt text depends
 * on whether the firmware result carries a printer part, and the dialog closes itself when there
 * is no firmware result. Confirming packs the history entry and firmware result into arguments
 * from BaseUpdateActivity, starts DevUpdateActivity and closes the dialog; cancelling only closes
 * it.
 */
package cn.lanlavo.international.modules.device.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.modules.device.v.BaseUpdateActivity;
import cn.lanlavo.international.modules.device.v.DevUpdateActivity;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.widget.dialog.BaseDialog;

import app.util.ToastUtils;

public class DevUpdateConfirmDialog extends BaseDialog implements View.OnClickListener {
    private final DevHistory devHistory;
    private final GetFirmwareResult firmwareResult;
    private TextView contentText, closeText, okText;

    public DevUpdateConfirmDialog(@NonNull Context context, DevHistory devHistory, GetFirmwareResult firmwareResult) {
        super(context);
        this.devHistory = devHistory;
        this.firmwareResult = firmwareResult;

    }

    @Override
    protected void findViewById() {
        contentText = findViewById(R.id.tv_dialog_content);
        closeText = findViewById(R.id.tv_dialog_close);
        okText = findViewById(R.id.tv_dialog_ok);
    }

    @Override
    protected void setViewData() {
        // A null firmware result dismisses the dialog during setup instead of leaving it up with
        // no text.
        if (firmwareResult != null) {
            // A non-null getPrinter() selects find_new_fw_if_update_now; otherwise
            // find_new_btfw_if_update_now is shown.
            contentText.setText(firmwareResult.getPrinter() != null ? R.string.find_new_fw_if_update_now : R.string.find_new_btfw_if_update_now);
        } else {
            dismiss();
        }
    }

    @Override
    protected void setViewListener() {
        closeText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_close:
                dismiss();
                break;
            case R.id.tv_dialog_ok:
                // Both values are needed to build the update arguments. If either is null, the
                // dialog stays open and shows a data_error toast.
                if (devHistory != null && firmwareResult != null) {
                    Bundle bundle = BaseUpdateActivity.createArguments(
                            devHistory,
                            firmwareResult
                    );
                    Intent intent = new Intent(getContext(), DevUpdateActivity.class);
                    intent.putExtras(bundle);
                    // Starts the activity from the dialog's context, and dismisses the dialog only
                    // after the launch call.
                    getContext().startActivity(intent);
                    dismiss();
                } else {
                    ToastUtils.show(getContext(), R.string.data_error);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_confirm_or_cancel_4_0;
    }
}
