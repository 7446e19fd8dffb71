/*
 * Shows a non-dimmed dialog of export choices (Word, PDF, text, image and cancel) and forwards
 * each choice to an ExportActionListener. The integer passed to newInstance travels through the
 * fragment arguments and is read back in findViewById, where it picks the title and which options
 * appear. Option taps only notify the listener, and only cancel closes the dialog, so the listener
 * decides whether to dismiss. Set the listener with setListener before the user can tap, or taps
 * are dropped.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog2.BaseDialogFragment;
import cn.lanlavo.international.R;

public class ExportOptionsDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Receives option taps; when null, every option except cancel is ignored.
     */
    ExportActionListener listener;
    /**
     * Mode read from the "action" argument. It stays 0 when there are no arguments, which matches
     * neither case below and leaves the layout's own title and options.
     */
    private int action;

    public interface ExportActionListener {
        void onWordClick();

        void onTxtClick();

        void onPdfClick();

        void onImageClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDimEnabled(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_scan_doc;
    }

    @Override
    protected void findViewById() {
        if (getArguments() != null) {
            action = getArguments().getInt("action");
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvImage = (TextView) findViewById(R.id.tvImage);
        // Action 1 retitles the dialog for Word export and puts the scan_picture drawable above
        // the image option. Action 2 retitles it for scan images and hides the text option. Any
        // other value keeps the layout defaults.
        switch (action) {
            case 1:
                tvTitle.setText(getString(R.string.export_word_as));
                Drawable drawable = getResources().getDrawable(R.drawable.scan_picture);
                // setCompoundDrawables draws nothing for a drawable without bounds, so its
                // intrinsic size is applied first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvImage.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tvTitle.setText(getString(R.string.export_scan_image_as));
                findViewById(R.id.tvTxt).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvWord).setOnClickListener(this);
        findViewById(R.id.tvPDF).setOnClickListener(this);
        findViewById(R.id.tvTxt).setOnClickListener(this);
        findViewById(R.id.tvImage).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvWord:
                if (listener != null) {
                    listener.onWordClick();
                }
                break;
            case R.id.tvPDF:
                if (listener != null) {
                    listener.onPdfClick();
                }
                break;
            case R.id.tvTxt:
                if (listener != null) {
                    listener.onTxtClick();
                }
                break;
            case R.id.tvImage:
                if (listener != null) {
                    listener.onImageClick();
                }
                break;
        }
    }

    /**
     * Stores the action in the arguments so it survives fragment recreation and is available when
     * findViewById runs.
     */
    public static ExportOptionsDialog newInstance(int action) {
        Bundle args = new Bundle();
        args.putInt("action", action);
        ExportOptionsDialog fragment = new ExportOptionsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public ExportOptionsDialog setListener(ExportActionListener listener) {
        this.listener = listener;
        return this;
    }

}
