/*
 * Reuses the shared paper-type check from NameCardPrintPreviewActivityTest for the OCR text print
 * preview. The intent's extras are built by buildArguments from the text "hello" and 1.
 */
package cn.lanlavo.international.modules.study.v;

import android.content.Intent;

import cn.lanlavo.international.modules.vcard.v.NameCardPrintPreviewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OCR text print preview: the F2s paper-type confirmation goes away with the screen. */
@RunWith(RobolectricTestRunner.class)
public class StudyOcrPrintPreviewActivityTest {

    @Test
    public void paperTypeConfirmationGoesAwayWithTheScreen() {
        // The helper selects the device, opens this screen, follows the dialog through stop and
        // destroy, and restores the earlier device.
        NameCardPrintPreviewActivityTest.assertPaperTypeConfirmationGoesAwayWithTheScreen(StudyOcrPrintPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyOcrPrintPreviewActivity.class)
                        .putExtras(StudyOcrPrintPreviewActivity.buildArguments("hello", 1)));
    }
}
