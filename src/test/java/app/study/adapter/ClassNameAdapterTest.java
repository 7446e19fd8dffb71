/*
 * Checks that ClassNameAdapter counts every entry it is given, including nulls, and shows "NULL"
 * for a null entry, for an entry without a name and for an index past the end.
 */
package app.study.adapter;

import static org.junit.Assert.assertEquals;

import cn.lanlavo.international.modules.study.m.ClassModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The class picker wheel shows class names, and "NULL" where there is no name to show.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassNameAdapterTest {

    @Test
    public void wheelShowsNamesAndNullForMissingOnes() {
        ClassNameAdapter adapter = new ClassNameAdapter(RuntimeEnvironment.getApplication());
        // Before any classes are set, the adapter has no items.
        assertEquals(0, adapter.getItemCount());
        ArrayList<ClassModel> classes = new ArrayList<>();
        ClassModel maths = new ClassModel();
        maths.setName("Maths");
        classes.add(maths);
        // A null entry and an entry whose name was never set both still count as items.
        classes.add(null);
        classes.add(new ClassModel());
        adapter.setClasses(classes);

        assertEquals(3, adapter.getItemCount());
        assertEquals("Maths", adapter.getItemText(0));
        assertEquals("NULL", adapter.getItemText(1));
        assertEquals("NULL", adapter.getItemText(2));
        // Index 3 lies past the three items, yet it gives "NULL" instead of throwing.
        assertEquals("NULL", adapter.getItemText(3));
    }
}
