/*
 * Tests TypeSelectorView's tabs through its SelectorListener, which records each callback in order
 * as "type:name" or "dismiss". Clicking Word twice, then PDF, the shaded area and Excel must give
 * four events. The repeated Word click adds nothing, and the shaded area only dismisses without
 * changing the selection.
 */
package cn.lanlavo.international.modules.a4office.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The A4 document list filters by type: each tab hands the file-type code OfficeFileLoader scans
 * for, only when the choice changes; the shaded area just closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class TypeSelectorViewTest {

    @Test
    public void tabsHandOnTheirTypeCodeOncePerChange() {
        TypeSelectorView view = new TypeSelectorView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        view.setSelectorListener(new TypeSelectorView.SelectorListener() {
            @Override
            public void onSelected(int type, String name) {
                events.add(type + ":" + name);
            }

            @Override
            public void dismiss() {
                events.add("dismiss");
            }
        });

        // All is the tab selected when the view is created.
        assertTrue(view.findViewById(R.id.tv_all).isSelected());
        view.findViewById(R.id.tv_word).performClick();
        view.findViewById(R.id.tv_word).performClick();
        view.findViewById(R.id.tv_pdf).performClick();
        view.findViewById(R.id.transparent).performClick();
        view.findViewById(R.id.tv_excel).performClick();

        // The expected string fixes the codes (Word 2, PDF 1, Excel 5) and their order, including
        // the dismiss between PDF and Excel.
        assertEquals("[2:Word, 1:PDF, dismiss, 5:Excel]", events.toString());
        // Only the last chosen tab stays selected; earlier choices and All are cleared.
        assertTrue(view.findViewById(R.id.tv_excel).isSelected());
        assertFalse(view.findViewById(R.id.tv_pdf).isSelected());
        assertFalse(view.findViewById(R.id.tv_all).isSelected());
    }
}
