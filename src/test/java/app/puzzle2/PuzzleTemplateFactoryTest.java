/*
 * Checks PuzzleTemplateFactory for photo counts 1 to 9. createTemplate must give a PuzzleTemplate,
 * and getPictureIds must give a non-empty list of thumbnail resource ids that getTemplate turns
 * into layout trees. countCells walks each tree, and its count must equal the photo count, or be
 * at least one for a single photo. The two-photo layouts are also checked for order, orientation
 * and weights. Counts 10 and 0 must give no template and no thumbnails.
 */
package app.puzzle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import cn.lanlavo.international.modules.puzzle.m.TemplatePuzzleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Puzzle printing: for each photo count the template picker offers thumbnails, and every
 * thumbnail opens a layout with one cell per photo; a single photo may instead be repeated over
 * several cells.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTemplateFactoryTest {

    /**
     * Counts the leaf cells of a layout tree. A node whose next level is items adds its item
     * count, and any other node adds the sum of its children. For example, a root with two
     * children holding 2 and 1 items gives 3.
     */
    private static int countCells(TemplatePuzzleModel model) {
        if (model.isNextIsItem()) {
            return model.getItemModelList().size();
        }
        int cells = 0;
        for (TemplatePuzzleModel child : model.getModelList()) {
            cells += countCells(child);
        }
        return cells;
    }

    @Test
    public void everyThumbnailGivesOneCellPerPhoto() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int photos = 1; photos <= 9; photos++) {
            PuzzleTemplate template = PuzzleTemplateFactory.createTemplate(photos);
            List<Integer> thumbnails = PuzzleTemplateFactory.getPictureIds(photos);
            assertNotNull(template);
            assertFalse(thumbnails.isEmpty());
            for (int thumbnail : thumbnails) {
                TemplatePuzzleModel model = template.getTemplate(thumbnail);
                // The thumbnail's resource entry name is used as the assertion message, so a
                // failure names the thumbnail.
                assertNotNull(res.getResourceEntryName(thumbnail), model);
                if (photos == 1) {
                    // With one photo, a thumbnail may repeat it over several cells, so only a
                    // non-empty layout is required.
                    assertTrue(res.getResourceEntryName(thumbnail), countCells(model) >= 1);
                } else {
                    assertEquals(res.getResourceEntryName(thumbnail), photos, countCells(model));
                }
            }
        }
    }

    @Test
    public void twoPhotoThumbnailsOpenTheirLayoutsInOrder() {
        PuzzleTemplate template = PuzzleTemplateFactory.createTemplate(2);
        List<Integer> thumbnails = PuzzleTemplateFactory.getPictureIds(2);
        // first 1:2, then 1:1, then the narrow 1:1 of the other orientation
        String[] layouts = {"1 1.0 2.0", "1 1.0 1.0", "0 1.0 1.0"};
        for (int i = 0; i < layouts.length; i++) {
            TemplatePuzzleModel model = template.getTemplate(thumbnails.get(i));
            // Each layout is written as its orientation followed by the two cells' weights,
            // matched to thumbnails by position. For example, "1 1.0 2.0" is orientation 1 with
            // weights 1 and 2.
            assertEquals(layouts[i], model.getOrientation() + " " + model.getItemModelList().get(0).getWeight()
                    + " " + model.getItemModelList().get(1).getWeight());
        }
    }

    @Test
    public void unknownCountsHaveNoTemplate() {
        // 10 is one above the largest count checked above, and 0 is one below the smallest.
        assertNull(PuzzleTemplateFactory.createTemplate(10));
        assertTrue(PuzzleTemplateFactory.getPictureIds(0).isEmpty());
    }
}
