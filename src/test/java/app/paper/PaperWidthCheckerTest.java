/*
 * Checks that a paper code's width is known only when its third character is a non-zero digit;
 * codes shorter than three characters and null count as unknown rather than failing.
 */
package app.paper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperWidthCheckerTest {

    @Test
    public void paperWidthIsKnownOnlyWhenTheThirdCharacterIsNotZero() {
        assertTrue(PaperWidthChecker.checkPaperWidth("TP5A0001"));
        assertFalse(PaperWidthChecker.checkPaperWidth("TP0A0001"));
        assertFalse(PaperWidthChecker.checkPaperWidth("TP"));
        assertFalse(PaperWidthChecker.checkPaperWidth(null));
    }
}
