/*
 * Makes every occurrence of each registered word in a TextView's current text clickable. Callers
 * build the linkifier with into, add words with withSpan or withSpans, and call apply once the
 * text is set. apply copies the text into a SpannableString, marks each match with a LinkSpan,
 * sets the result back on the view, and installs LinkTouchMethod so touches reach the spans.
 */
package link;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.text.link.AgreementLinkSpan;
import app.text.link.LinkSpan;
import app.text.link.LinkTouchMethod;

/**
 * Turns the words of a TextView that match the given AgreementLinkSpan texts into clickable link
 * spans (every occurrence), and lets the view handle link touches.
 */
public class AgreementLinkifier {

    private final TextView textView;
    /**
     * Words are matched in the order they were added. Duplicates are kept, so the same word added
     * twice gets two spans at each match.
     */
    private final List<AgreementLinkSpan> spans = new ArrayList<>();

    private AgreementLinkifier(TextView textView) {
        this.textView = textView;
    }

    public static AgreementLinkifier into(TextView textView) {
        return new AgreementLinkifier(textView);
    }

    public AgreementLinkifier withSpan(AgreementLinkSpan span) {
        spans.add(span);
        return this;
    }

    public AgreementLinkifier withSpans(List<AgreementLinkSpan> list) {
        spans.addAll(list);
        return this;
    }

    public void apply() {
        CharSequence text = textView.getText();
        // The copy keeps any spans the text already carries. Searching runs on the plain String so
        // indexOf works on characters alone.
        SpannableString spannable = new SpannableString(text);
        String plain = text.toString();
        for (AgreementLinkSpan span : spans) {
            String word = span.getText();
            // A null or empty word is skipped. An empty word would match at every index.
            if (word == null || word.isEmpty()) {
                continue;
            }
            int start = plain.indexOf(word);
            while (start >= 0) {
                spannable.setSpan(new LinkSpan(textView.getContext(), span), start, start + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the current match, so matches never overlap. In
                // "Terms and Terms" with word "Terms", the matches are found at 0 and 10, then
                // indexOf returns -1.
                start = plain.indexOf(word, start + word.length());
            }
        }
        textView.setText(spannable);
        // Without this movement method the view would not pass touches to the LinkSpans.
        textView.setMovementMethod(LinkTouchMethod.getInstance());
    }
}
