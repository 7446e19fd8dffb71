/*
 * Mounts FontPagerFragment in a bare FragmentActivity with a test FontSelectListener that records
 * what it is told, then clicks grid cells. The first test prepares one font the way a finished
 * download leaves it, a file from FileUtils.getFontFile plus a DownloadModel row with module font
 * and the font name as key, and leaves another font without either.
 */
package app.font.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.font.m.DownloadModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.FileUtils;

/**
 * Choosing a font on a page of the font pager: a font already downloaded goes to the host at once
 * with its page; one not downloaded yet is not handed on: choosing it starts its download, with
 * the progress shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FontPagerFragmentTest {

    /**
     * Set only by onFontSelected; chosen stays null and chosenPage -1 while no font has been
     * handed on.
     */
    private FontModel chosen;
    private int chosenPage = -1;

    @Before
    public void startClean() {
        // Removing every DownloadModel row means only records a test saves itself can mark a font
        // as downloaded.
        DataSupport.deleteAll(DownloadModel.class);
    }

    /**
     * Only id and name are set; the name also serves as the file name and download key below.
     */
    private static FontModel font(int id, String name) {
        FontModel model = new FontModel();
        model.setFontId(id);
        model.setFontName(name);
        return model;
    }

    @Test
    public void downloadedFontIsChosenAtOnceAndAFontNotDownloadedIsNot() throws Exception {
        // "Serif Note" is on disk under its file name and its download is recorded as finished.
        String fileName = font(7, "Serif Note").getFontName();
        // Writing a few bytes creates the font file on disk.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getFontFile(fileName))) {
            out.write(new byte[]{0, 1, 0, 0});
        }
        DownloadModel done = new DownloadModel();
        done.setModule("font");
        done.setKey(fileName);
        done.setDownloadSuccess(true);
        done.save();

        List<FontModel> fonts = new ArrayList<>();
        fonts.add(font(-1, "Default"));
        fonts.add(font(7, "Serif Note"));
        fonts.add(font(8, "Brush Script"));
        FontPagerFragment page = new FontPagerFragment();
        page.setFontList(fonts);
        // Page 2 is set here and also returned by getPageIndex, so the asserted chosenPage of 2
        // holds whichever one the fragment reports.
        page.setCurrentPageIndex(2);
        page.setFontListener(new FontSelectListener() {
            @Override
            public FontModel getFontModel() {
                return chosen;
            }

            @Override
            public void onFontSelected(FontModel model, int pageIndex) {
                chosen = model;
                chosenPage = pageIndex;
            }

            @Override
            public int getPageIndex() {
                return 2;
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once and idling runs any posted work, so the grid
        // exists before it is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page.getView().findViewById(R.id.gv_fonts);

        // Position 2 is Brush Script, which has no file or record, so it is not passed on and
        // chosen stays null.
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chosen);

        // Position 1 is Serif Note, prepared above, so the listener receives it and page 2
        // straight away.
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, chosen.getFontId());
        assertEquals(2, chosenPage);
    }

    @Test
    public void fontNotDownloadedStartsItsDownloadWithTheProgressShown() {
        List<FontModel> fonts = new ArrayList<>();
        // Brush Script has nothing on disk and no record, so a click on it takes the download
        // path.
        fonts.add(font(8, "Brush Script"));
        FontPagerFragment page = new FontPagerFragment();
        page.setFontList(fonts);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ((GridView) page.getView().findViewById(R.id.gv_fonts)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // On a mobile connection the download is asked for first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirming, the newest dialog shows progress starting at zero: download_percent
        // formatted with "0" and "%".
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.download_percent, "0", "%"),
                ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
    }
}
