/*
 * Each test builds one timer-settings screen with Robolectric, feeding it extras from that
 * screen's own static createArguments. It then drives the screen by clicking views and reads the
 * outcome from the views, from the ClockManager singleton, or from the result recorded by a
 * ShadowActivity. The switch tests set the ClockManager flags to off first, so a click can only be
 * seen turning a flag on. Paper-slip tests get their picture from the static
 * AppConstants.thumbnailBitmap, assigned before onActivityResult is called by hand in place of a
 * real picker. One test talks to the LocalServer rule and chains chooser, editor and preview
 * screens by building each one from the intent the one before it started.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import app.clock.ClockManager;
import app.session.UserManager;
import app.config3.AppConstants;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.widget.SwitchView;
import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Timer settings: a new paper slip gets the default title and can be saved once it has both a
 * picture and a notice, and a stored notice over the limit opens cut to it; the slip chooser's
 * Add icon makes one that the server keeps and the list shows with its picture, as does its
 * preview; the paper-slip switches turn the timer's auto-print of tomato and alarm slips on and
 * the screen shows them so when opened again; the reminder screen's key, tomato and countdown
 * sound switches turn on the sound each shows; an alarm with no days shows as once, even after
 * a new alarm had a day set; an edited alarm goes back to its caller with the
 * picked time, its name, weekdays and reminder setting.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerSettingsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own LocalServer; only
     * the Add-icon test signs in and reads its store.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void newPaperSlipNeedsPictureAndNoticeBeforeSaving() {
        // An empty GetRemindPapersResult opens the editor with nothing stored, so the title
        // checked next is the default paper_slip string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerPaperEditActivity.class)
                .putExtras(TimerPaperEditActivity.createArguments(2, new GetRemindPapersResult(), -1));
        TimerPaperEditActivity activity = Robolectric.buildActivity(TimerPaperEditActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.paper_slip), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView save = activity.findViewById(R.id.tv_complete);

        ((EditText) activity.findViewById(R.id.edt_timer_notice)).setText("Stand up and stretch");
        // The notice alone leaves save disabled because no picture has been set yet.
        assertFalse(save.isEnabled());

        // The editor is handed a null data intent, so the only new input is this static bitmap,
        // and it must be assigned before the call; with it the editor has both picture and notice,
        // and save turns on.
        AppConstants.thumbnailBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        activity.onActivityResult(99, Activity.RESULT_OK, null);
        assertTrue(save.isEnabled());
    }

    @Test
    public void aStoredNoticeOverTheLimitOpensCutToTheLimit() {
        GetRemindPapersResult paper = new GetRemindPapersResult();
        paper.setPaperImg("slip.png");
        // The sentence is 18 characters and is repeated 7 times, which gives 126 characters, so
        // the notice field is expected to hold just the first 100.
        paper.setContent("Water the plants. ".repeat(7));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerPaperEditActivity.class)
                .putExtras(TimerPaperEditActivity.createArguments(2, paper, 0));
        TimerPaperEditActivity activity = Robolectric.buildActivity(TimerPaperEditActivity.class, intent).setup().get();

        assertEquals(paper.getContent().substring(0, 100),
                ((EditText) activity.findViewById(R.id.edt_timer_notice)).getText().toString());
    }

    @Test
    public void addIconAddsAPaperSlip() throws Exception {
        // Signing in gives the server a user, and the store is looked up below by that user's id.
        local.signIn("slips@example.com", "secret1");
        // as the timer's paper settings open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerPaperChooseActivity.class)
                .putExtras(TimerPaperChooseActivity.createArguments(2));
        TimerPaperChooseActivity chooser = Robolectric.buildActivity(TimerPaperChooseActivity.class, intent).setup().get();
        RecyclerView slips = chooser.findViewById(R.id.rcv_choose_paper);
        // Gives the chooser time to finish its first load, so the adapter count taken next is a
        // real baseline.
        LocalServer.settle(500);
        int before = slips.getAdapter().getItemCount();

        // Here the Add icon is iv_complete; it starts the editor for a result, and the editor is
        // built from that very intent.
        chooser.findViewById(R.id.iv_complete).performClick();
        ShadowActivity.IntentForResult add = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(TimerPaperEditActivity.class.getName(), add.intent.getComponent().getClassName());
        TimerPaperEditActivity editor = Robolectric.buildActivity(TimerPaperEditActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edt_timer_notice)).setText("Drink water");
        AppConstants.thumbnailBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // With the notice and the picture both in place, the save button is enabled.
        editor.onActivityResult(99, Activity.RESULT_OK, null);
        editor.findViewById(R.id.tv_complete).performClick();
        // The save does not finish the editor at once, so the test polls until the editor is
        // finishing.
        assertTrue(LocalServer.until(editor::isFinishing));

        // Delivers the editor's result intent to the chooser as the answer to its request; after
        // this the list is expected to grow by exactly one.
        shadowOf(chooser).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(LocalServer.until(() -> slips.getAdapter().getItemCount() == before + 1));
        long userId = UserManager.getInstance().getLoginResult().userId;
        // One stored remindPaper for this user shows that the save wrote a single record, not none
        // and not two.
        assertEquals(1, local.server().store().list(userId, "remindPaper").size());

        // listed last (by id), it shows its picture, and so does its preview
        assertTrue(LocalServer.until(() -> slips.getChildCount() > before
                && ((ImageView) slips.getChildAt(before).findViewById(R.id.iv_timer_paper)).getDrawable() != null));
        // The child at index before is the new slip, after the ones listed at the start; clicking
        // it starts the preview for a result, which is built next.
        slips.getChildAt(before).performClick();
        Intent open = shadowOf(chooser).getNextStartedActivityForResult().intent;
        TimerPaperPreviewActivity preview = Robolectric.buildActivity(TimerPaperPreviewActivity.class, open).setup().get();
        ImageView picture = preview.findViewById(R.id.iv_timer_paper);
        assertTrue(LocalServer.until(() -> picture.getDrawable() != null));
    }

    @Test
    public void paperSlipSwitchesTurnAutoPrintOn() {
        // All three flags start off; the key sound is included so the test can show that the two
        // slip switches leave it untouched.
        ClockManager.getInstance().setTomatoNote(false);
        ClockManager.getInstance().setAlarmNote(false);
        ClockManager.getInstance().setKeySoundOn(false);
        TimerPaperSetupActivity activity = Robolectric.buildActivity(TimerPaperSetupActivity.class).setup().get();
        activity.findViewById(R.id.switch_auto_print_tomato).performClick();
        activity.findViewById(R.id.switch_auto_print_alarm).performClick();
        assertTrue(ClockManager.getInstance().isTomatoNoteOn());
        assertTrue(ClockManager.getInstance().isAlarmNoteOn());
        assertFalse(ClockManager.getInstance().isKeySoundOn());

        // A freshly built screen has only ClockManager to read from, so its switches being opened
        // shows the flags were kept.
        TimerPaperSetupActivity again = Robolectric.buildActivity(TimerPaperSetupActivity.class).setup().get();
        assertTrue(((SwitchView) again.findViewById(R.id.switch_auto_print_tomato)).isOpened());
        assertTrue(((SwitchView) again.findViewById(R.id.switch_auto_print_alarm)).isOpened());
    }

    @Test
    public void soundSwitchesTurnOnTheSoundTheyShow() {
        // Both flags start off; after the tomato click only the tomato flag changes, which ties
        // each switch to its own sound.
        ClockManager.getInstance().setTomatoSoundOn(false);
        ClockManager.getInstance().setCountdownSoundOn(false);
        TimerRemindSetupActivity activity = Robolectric.buildActivity(TimerRemindSetupActivity.class).setup().get();
        activity.findViewById(R.id.switch_tomato_sound).performClick();
        assertTrue(ClockManager.getInstance().isTomatoSoundOn());
        assertFalse(ClockManager.getInstance().isCountdownSoundOn());
        activity.findViewById(R.id.switch_count_down_sound).performClick();
        assertTrue(ClockManager.getInstance().isCountdownSoundOn());
    }

    @Test
    public void keySoundSwitchTurnsKeySoundOn() {
        // Starting off, a single click must turn the key sound on.
        ClockManager.getInstance().setKeySoundOn(false);
        TimerRemindSetupActivity activity = Robolectric.buildActivity(TimerRemindSetupActivity.class).setup().get();
        activity.findViewById(R.id.switch_key_sound).performClick();
        assertTrue(ClockManager.getInstance().isKeySoundOn());
    }

    @Test
    public void anAlarmWithNoDaysShowsOnceAfterANewAlarmGetsADay() {
        // Marks a slot in a brand new alarm's days array and then drops that alarm; the alarm
        // built below must still read as having no days.
        new Alarm().getDaysInterval()[2] = 1;
        Alarm alarm = new Alarm();
        alarm.setAlarmTime("06:30:00");
        // An all-zero array of seven holds no marked day, so the interval text has to be the
        // time_set_once string.
        alarm.setDaysInterval(new int[7]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerAlarmSetActivity.class)
                .putExtras(TimerAlarmSetActivity.createArguments(alarm, 0));
        TimerAlarmSetActivity activity = Robolectric.buildActivity(TimerAlarmSetActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.time_set_once),
                ((TextView) activity.findViewById(R.id.txt_alarm_interval)).getText().toString());
    }

    @Test
    public void editedAlarmReturnsWithPickedTimeAndReminder() {
        Alarm alarm = new Alarm();
        alarm.setAlarmTime("06:30:00");
        alarm.setAlarmName("Gym");
        alarm.setDaysInterval(Alarm.INTERVAL_WORKDAY);
        // The ring starts on, so the single click on switch_remind below turns it off, as the
        // saved alarm then shows.
        alarm.setIsRingON(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerAlarmSetActivity.class)
                .putExtras(TimerAlarmSetActivity.createArguments(alarm, 2));
        TimerAlarmSetActivity activity = Robolectric.buildActivity(TimerAlarmSetActivity.class, intent).setup().get();
        assertEquals("Gym", ((TextView) activity.findViewById(R.id.txt_alarm_name)).getText().toString());

        TimePicker picker = activity.findViewById(R.id.time_picker);
        // Hour 7 and minute 5 must come back as 07:05:00, each padded to two digits and with zero
        // seconds.
        picker.setHour(7);
        picker.setMinute(5);
        activity.findViewById(R.id.switch_remind).performClick();
        activity.findViewById(R.id.tv_complete).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("position", -1));
        // The alarm comes back as a Serializable extra under alarm_entity; the name and the days
        // pass through unchanged.
        Alarm saved = (Alarm) shadow.getResultIntent().getSerializableExtra("alarm_entity");
        assertEquals("07:05:00", saved.getAlarmTime());
        assertEquals("Gym", saved.getAlarmName());
        assertArrayEquals(Alarm.INTERVAL_WORKDAY, saved.getDaysInterval());
        assertFalse(saved.isRingON());
        // The screen finishes itself after setting its result.
        assertTrue(activity.isFinishing());
    }
}
