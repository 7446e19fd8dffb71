/*
 * Checks how the practice-sheet screen lays out stored stroke records for one character. Each test
 * clears the CharacterStrokeModel table, stores rows through sheet, opens the screen through
 * practiceSheetOfDa and counts the children of content_view. The first child is the header and
 * each later child is one row of four cells, so the expected counts follow from how many small
 * grey strokes are stored. The add and reduce buttons change the number of extra rows and the
 * number shown in tv_add_row_num.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.CharacterStrokeModel;

/**
 * A character's practice sheet: the big character heads the page, its strokes fill rows of four
 * cells (the last row padded, two blank rows after), and the row buttons add up to five more.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnWordPrintActivityTest {

    /**
     * Saves one stroke record. The one-byte array gives the record some bitmap data, and the
     * colour and size types decide which sheet the record belongs to.
     */
    private static void sheet(String character, int index, int colorType, int sizeType) {
        CharacterStrokeModel row = new CharacterStrokeModel();
        row.setCharacter(character);
        row.setStrokeIndex(index);
        row.setColorType(colorType);
        row.setSizeType(sizeType);
        row.setStrokeBmp(new byte[]{1});
        row.save();
    }

    /**
     * Passes the character in the stroke_character extra and runs the activity through setup, so
     * its views exist when the method returns.
     */
    private static LearnWordPrintActivity practiceSheetOfDa() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnWordPrintActivity.class)
                .putExtra("stroke_character", "\u5927");
        return Robolectric.buildActivity(LearnWordPrintActivity.class, intent).setup().get();
    }

    @Test
    public void strokesFillRowsAndRowsCanBeAdded() throws InterruptedException {
        DataSupport.deleteAll(CharacterStrokeModel.class);
        // Three small grey strokes make one row of three cells plus one padding cell.
        for (int i = 0; i < 3; i++) {
            sheet("\u5927", i, CharacterStrokeModel.COLOR_GRAY, CharacterStrokeModel.SIZE_SMALL);
        }
        // A big black record of the same character and a record of another character are stored as
        // well, and the expected count still treats the row as holding three strokes.
        sheet("\u5927", 2, CharacterStrokeModel.COLOR_BLACK, CharacterStrokeModel.SIZE_BIG);
        sheet("matt", -1, CharacterStrokeModel.COLOR_BLACK, CharacterStrokeModel.SIZE_SMALL);

        LearnWordPrintActivity activity = practiceSheetOfDa();
        LinearLayout content = activity.findViewById(R.id.content_view);
        // Rows are built asynchronously, so the test waits for the four children before asserting.
        LearnWordActivityTest.idleUntil(() -> content.getChildCount() == 4);
        // the header, one row of three strokes and a blank cell, two blank rows
        assertEquals(4, content.getChildCount());

        // One click adds one row and sets the counter to 1.
        activity.findViewById(R.id.iv_add_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, content.getChildCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_add_row_num)).getText().toString());

        // Two reduce clicks follow a single add. The second finds no added row left, so the
        // counter stays at 0 and the loaded rows remain.
        activity.findViewById(R.id.iv_reduce_row).performClick();
        activity.findViewById(R.id.iv_reduce_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the loaded rows stay: only added rows come off
        assertEquals(4, content.getChildCount());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_add_row_num)).getText().toString());
    }

    @Test
    public void aRowCanBeAddedWithoutABlankCellRecord() throws InterruptedException {
        DataSupport.deleteAll(CharacterStrokeModel.class);
        // Four strokes fill a row exactly, so no cell is padded and, as the expected count of two
        // shows, no blank rows follow.
        for (int i = 0; i < 4; i++) {
            sheet("\u5927", i, CharacterStrokeModel.COLOR_GRAY, CharacterStrokeModel.SIZE_SMALL);
        }
        sheet("\u5927", 3, CharacterStrokeModel.COLOR_BLACK, CharacterStrokeModel.SIZE_BIG);

        LearnWordPrintActivity activity = practiceSheetOfDa();
        LinearLayout content = activity.findViewById(R.id.content_view);
        // the header and one row of four strokes, no blank rows
        LearnWordActivityTest.idleUntil(() -> content.getChildCount() == 2);

        // Adding a row must still work when loading produced no padded cell, taking the count from
        // 2 to 3.
        activity.findViewById(R.id.iv_add_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, content.getChildCount());
    }
}
