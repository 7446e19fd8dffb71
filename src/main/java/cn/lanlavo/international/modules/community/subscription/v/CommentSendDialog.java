/*
 * Bottom dialog that collects a comment or reply of up to 250 characters. initData copies the
 * draft text and hint out of the fragment arguments into fields. findViewById later binds the
 * layout, applies those fields and wires the send button to whatever listener setSendClickListener
 * stored beforehand. Every dismissal, including a tap on the area with id view, hides the keyboard
 * and then reports the trimmed text to OnCommentSendListener. The host therefore receives the
 * remaining input whether or not it was sent.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.config3.AppConstants;
import app.dialog2.BaseDialogFragment;

import cn.lanlavo.international.R;

import keyboard.KeyboardUtils;

/**
 * 订阅评论或回复
 */

public class CommentSendDialog extends BaseDialogFragment {

    private View sendButton;

    private EditText commentEdit;

    private OnCommentSendListener sendListener;

    View.OnClickListener  sendClickListener;
    private String initialText;

    private String hintText;

    /**
     * The given bundle becomes the arguments as passed; a null bundle leaves the draft and hint
     * null, so the field starts empty with no hint.
     */
    public static CommentSendDialog newInstance(Bundle   bundle) {
        CommentSendDialog fragment = new CommentSendDialog();
        Bundle args = bundle;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_send_comment;
    }

    public interface OnCommentSendListener {
        void onSend(String comment);
    }
    /**
     * Both input accessors use the bound EditText, so calling them before the layout is bound
     * throws a NullPointerException.
     */
    public void clearInput() {
        commentEdit.setText("");
    }
    public String getInputText() {
       return commentEdit.getText().toString().trim();
    }
    /**
     * The stored listener is only read while the views are bound, so it must be set before the
     * dialog is shown; a later call does not reach the button.
     */
    public void setSendClickListener(View.OnClickListener  sendClickListener){
        this.sendClickListener=sendClickListener;
    }
    public void setSendListener(OnCommentSendListener listener) {
        sendListener = listener;
    }

    /**
     * The listener fires after super.dismiss() and reads the EditText the dialog still holds, so
     * the callback gets the text as it stood when the dialog closed, trimmed of outer whitespace.
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(getActivity(), commentEdit);
        super.dismiss();
        if (sendListener != null) {
            sendListener.onSend(commentEdit.getText().toString().trim());
        }
    }

    @Override
    protected void findViewById() {
        sendButton = findViewById(R.id.iv_comment_send);
        commentEdit = (EditText) findViewById(R.id.edt_comment);

        sendButton.setOnClickListener(sendClickListener);

        commentEdit.setHint(hintText);
        // The 250-character limit is applied before the draft is set, so the filter also cuts an
        // over-long draft to 250 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(250)};
        commentEdit.setFilters(filters);
        commentEdit.setText(initialText);
        // Places the cursor after the restored draft so typing continues at its end.
        commentEdit.setSelection(commentEdit.length());

        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentSendDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            initialText=bundle.getString(AppConstants.IntentKeys.subcommentDraftsKey);
            hintText=bundle.getString(AppConstants.IntentKeys.subcommentHintKey);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Resizing the window for the soft keyboard keeps the input row above it; the mode is
            // set before the base class runs its own setup.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
