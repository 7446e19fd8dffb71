/*
 * Dialog for picking a print paper length from a three-column grid: a reset entry, four preset
 * sizes and a user-defined entry. The host Activity, when it implements PaperLengthListener,
 * supplies the current choice and custom length and receives each pick. A preset is reported as
 * soon as it is tapped. The user-defined entry shows a number field, and its value is reported
 * only when confirm is pressed with a positive whole number. While the user types, the field turns
 * empty or zero text into 1.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.BaseDialogFragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.adapter.ChoosePrintPaperLengthAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardUtils;

public class ChoosePaperLengthDialog extends BaseDialogFragment implements View.OnClickListener {
    private ChoosePrintPaperLengthAdapter adapter;
    /**
     * Set in onAttach only when the host Activity implements the interface. While it is null, taps
     * only move the grid selection, and confirm either dismisses or does nothing.
     */
    PaperLengthListener listener;
    private EditText inputField;

    /**
     * The arguments bundle is empty; the dialog takes its starting state from the listener
     * instead.
     */
    public static ChoosePaperLengthDialog newInstance()
    {
        Bundle args = new Bundle();
        ChoosePaperLengthDialog fragment = new ChoosePaperLengthDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PaperLengthListener) {
            listener = (PaperLengthListener) context;
        }
    }

    @Override
    protected void findViewById() {
        // The number row starts hidden and is shown only while the user-defined entry at position
        // 5 is chosen.
        View inputRow = findViewById(R.id.ll_input);
        inputRow.setVisibility(View.GONE);
        inputField = findViewById(R.id.et_input);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // an empty or zero length falls back to 1
                if (s.length() > 0 && !TextUtils.equals(s,"0")) {
                    return;
                }
                // setText re-enters onTextChanged with "1", which passes the check above and
                // returns. Selecting all the text lets the next typed digit replace the 1:
                // clearing "12" ends as a selected "1", and typing 8 then gives "8". Text such as
                // "05" is kept and later parses as 5.
                inputField.setText("1");
                inputField.setSelection(0,inputField.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {

                }

            }
        });
        findViewById(R.id.btn_close).setOnClickListener(this);
        View button = findViewById(R.id.btn_confirm);
        button.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The list index is the paper type that setPaperLength receives and getPaperType returns,
        // so the order of these entries must match the switch below.
        List<String> submapsList = new ArrayList<>();
        submapsList.add(getString(R.string.reset));
        submapsList.add(getString(R.string.paper_size_a4));
        submapsList.add(getString(R.string.paper_size_a5));
        submapsList.add(getString(R.string.paper_size_16k));
        submapsList.add(getString(R.string.paper_size_32k));
        submapsList.add(getString(R.string.paper_size_defined));
        adapter = new ChoosePrintPaperLengthAdapter(R.layout.adapter_item_choose_print_paper_length, submapsList);
        // Restores the saved type as the selection. For the user-defined type it also pre-fills
        // the field with the saved custom length.
        if (listener != null) {
            adapter.setSelectedPosition(listener.getPaperType());
            // position 5 is the user-defined length
            if (listener.getPaperType() == 5) {
                button.setVisibility(View.VISIBLE);
                inputRow.setVisibility(View.VISIBLE);
                inputField.setText(String.valueOf(listener.getCustomLength()));
            }
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is named explicitly because the parameter shadows it.
                // notifyDataSetChanged redraws every cell so the old highlight clears.
                ChoosePaperLengthDialog.this.adapter.setSelectedPosition(position);
                ChoosePaperLengthDialog.this.adapter.notifyDataSetChanged();
                if (listener != null) {
                    // Hidden first so that any preset pick closes the number row; only case 5
                    // shows it again.
                    inputRow.setVisibility(View.GONE);
                    switch (position) {
                        // Presets report fixed lengths at once: reset sends 0, and positions 1 to
                        // 4 send 21.0, 14.8, 18.5 and 13.0. The dialog stays open after a preset
                        // pick.
                        case 0: {
                            listener.setPaperLength(position, 0);
                            break;
                        }
                        case 1: {
                            listener.setPaperLength(position, 21.0f);
                            break;
                        }
                        case 2: {
                            listener.setPaperLength(position, 14.8f);
                            break;
                        }
                        case 3: {
                            listener.setPaperLength(position, 18.5f);
                            break;
                        }
                        case 4: {
                            listener.setPaperLength(position, 13.0f);

                            break;
                        }
                        // The user-defined entry reports nothing here; its value is sent from
                        // onClick when confirm is pressed.
                        case 5: {
                            inputRow.setVisibility(View.VISIBLE);
                            button.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setDimEnabled(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_choose_print_paper_length;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close: {
                dismiss();
                break;
            }
            case R.id.btn_confirm: {
                // A preset was already reported when it was tapped, so confirm only closes the
                // dialog.
                if (adapter.getSelectedPosition() != 5) {
                    dismiss();
                    return;
                }
                if (listener != null) {
                    String s = inputField.getText().toString();
                    // Empty text leaves the dialog open.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    // Text that is not a plain int or exceeds int range, for example a very long
                    // digit string, is ignored and keeps the dialog open.
                    Integer input;
                    try {
                        input = Integer.valueOf(s);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A value of zero or below keeps the dialog open. A valid value hides the
                    // keyboard, is reported with position 5 and closes the dialog; for example
                    // "35" sends setPaperLength(5, 35.0).
                    if (input > 0) {
                        if(getActivity() != null){
                            KeyboardUtils.hideSoftInput(getActivity(), inputField);
                        }
                        listener.setPaperLength(adapter.getSelectedPosition(), input);
                        dismiss();
                    }
                }
                break;
            }
        }
    }

    /**
     * Implemented by the host Activity. getPaperType gives the grid index to show as selected (5
     * for user-defined), getCustomLength the saved custom value, and setPaperLength receives each
     * pick.
     */
    public interface PaperLengthListener
    {
        int getPaperType();
        int getCustomLength();
        void setPaperLength(int position, float input);
    }


}
