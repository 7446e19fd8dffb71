/*
 * Attaches a TextCounterWatcher with a limit of 5 to an EditText. It follows the counter text and
 * the overflow count through a set, an insert up to the limit and an insert past it.
 */
package textlimit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The to-do and note editors count what is typed against the limit; text past the limit is cut
 * back and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TextCounterWatcherTest {

    @Test
    public void countsInputAndCutsItBackPastTheLimit() {
        Context context = RuntimeEnvironment.getApplication();
        EditText editText = new EditText(context);
        TextView counter = new TextView(context);
        TextCounterWatcher watcher = new TextCounterWatcher(editText, counter, 5);
        final int[] overflows = {0};
        watcher.setListener(new TextCounterWatcher.Listener() {
            @Override
            public void onOverflow() {
                overflows[0]++;
            }

            @Override
            public void onChanged() {
            }
        });
        editText.addTextChangedListener(watcher);
        assertEquals("0/5", counter.getText().toString());

        editText.setText("abc");
        assertEquals("3/5", counter.getText().toString());

        // Typed at the cursor, as the keyboard does.
        editText.setSelection(3);
        // Inserting at the end brings the text to exactly 5 characters, which is still within the
        // limit, so no overflow is reported.
        editText.getText().insert(3, "de");
        assertEquals("5/5", counter.getText().toString());
        assertEquals(0, overflows[0]);

        editText.getText().insert(5, "f");
        // Adding "f" at index 5 would make 6 characters. The text is cut back to "abcde", the
        // counter stays at 5/5 and onOverflow runs exactly once.
        assertEquals("abcde", editText.getText().toString());
        assertEquals("5/5", counter.getText().toString());
        assertEquals(1, overflows[0]);
    }
}
