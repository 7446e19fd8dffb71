/*
 * Pictures are written as PNG files into the app's cache directory and handed to the puzzle screen
 * as file Uris through PuzzleMainActivity.createArguments. The tests then find the template cells
 * or the vertical strips in the built view tree and drive them through the tool buttons. Decoding
 * and filtering show up on the image views only after a delay, so the tests wait through
 * LocalServer.until on the drawable before reading any pixel. The pixel checks rely on plain
 * pictures: a white 60x40 field with a black block anchored at the top left, so each flip or turn
 * can be told by where that block lands.
 */
package cn.lanlavo.international.modules.puzzle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.widget.PuzzleToolsView;
import cn.lanlavo.international.modules.puzzle.widget.template.TemplateItemView;
import cn.lanlavo.international.modules.puzzle.widget.template.TemplatePuzzleView;
import cn.lanlavo.international.modules.puzzle.widget.vertical.VerticalPuzzleItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puzzle: the pictures picked on the picture screen fill the cells of the first template, one
 * picture a cell, and the frame button puts a frame between the cells.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleMainActivityTest {

    /** Opens the puzzle with one white 60x40 picture whose top half is black from the left edge up to blackWidth. */
    private static PuzzleMainActivity openWithBlackTop(String name, int blackWidth) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The size stays at 60x40 in every test, so the sizes checked after a turn or a flip can
        // be traced from these numbers.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // x runs up to blackWidth and y covers rows 0 to 19, the top half of the 40 rows; a width
        // of 60 blackens the whole top half, while 30 leaves a 30x20 block in the corner.
        for (int x = 0; x < blackWidth; x++) {
            for (int y = 0; y < 20; y++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        // PNG is lossless, so the pixels decoded later are exactly white and black.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(Uri.fromFile(file));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleMainActivity.class)
                .putExtras(PuzzleMainActivity.createArguments(pictures));
        // setup creates, starts and resumes the screen with the single picture in its arguments.
        return Robolectric.buildActivity(PuzzleMainActivity.class, intent).setup().get();
    }

    /**
     * Walks the tree depth first in child-index order, so cells are collected in the order they
     * sit in the hierarchy. A cell's own children are not searched, and plain views that are not
     * groups are skipped.
     */
    private static void collectCells(View view, List<TemplateItemView> cells) {
        if (view instanceof TemplateItemView) {
            cells.add((TemplateItemView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectCells(group.getChildAt(i), cells);
            }
        }
    }

    @Test
    public void pickedPicturesFillTheTemplateCells() throws Exception {
        ArrayList<Uri> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "puzzle" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            // Blue for the first file and green for the second; the cells are matched by Uri, not
            // by colour.
            bitmap.eraseColor(i == 0 ? Color.BLUE : Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleMainActivity.class)
                .putExtras(PuzzleMainActivity.createArguments(pictures));
        PuzzleMainActivity activity = Robolectric.buildActivity(PuzzleMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        TemplatePuzzleView puzzleView = activity.findViewById(R.id.tpv_template_puzzle_view);
        // Two picked pictures give a template size of two, and the walk through the tree has to
        // find the same two cells.
        assertEquals(2, puzzleView.getSize());
        List<TemplateItemView> cells = new ArrayList<>();
        collectCells(puzzleView, cells);
        assertEquals(2, cells.size());
        // Cells follow the picked order: the first cell holds the first file's Uri, the second the
        // second's.
        assertEquals(pictures.get(0), cells.get(0).getPathModel().getUri());
        assertEquals(pictures.get(1), cells.get(1).getPathModel().getUri());

        activity.findViewById(R.id.tfv_template_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the frame sits on the sides where a cell meets another, so both cells get some
        for (TemplateItemView cell : cells) {
            // The frame shows up as padding on each cell's fl_content, so any nonzero side counts.
            View content = cell.findViewById(R.id.fl_content);
            assertTrue(content.getPaddingLeft() + content.getPaddingTop()
                    + content.getPaddingRight() + content.getPaddingBottom() > 0);
        }
    }

    @Test
    public void topBottomToolFlipsTheSelectedStripUpsideDown() throws Exception {
        // A black width of 60 blackens the whole top half, so a top-bottom flip moves all the
        // black to rows 20 to 39.
        PuzzleMainActivity activity = openWithBlackTop("strip.png", 60);
        // Switches to the vertical layout, where each picture becomes a strip inside
        // ll_puzzle_container.
        activity.findViewById(R.id.ll_vertical_puzzle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup strips = activity.findViewById(R.id.ll_puzzle_container);
        VerticalPuzzleItemView strip = (VerticalPuzzleItemView) strips.getChildAt(0);
        ImageView content = strip.findViewById(R.id.riv_content);
        // The bitmap has to be decoded before the strip is selected; otherwise there would be
        // nothing to flip.
        assertTrue(LocalServer.until(() -> content.getDrawable() instanceof BitmapDrawable));

        // Clicking the strip's image selects it; the tools panel is then looked up among
        // fl_container's children by type, and its top-bottom button is clicked.
        content.performClick();
        ViewGroup tools = activity.findViewById(R.id.fl_container);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (tools.getChildAt(i) instanceof PuzzleToolsView) {
                tools.getChildAt(i).findViewById(R.id.tv_puzzle_tools_2_top_bottom).performClick();
            }
        }
        Bitmap shown = ((BitmapDrawable) content.getDrawable()).getBitmap();
        // the same strip, its black top half now at the bottom
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Column 30, row 5 was in the black half and is now white; row 35 was in the white half
        // and is now black.
        assertEquals(Color.WHITE, shown.getPixel(30, 5));
        assertEquals(Color.BLACK, shown.getPixel(30, 35));
    }

    @Test
    public void aCellTurnedThenFlippedKeepsItsLookWhenAFilterIsPicked() throws Exception {
        // a picture with one black corner, top left
        PuzzleMainActivity activity = openWithBlackTop("corner.png", 30);
        shadowOf(Looper.getMainLooper()).idle();
        TemplatePuzzleView puzzleView = activity.findViewById(R.id.tpv_template_puzzle_view);
        List<TemplateItemView> cells = new ArrayList<>();
        collectCells(puzzleView, cells);
        // The template cell shows its picture in tiv_content, whereas a vertical strip uses
        // riv_content.
        ImageView content = cells.get(0).findViewById(R.id.tiv_content);
        assertTrue(LocalServer.until(() -> content.getDrawable() instanceof BitmapDrawable));

        // Selecting the cell first makes the rotate and flip buttons act on it.
        cells.get(0).performClick();
        // a quarter turn puts the corner top right, the left-right flip brings it back top left
        activity.findViewById(R.id.tv_puzzle_tools_6_rotate).performClick();
        activity.findViewById(R.id.tv_puzzle_tools_1_left_right).performClick();
        // Keeping the bitmap shown after the turn and the flip lets the wait below tell when the
        // filter has put a new bitmap in place.
        Bitmap turned = ((BitmapDrawable) content.getDrawable()).getBitmap();
        activity.findViewById(R.id.tv_puzzle_tools_3_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = activity.findViewById(R.id.rv_filter);
        // The filter at adapter position 1 is picked; the checks below test only size and layout,
        // not colour.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(LocalServer.until(() -> ((BitmapDrawable) content.getDrawable()).getBitmap() != turned));

        Bitmap shown = ((BitmapDrawable) content.getDrawable()).getBitmap();
        // A quarter turn of 60x40 gives 40 wide by 60 tall; if the filter keeps this size, it
        // worked on the turned bitmap and not on the file.
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        // After the turn and the flip, the 30x20 block lies 20 wide by 30 tall at the top left, so
        // (5,5) is dark while (35,5) and (35,55) are light. Testing red against 128 leaves room
        // for the filter's colour change.
        assertTrue(Color.red(shown.getPixel(5, 5)) < 128);
        assertTrue(Color.red(shown.getPixel(35, 55)) > 128);
        assertTrue(Color.red(shown.getPixel(35, 5)) > 128);
    }
}
