/*
 * Opens the two composition print previews directly with the extras their detail screens pass: the
 * article id as a long, the font zoom, and the model under its class's simple name. Each test
 * checks that the screen stays open, which shows the extras were accepted, and that the article's
 * text is laid out. The composition test also counts the tag chips built from grade, tags and word
 * count.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialDetailModel;

/**
 * The compositions' print previews show the article their detail screens hand on (under the
 * model's class name, with the article id and the font zoom).
 */
@RunWith(RobolectricTestRunner.class)
public class CompositionPrintPreviewTest {

    @Test
    public void compositionPreviewShowsTheArticleAndItsTags() {
        ArticleDetailModel article = new ArticleDetailModel();
        article.setArticleId(7);
        article.setTitle("My summer");
        article.setContent("We went to the sea.");
        article.setComment("Lively.");
        article.setGrade("Grade 3");
        article.setTags(Arrays.asList("Narrative"));
        // Only grade, one tag and the word count are set; the form is left empty, so three chips
        // are expected.
        article.setWordCount(300);
        // The id is put as a long (7L) and the model under ArticleDetailModel's simple name, the
        // keys the preview reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositionDetailPrintPreviewActivity.class)
                .putExtra("articleId", 7L)
                .putExtra(ArticleDetailModel.class.getSimpleName(), article)
                .putExtra("fontZoom", 1f);
        CompositionDetailPrintPreviewActivity activity = Robolectric.buildActivity(CompositionDetailPrintPreviewActivity.class, intent).setup().get();
        // Drains posted work so the views are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // A preview that failed to read its extras would finish; staying open shows they were
        // accepted.
        assertFalse(activity.isFinishing());
        assertEquals("My summer", ((TextView) activity.findViewById(R.id.tv_composition_title)).getText().toString());
        assertEquals("We went to the sea.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // grade, the type tag and the word count; the empty form is left out
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_tags_layout)).getChildCount());
    }

    @Test
    public void materialPreviewShowsTheArticle() {
        ArticleMaterialDetailModel article = new ArticleMaterialDetailModel();
        article.setArticleId(9);
        article.setTitle("Describing rain");
        article.setContent("Rain taps the window.");
        // The extras go in a different order than in the first test, which is harmless because
        // they are read by key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositionMaterialDetailPrintPreviewActivity.class)
                .putExtra("articleId", 9L)
                .putExtra("fontZoom", 1f)
                .putExtra(ArticleMaterialDetailModel.class.getSimpleName(), article);
        CompositionMaterialDetailPrintPreviewActivity activity = Robolectric.buildActivity(CompositionMaterialDetailPrintPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // As above, staying open shows the model and id were found under their keys.
        assertFalse(activity.isFinishing());
        // The material preview is checked only for its content text.
        assertEquals("Rain taps the window.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
