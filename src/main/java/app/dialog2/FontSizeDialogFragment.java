/*
 * Text-size dialog that stacks two child fragments: a FontSizeFragment in fl_container1 and a
 * FontPagerFragment in fl_container2. The base class inflates the layout, then findViewById shows
 * the title bar, wires the confirm icon to close the dialog and adds both children.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import app.font.view.FontPagerFragment;
import app.textformat.FontSizeFragment;

public class FontSizeDialogFragment extends BaseDialogFragment {

    public static FontSizeDialogFragment newInstance(){
        final Bundle args = new Bundle();

        final FontSizeDialogFragment frag = new FontSizeDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void findViewById() {
        // The title row is shown explicitly, so the shared layout must contain ll_title and
        // tvTitle.
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tvTitle)).setText(getString(R.string.text));
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The duplicate check in addChildFragment matches on this tag.
        addChildFragment(new FontSizeFragment(),  FontSizeFragment.class.getSimpleName(), R.id.fl_container1);
        // A separate tag and container keep the two children independent of each other's duplicate
        // check.
        addChildFragment(new FontPagerFragment(),  FontPagerFragment.class.getSimpleName(), R.id.fl_container2);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_font_size;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
