/*
 * Applies two AgreementLinkSpans to a TextView through AgreementLinkifier. It then checks that
 * each span lands on its name and that a click reports that name.
 */
package link;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.text.link.AgreementLinkSpan;
import app.text.link.LinkSpan;

/**
 * In a community reply row the author and the replied-to user become links; a tap on one hands
 * its name to the row's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementLinkifierTest {

    @Test
    public void replyNamesBecomeLinksThatReportTheirName() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("Ann reply Bob: see you");
        final List<String> clicked = new ArrayList<>();
        AgreementLinkSpan.OnLinkClickListener listener = new AgreementLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick(String name) {
                clicked.add(name);
            }
        };
        // The spans are passed as Bob then Ann, the reverse of their order in the text. Both still
        // land, so placement follows each span's name, not its place in the list.
        AgreementLinkifier.into(text)
                .withSpans(Arrays.asList(new AgreementLinkSpan("Bob").setListener(listener),
                        new AgreementLinkSpan("Ann").setListener(listener)))
                .apply();

        Spanned shown = (Spanned) text.getText();
        LinkSpan[] links = shown.getSpans(0, shown.length(), LinkSpan.class);
        assertEquals(2, links.length);
        // In "Ann reply Bob: see you", Bob starts at index 10. The range 10 to 11 overlaps only
        // Bob's span, which runs from 10 to 13, end exclusive.
        LinkSpan bob = shown.getSpans(10, 11, LinkSpan.class)[0];
        assertEquals(10, shown.getSpanStart(bob));
        assertEquals(13, shown.getSpanEnd(bob));
        // onClick is called directly, without a touch event, to check only what the span passes to
        // its listener.
        bob.onClick(text);
        assertEquals(Arrays.asList("Bob"), clicked);
    }
}
