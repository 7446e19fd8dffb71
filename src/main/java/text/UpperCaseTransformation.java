/*
 * Shows a view's text in upper case without changing the text it holds. It uses the locale of the
 * Context's configuration at the time it is built.
 */
package text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class UpperCaseTransformation implements TransformationMethod {
    private Locale locale;

    public UpperCaseTransformation(Context context) {
        // The locale is read once, so a later change to the configuration does not reach an
        // existing instance.
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source stays null, so a view with no text shows none.
        if (source != null) {
            return source.toString().toUpperCase(this.locale);
        }
        return null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
