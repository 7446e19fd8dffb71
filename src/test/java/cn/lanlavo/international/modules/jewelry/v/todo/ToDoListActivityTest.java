/*
 * Exercises the to-do list editor only through its views. start builds the screen and drains the
 * main looper, insert types into the entry box and taps the insert button, and list returns the
 * RecyclerView of items. The tests cover adding an item, ignoring empty input, editing a tapped
 * item in place, swipe-to-delete, and the printed bitmap that the complete button leaves in the
 * static AppConstants.previewBitmap. The @After hook nulls that bitmap so it cannot carry into
 * later tests.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import java.io.ByteArrayOutputStream;
import org.junit.After;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * To-do list editor: a typed item is added to the list by the insert button; an empty entry adds
 * nothing, and a tapped item is edited in place rather than added again.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListActivityTest {

    /**
     * This field is set by start or by a test building the screen itself; every helper reads it,
     * so one of those must run first.
     */
    private ToDoListActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void insert(String text) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.iv_insert).performClick();
        // Idling after the click lets any posted list update land before the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rcv_jewelry_list);
    }

    @Test
    public void typedItemIsAddedToTheList() {
        start();
        insert("Buy milk");

        assertEquals(1, list().getAdapter().getItemCount());
        // A successful insert is also expected to empty the entry box.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void emptyEntryAddsNothingAndTappedItemIsEditedInPlace() {
        start();
        insert("");
        // Inserting an empty string leaves the list at zero items.
        assertEquals(0, list().getAdapter().getItemCount());

        insert("first");
        insert("second");
        RecyclerView rcv = list();
        // The list is measured 480 wide and at most 800 tall, then laid out at its measured
        // height, so rows exist for findViewHolderForAdapterPosition.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rcv.layout(0, 0, 480, rcv.getMeasuredHeight());
        rcv.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText editText = activity.findViewById(R.id.et_content);
        // Tapping a row is expected to load that row's text back into the entry box.
        assertEquals("first", editText.getText().toString());

        insert("first, changed");
        // Insert after the tap still leaves two items: the new text replaces row 0 instead of
        // adding a third.
        assertEquals(2, rcv.getAdapter().getItemCount());
    }

    @Test
    public void swipedRowOpensItsDeleteMenuWhichRemovesTheItem() {
        start();
        insert("first");
        insert("second");
        RecyclerView rcv = list();
        rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rcv.layout(0, 0, 480, rcv.getMeasuredHeight());
        ViewGroup row = (ViewGroup) rcv.findViewHolderForAdapterPosition(0).itemView;
        // The gesture runs along the vertical middle of the first row, so every event stays on
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;

        long time = SystemClock.uptimeMillis();
        // The swipe is a down at x 400, fifteen moves left from 380 to 100 in 20-pixel steps at
        // event times 20 to 300 ms, and an up at 100 at 400 ms. That reads as a 300-pixel leftward
        // drag.
        rcv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 380; x >= 100; x -= 20) {
            rcv.dispatchTouchEvent(MotionEvent.obtain(time, time + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rcv.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 100, y, 0));
        // A second of looper time lets the row finish any settling animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The row's third child is taken as the delete menu. A fully opened row has its first
        // child shifted left by exactly the menu's width, within half a pixel.
        ViewGroup menu = (ViewGroup) row.getChildAt(2);
        assertEquals(-menu.getWidth(), row.getChildAt(0).getTranslationX(), 0.5f);
        // Tapping the menu's first child should delete the item, leaving one.
        menu.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, rcv.getAdapter().getItemCount());
    }

    @After
    public void forgetPreview() {
        AppConstants.previewBitmap = null;
    }

    private static byte[] png(int color) {
        // Encodes a 100 by 20 single-colour bitmap as PNG bytes, which is the form the head and
        // foot extras carry.
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void printedListCarriesTheStyleHeadAndFoot() {
        // The style names a head and a foot image. Their bytes go in the "head" and "foot" extras,
        // red and blue, so each end of the printed bitmap can be told apart.
        GetBoxResourceResult style = new GetBoxResourceResult();
        style.setImgHead("head");
        style.setImgBottom("foot");
        Intent intent = new Intent().putExtra("key", style)
                .putExtra("head", png(Color.RED)).putExtra("foot", png(Color.BLUE));
        activity = Robolectric.buildActivity(ToDoListActivity.class, intent).setup().get();
        insert("Buy milk");
        // Laying out the whole window gives the list and its rows real sizes before the complete
        // button draws the print bitmap.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        activity.findViewById(R.id.iv_complete).performClick();

        Bitmap printed = AppConstants.previewBitmap;
        // Sampling at mid width, one row in from the top and two rows up from the bottom, avoids
        // the outermost edge; red at the top and blue at the bottom show the head and foot framing
        // the list.
        assertEquals(Color.RED, printed.getPixel(printed.getWidth() / 2, 1));
        assertEquals(Color.BLUE, printed.getPixel(printed.getWidth() / 2, printed.getHeight() - 2));
    }
}
