/*
 * A single test covers the paper chooser. It fills the list by hand with one label paper of type
 * id 7, lays the list out and taps the first row. It then checks the screen returns OK with that
 * paper, stores the same object as PrintManager's paper, and finishes. PrintManager keeps the
 * chosen paper in a static field, so an @After method nulls it by reflection.
 */
package cn.lanlavo.international.modules.edit.label.camera;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.adapter.PaperMaterialListAdapter;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.print3.PrintManager;

@RunWith(RobolectricTestRunner.class)
public class PrinterPaperChooseActivityTest {

    /** The chosen paper is kept for the process; later tests start with none chosen. */
    @After
    public void forgetTheChosenPaper() throws Exception {
        // paperType is a static field reached by reflection; setting it to null restores the
        // no-paper state that the print test in NormalEditorActivityTest expects.
        Field paper = PrintManager.class.getDeclaredField("paperType");
        paper.setAccessible(true);
        paper.set(null, null);
    }

    @Test
    public void choosingALabelPaperReturnsItAndMakesItThePrintersPaper() {
        // The extras are built by the activity's own createArguments, so the test follows whatever
        // keys the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterPaperChooseActivity.class)
                .putExtras(PrinterPaperChooseActivity.createArguments(null, "P1", "SN1", null));
        PrinterPaperChooseActivity screen = Robolectric.buildActivity(PrinterPaperChooseActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_material_choose);
        // No server here: the list holds what the test puts in, as a loaded list would.
        PaperTypesResult label = new PaperTypesResult();
        // The type id 7 is what the result's paper extra must carry, and type 3 is the value this
        // test expects isLabelPaper() to accept.
        label.setTypeId(7);
        label.setType(3);
        label.setName("Label 40x30");
        ((PaperMaterialListAdapter) list.getAdapter()).addData(label);
        // Idling lets the adapter's change notification run before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // The list gets no real layout pass, so it is measured and laid out by hand; otherwise
        // there is no view holder at position 0 to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned paper is compared by type id, while assertSame below requires PrintManager
        // to hold the very object added to the list.
        assertEquals(7, ((PaperTypesResult) shadowOf(screen).getResultIntent().getSerializableExtra("paper")).getTypeId());
        assertSame(label, PrintManager.getInstance().getPaperType());
        assertTrue(PrintManager.getInstance().isLabelPaper());
        assertTrue(screen.isFinishing());
    }
}
