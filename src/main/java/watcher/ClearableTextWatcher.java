/*
 * Ties a clear button's visibility to whether an EditText holds text, and empties the input on a
 * tap. The constructor only sets the starting state and the click handler; the caller must add
 * this watcher to the input for afterTextChanged to follow edits.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows the clear button of an input while it holds text; a tap on the button empties the input.
 * Subclasses call super.afterTextChanged to keep the button in step.
 */
public class ClearableTextWatcher implements TextWatcher {

    private final ImageView clearButton;

    public ClearableTextWatcher(ImageView clearButton, final EditText input) {
        this.clearButton = clearButton;
        if (clearButton != null) {
            // Set from the current text because afterTextChanged fires only on later edits.
            clearButton.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires the input's watchers, so once this one is added it
                    // hides the button.
                    input.setText("");
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no button given, the watcher does nothing.
        if (clearButton != null) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
