/*
 * Lets the user pick a print paper length from a three-column grid of six choices: reset, four
 * fixed sizes and a custom entry. The choice is reported through PaperLengthListener, which the
 * host activity must implement. A fixed size is reported as soon as it is tapped. The custom value
 * typed into the input row is reported only when confirmLength is called, which PrintSettingDialog
 * does from its complete button. The listener also supplies the previous selection to restore and
 * a mode that picks the title and notices.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.adapter.ChoosePrintPaperLengthAdapter;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaperLengthFragment extends MvpFragment implements View.OnClickListener {

    private ChoosePrintPaperLengthAdapter lengthAdapter;
    private EditText etInput;
    private boolean showTopLine = false;//是否展示描边

    /**
     * Set in onAttach, which throws if the host does not implement the interface, so it is
     * non-null once the views are built.
     */
    PaperLengthListener listener;
    /**
     * Copied from listener.getDefaultType in findViewById. Modes 1 and 5 show the fixed-length
     * title, mode 2 shows the batch title plus its notice and hides the divider, and any other
     * value shows the batch title alone.
     */
    int mode = 0;//从上级传入

    /**
     * The default instance always shows the divider line above the panel.
     */
    public static PaperLengthFragment newDefaultInstance() {
        return newInstance(true);
    }

    /**
     * The flag travels in the arguments Bundle so it survives fragment recreation; findViewById
     * reads it back.
     */
    public static PaperLengthFragment newInstance(boolean showTopLine) {
        Bundle args = new Bundle();
        args.putBoolean("showTopLine", showTopLine);
        PaperLengthFragment fragment = new PaperLengthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // With no arguments, showTopLine keeps its false default.
        if (getArguments() != null)
            showTopLine = getArguments().getBoolean("showTopLine");
        if (listener != null) {
            mode = listener.getDefaultType();
        }
        final View ll_input = findViewById(R.id.ll_input);
        // The custom input row starts hidden. It is shown only when the previous choice was custom
        // or the custom cell is tapped.
        ll_input.setVisibility(View.GONE);
        etInput = (EditText) findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text or an exact "0" is replaced with "1" and fully selected, so the next
                // keystroke overwrites it. The setText call fires this method again with "1",
                // which passes the check, so it does not recurse further.
                if (charSequence.length() <= 0 || TextUtils.equals(charSequence, "0")) {
                    etInput.setText("1");
                    etInput.setSelection(0, etInput.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                }
            }
        });

        RecyclerView rvList = (RecyclerView) findViewById(R.id.rvList);
        // With three columns, the six entries fill two rows.
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The order of this list fixes the positions 0 to 5 that the click handler and
        // confirmLength test against; position 5 is the custom entry.
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.reset));
        data.add(getString(R.string.paper_size_a4));
        data.add(getString(R.string.paper_size_a5));
        data.add(getString(R.string.paper_size_16k));
        data.add(getString(R.string.paper_size_32k));
        data.add(getString(R.string.paper_size_defined));
        lengthAdapter = new ChoosePrintPaperLengthAdapter(R.layout.adapter_item_choose_print_paper_length, data);
        if (listener != null) {
            // The stored paper type is used directly as the adapter position to reselect.
            lengthAdapter.setSelectedPosition(listener.getPaperType());
            if (listener.getPaperType() == 5) {
                ll_input.setVisibility(View.VISIBLE);
                // The custom length is cast to int before display, so a stored 12.7 shows as "12".
                etInput.setText(String.valueOf((int) listener.getCustomLength()));
            }
        }
        rvList.setAdapter(lengthAdapter);
        final TextView tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvNotice.setVisibility(View.GONE);
        lengthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                lengthAdapter.setSelectedPosition(position);
                lengthAdapter.notifyDataSetChanged();
                if (listener != null) {
                    ll_input.setVisibility(View.GONE);
                    tvNotice.setVisibility(View.GONE);
                    // Each fixed position reports its own hard-coded length, and reset (position
                    // 0) reports 0. Position 5 reports nothing here; it only reveals the input row
                    // and notice and waits for confirmLength.
                    if (position == 0) {
                        listener.onPaperLengthSelected(position, 0);
                    } else if (position == 1) {
                        listener.onPaperLengthSelected(position, 21);
                    } else if (position == 2) {
                        listener.onPaperLengthSelected(position, 14.8f);
                    } else if (position == 3) {
                        listener.onPaperLengthSelected(position, 18.5f);
                    } else if (position == 4) {
                        listener.onPaperLengthSelected(position, 13);
                    } else if (position == 5) {
                        ll_input.setVisibility(View.VISIBLE);
                        tvNotice.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvBatchNotice = (TextView) findViewById(R.id.tvNotice);
        // Modes 1 and 5 differ only in which panels the host dialog adds; here they get the same
        // title and hidden notice.
        if (mode == 1) {
            tvTitle.setText(getString(R.string.fixed_print_length));
            tvBatchNotice.setVisibility(View.GONE);
        } else if (mode == 5) {
            tvTitle.setText(getString(R.string.fixed_print_length));
            tvBatchNotice.setVisibility(View.GONE);
        } else if (mode == 2) {
            tvTitle.setText(getString(R.string.batch_fixed_print_length));
            findViewById(R.id.line).setVisibility(View.GONE);
            tvBatchNotice.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getString(R.string.batch_fixed_print_length));
            tvBatchNotice.setVisibility(View.GONE);
        }

        // This runs last, so it overrides the divider hiding done for mode 2. With showTopLine
        // true, the line ends up visible even in mode 2.
        setTopLineVisible(showTopLine);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_print_paper_size;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context checked is the hosting activity even when this fragment is a dialog's child,
        // so the activity itself must implement the listener.
        if (context instanceof PaperLengthListener) {
            listener = (PaperLengthListener) context;
        } else {
            throw new RuntimeException("Activity must be a instance of IPaperLengthSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                lengthAdapter.getSelectedPosition();
                break;
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * This acts only while the custom entry is selected; the other choices were already reported
     * on tap. For example, input "30" hides the keyboard and calls onPaperLengthSelected(5, 30).
     * Empty or non-positive input reports nothing.
     */
    public void confirmLength() {
        if (lengthAdapter.getSelectedPosition() != 5) {
            return;
        }
        if (listener != null) {
            String mmLength = etInput.getText().toString();
            if (!TextUtils.isEmpty(mmLength)) {
                // The value is parsed as a whole number; an entry that is not a whole number
                // within int range is ignored.
                int l;
                try {
                    l = Integer.parseInt(mmLength);
                } catch (NumberFormatException e) {
                    return;
                }
                // Zero and negative values are dropped. Negatives can get here because the watcher
                // only catches empty text and an exact "0".
                if (l > 0) {
                    if (getActivity() != null) {
                        KeyboardUtils.hideSoftInput(getActivity(), etInput);
                    }
                    listener.onPaperLengthSelected(lengthAdapter.getSelectedPosition(), l);
                }
            }
        }
    }

    /**
     * This needs the fragment's view to exist, since it looks up the line view directly.
     */
    public void setTopLineVisible(boolean visible) {
        findViewById(R.id.line).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the host activity. PrintSettingDialog's listener extends this interface, so
     * one activity serves both.
     */
    public interface PaperLengthListener {

        float getCustomLength();

        int getPaperType();//获取上一次打印类型，用于定位

        /**
         * Returns the display mode that sets the title and notice layout in findViewById.
         */
        int getDefaultType();

        /**
         * The type is the grid position (0 to 5), and the length is the fixed value for that
         * position or the parsed custom entry.
         */
        void onPaperLengthSelected(int type, float lengthMM);
    }
}
