/*
 * Shows the recording dialog over a bare FragmentActivity and starts a recording with its start
 * button. It then checks, through the AudioManager2 singleton, that backing out both closes the
 * dialog and ends the recording.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AudioManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Closing the voice dialog with the back key lets go of the microphone. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordDialogTest {

    @Test
    public void backKeyStopsTheRecording() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioRecordDialog dialog = new AudioRecordDialog(host);
        dialog.show();
        // The start button is tapped inside the dialog, and the singleton must report a recording
        // before the back key can show anything.
        dialog.findViewById(R.id.tv_start_record).performClick();
        assertTrue(AudioManager2.getInstance().isRecording());

        dialog.onBackPressed();
        // Runs the work queued on the main looper, so anything the dismissal posts has run before
        // the two checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(AudioManager2.getInstance().isRecording());
    }
}
