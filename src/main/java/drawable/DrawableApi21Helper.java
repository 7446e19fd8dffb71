/*
 * Thin static wrappers around Drawable and TypedArray methods added in API level 21: creating a
 * drawable from XML, reading a TypedArray's changing configurations and inflating a drawable with
 * a theme. Each method is marked @DoNotInline so that references to these API-21 methods stay
 * inside this class instead of being inlined into callers. Callers must make sure the device runs
 * API 21 or later before calling any of them. Parser and IO errors pass straight through to the
 * caller.
 */
package drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RequiresApi(21)
public class DrawableApi21Helper {

    @DoNotInline
    @NonNull
    public static Drawable createFromXmlInner(@NonNull Resources resources, @NonNull XmlPullParser xmlPullParser, @NonNull AttributeSet attributeSet, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(resources, xmlPullParser, attributeSet, theme);
    }

    @DoNotInline
    public static int getChangingConfigurations(@NonNull TypedArray typedArray) {
        return typedArray.getChangingConfigurations();
    }

    @DoNotInline
    public static void inflate(@NonNull Drawable drawable, @NonNull Resources resources, @NonNull XmlPullParser xmlPullParser, @NonNull AttributeSet attributeSet, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
        drawable.inflate(resources, xmlPullParser, attributeSet, theme);
    }
}
