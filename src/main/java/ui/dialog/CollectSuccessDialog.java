/*
 * A confirmation dialog that shows a folder name and a logo loaded from a URL with Glide, and
 * reports a tap anywhere on its container to a listener. newInstance stores both values on the new
 * fragment and also records it in the static instance field.
 */
package ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;

import cn.lanlavo.international.R;

import com.bumptech.glide.Glide;

public class CollectSuccessDialog extends BaseDialogFragment {

    private String logoUrl;
    private String folderName;
    private LinearLayout container;
    private TextView nameText;
    private ImageView logoView;
    private OnConfirmListener listener;
    /**
     * Overwritten by each newInstance call, so it always points to the most recently created
     * dialog; nothing here clears it.
     */
    public static CollectSuccessDialog instance;

    public static CollectSuccessDialog newInstance(String logoUrl, String folderName) {
        CollectSuccessDialog fragment = new CollectSuccessDialog();
        instance = fragment;
        fragment.logoUrl = logoUrl;
        fragment.folderName = folderName;
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_collect_success;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        container = (LinearLayout) findViewById(R.id.constraintLayout);

        nameText = (TextView) findViewById(R.id.tv_folder_name);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        // Glide loads the image asynchronously into logoView, tied to the fragment's context.
        Glide.with(getContext()).load(logoUrl).into(logoView);

        nameText.setText(folderName);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no null check, so setListener must be called before the user can tap. The
                // dialog does not dismiss itself here.
                listener.onConfirm();
            }
        });
    }

    public void setListener(OnConfirmListener listener){
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
