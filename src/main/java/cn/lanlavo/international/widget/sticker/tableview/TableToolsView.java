/*
 * Builds a tool bar for editing table text with two modes. Text mode shows an EditText and the
 * soft keyboard; font mode hides them and shows a font fragment inside the bar's frame layout.
 * Edits, commit and fragment setup all go through TableToolsCallback, which the host must set
 * before any click, text change or showInput call, because it is used without null checks.
 * showInput loads text into the field and then either refreshes the current mode or reveals the
 * bar in text mode.
 */
package cn.lanlavo.international.widget.sticker.tableview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;


import app.editor.text.TextOnlyFontLabelFragment;

import app.callback5.TextSizeView;

import app.font.select.FontSelectListener;

import keyboard.KeyboardUtils;

public class TableToolsView extends LinearLayout implements View.OnClickListener {

    private EditText inputEdit;
    private ImageView inputTextIcon;
    private ImageView fontIcon;

    private TableToolsCallback callback;


    /**
     * Created on the first font-icon click, then reused by hiding and showing it.
     */
    private TextOnlyFontLabelFragment fontFragment;

    /**
     * Kept in a field so showInput can detach and reattach the same watcher.
     */
    private TextWatcher textWatcher;
    private FragmentManager fragmentManager;


    public TableToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TableToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Posts the hide to run 100 ms later through this view's handler.
     */
    private void hideKeyboardDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(getContext());
            }
        }, 100);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_table_tools_view, this);
        inputTextIcon =findViewById(R.id.iv_tool_input_text);
        fontIcon =findViewById(R.id.iv_tool_text_font);
        FrameLayout fontLayout =findViewById(R.id.fl_layout_table_tools_view);

        //文本
        inputEdit =findViewById(R.id.edit_input_text);

        textWatcher = getTextWatcher();
        inputEdit.addTextChangedListener(textWatcher);
        findViewById(R.id.iv_commit).setOnClickListener(this);


        inputTextIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);
        // Text mode is selected from the start; showInput reads this flag to choose between the
        // keyboard and the font fragment.
        inputTextIcon.setSelected(true);

    }


    private void showKeyboardDelayed() {
        // Focus is taken at once so the delayed showKeyboard call targets this field.
        inputEdit.requestFocus();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext(), inputEdit);
            }
        }, 100);
    }


    private FragmentManager getFragmentManager() {
        // Fetched from the callback once and cached, so the first call needs the callback set.
        if (fragmentManager == null) {
            fragmentManager = callback.getHostFragmentManager();
        }
        return fragmentManager;
    }

    @NonNull
    private TextWatcher getTextWatcher() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Forwards every edit, typed or set in code, except while showInput has the
                // watcher removed.
                callback.afterTextChanged(s);
            }
        };
    }

    public void showInput(String editText, String hint) {

        // The watcher is removed while text is set here, so loading text does not reach
        // callback.afterTextChanged.
        inputEdit.removeTextChangedListener(textWatcher);
        // Empty text shows the hint; otherwise the cursor moves to the end, so "abc" puts it at
        // index 3.
        if (TextUtils.isEmpty(editText)) {
            inputEdit.setHint(hint);
            inputEdit.setText("");
        } else {
            inputEdit.setText(editText);
            inputEdit.setSelection(editText.length());
        }

        inputEdit.addTextChangedListener(textWatcher);
        // A visible bar keeps its current mode; a hidden bar is shown and switched to text mode
        // through the text icon's click handler.
        if (getVisibility() == VISIBLE) {
            if (inputTextIcon.isSelected()) {
                showKeyboardDelayed();
            } else {


                if (fontFragment != null) {
                    fontFragment.updateFontFragment();
                }
            }
        } else {
            setVisibility(VISIBLE);
            inputTextIcon.performClick();
        }
    }

    public void setTableToolsViewCallback(TableToolsCallback callback) {
        this.callback=callback;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_commit:
                // The bar hides before the host is told to commit.
                setVisibility(GONE);
                callback.commitEdit();
                break;
            case R.id.iv_tool_input_text:
                inputTextIcon.setSelected(true);
                fontIcon.setSelected(false);
                // There is nothing to hide if font mode was never opened.
                if (fontFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.hide(fontFragment);
                    transaction.commit();
                }
                inputEdit.setVisibility(VISIBLE);
                showKeyboardDelayed();
                break;
            case R.id.iv_tool_text_font:
                hideKeyboardDelayed();
                inputTextIcon.setSelected(false);
                fontIcon.setSelected(true);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (fontFragment == null) {
                    // Built with the callback's font and text-size listeners, and added to the
                    // frame only the first time.
                    fontFragment = TextOnlyFontLabelFragment.newInstance(callback.getEditorProvider(), callback.getOnTxtSizeSelectedListener());
                    transaction.add(R.id.fl_layout_table_tools_view, fontFragment);
                }
                inputEdit.setVisibility(GONE);
                transaction.show(fontFragment);
                transaction.commit();
                // commit() only schedules the transaction, so this refresh runs before the
                // fragment is actually shown.
                fontFragment.updateFontFragment();

                break;
        }
    }

    /**
     * Host hooks: text changes, commit, and the listeners and fragment manager that the font
     * fragment needs.
     */
    public interface TableToolsCallback{
        void afterTextChanged(Editable editable);

        void commitEdit();

        FontSelectListener getEditorProvider();

        FragmentManager getHostFragmentManager();

        TextSizeView getOnTxtSizeSelectedListener();
    }
}
