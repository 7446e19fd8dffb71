/*
 * Dialog with a single text field for entering or editing text, shown with the keyboard already
 * open. The caller sets the start text and a confirm listener before the view is built, because
 * findViewById reads both only once. It later reads the text back with getText. Closing the dialog
 * always hides the keyboard first.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.lanlavo.international.R;

import keyboard.KeyboardUtils;

public class TextInputDialog extends BaseDialogFragment {
    private EditText contentInput;
    private String initialText;
    private View confirmView;
    /**
     * Attached to the confirm button in findViewById, so setting it after the view exists has no
     * effect.
     */
    View.OnClickListener confirmListener;
    public static TextInputDialog newInstance() {
        Bundle args = new Bundle();

        TextInputDialog fragment = new TextInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the view to exist, because contentInput is assigned only in findViewById.
     */
    public String getText() {
        return contentInput.getText().toString();
    }


    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    @Override
    protected int initLayout() {
        return R.layout.pop_text_input;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the input view is still attached, before the dialog is removed.
        KeyboardUtils.hideKeyboard(getActivity(),contentInput);
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if(window != null){
            // Keeps the keyboard hidden when the window opens and resizes the window when it
            // appears, so the input stays in view; the post in findViewById then opens it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void findViewById() {
        confirmView=findViewById(R.id.iv_confirm);
        contentInput= findViewById(R.id.et_content);
        confirmView.setOnClickListener(confirmListener);
        contentInput.setText(initialText);
        // Selects the whole start text so that typing replaces it.
        contentInput.setSelection(0,contentInput.length());
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // show the keyboard once the input is laid out
        contentInput.post(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the dialog has lost its activity before the queued runnable
                // runs.
                if (getActivity()==null)return;
                KeyboardUtils.showKeyboard(getActivity());
                contentInput.requestFocus();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }
}
