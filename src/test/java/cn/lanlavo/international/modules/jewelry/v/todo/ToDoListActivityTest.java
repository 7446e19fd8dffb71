package cn.lanlavo.international.modules.jewelry.v.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;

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

    private ToDoListActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void insert(String text) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.iv_insert).performClick();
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
        assertEquals("", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void emptyEntryAddsNothingAndTappedItemIsEditedInPlace() {
        start();
        insert("");
        assertEquals(0, list().getAdapter().getItemCount());

        insert("first");
        insert("second");
        RecyclerView rcv = list();
        rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rcv.layout(0, 0, 480, rcv.getMeasuredHeight());
        rcv.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText editText = activity.findViewById(R.id.et_content);
        assertEquals("first", editText.getText().toString());

        insert("first, changed");
        assertEquals(2, rcv.getAdapter().getItemCount());
    }
}
