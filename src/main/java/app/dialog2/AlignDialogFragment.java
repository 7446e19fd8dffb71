/*
 * Shows the text-alignment editor in a bottom-docked dialog. The base class inflates the layout.
 * findViewById then shows the title bar, makes the confirm icon close the dialog, and puts an
 * AlignFragment into the container.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import app.textformat.AlignFragment;

public class AlignDialogFragment extends BaseDialogFragment {

    public static AlignDialogFragment newInstance(){
        final Bundle args = new Bundle();

        final AlignDialogFragment frag = new AlignDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_font_align;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {

        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tvTitle)).setText(getString(R.string.align));
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // addChildFragment adds nothing when a child tagged with this class's simple name already
        // exists in the child fragment manager.
        addChildFragment(new AlignFragment(), AlignFragment.class.getSimpleName(), R.id.fl_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
