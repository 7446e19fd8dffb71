/*
 * Font-style dialog: it shows a titled bottom panel, places a FontStyleFragment in fl_container,
 * and closes when the confirm icon is tapped.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import app.textformat.FontStyleFragment;

public class FontStyleDialogFragment extends BaseDialogFragment {

    public static FontStyleDialogFragment newInstance() {
        final Bundle args = new Bundle();

        final FontStyleDialogFragment frag = new FontStyleDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_font_style;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.style));
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addChildFragment(new FontStyleFragment(), FontStyleFragment.class.getSimpleName(), R.id.fl_container);
    }

    /**
     * Empty hook that onDestroyView calls; subclasses may override it to free resources.
     */
    protected void releaseResources() {
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the view is still attached.
        releaseResources();
        super.onDestroyView();
    }
}
