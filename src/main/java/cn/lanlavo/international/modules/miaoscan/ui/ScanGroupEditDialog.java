/*
 * Offers edit, delete and cancel actions for a group in a non-dimmed dialog and forwards the
 * chosen action to a GroupEditListener. Edit and delete call the listener first and then close the
 * dialog; cancel just closes it.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.dialog2.BaseDialogFragment;
import cn.lanlavo.international.R;

public class ScanGroupEditDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDimEnabled(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface GroupEditListener {
        void onEdit();

        void onDelete();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_dialog_scan_group_scan_edit;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, edit and delete taps do nothing and the dialog stays open,
                // so setCallback has to run before the dialog is shown.
                if (callback == null) return;
                callback.onEdit();
                dismiss();
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) return;
                callback.onDelete();
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public static ScanGroupEditDialog newInstance() {
        Bundle args = new Bundle();
        ScanGroupEditDialog fragment = new ScanGroupEditDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned through the chained setCallback, which returns this dialog so it can be configured
     * inline after newInstance.
     */
    GroupEditListener callback;

    public ScanGroupEditDialog setCallback(GroupEditListener callback) {
        this.callback = callback;
        return this;
    }
}
