/*
 * Gives one interface to a content item (a content URI, its description and an optional link URI)
 * across API levels by choosing a delegate once at construction. Api25Content wraps a platform
 * InputContentInfo, while LegacyContent just stores the three values. Every public getter and
 * requestPermission forwards to that delegate, so behaviour differs only by which implementation
 * was picked. fromPlatformInfo wraps an existing platform object through the private constructor,
 * and getPlatformInfo hands that same object back, so on API 25 and above the two round-trip.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Holds a content URI, its description and an optional link URI. On API 25 and above the
 * values are backed by a platform {@link InputContentInfo}, otherwise they are stored directly.
 */
public final class InputContentWrapper {
    /**
     * Set once at construction; every public method forwards to it.
     */
    private final ContentInfo delegate;

    public InputContentWrapper(@NonNull Uri contentUri, @NonNull ClipDescription description,
                               @Nullable Uri linkUri) {
        // The version check picks the delegate. Below API 25 the platform InputContentInfo class
        // does not exist, so the values are kept in LegacyContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            delegate = new Api25Content(contentUri, description, linkUri);
        } else {
            delegate = new LegacyContent(contentUri, description, linkUri);
        }
    }

    /**
     * Wraps a platform {@link InputContentInfo} object.
     *
     * @return a new instance, or {@code null} if the argument is {@code null} or the API level
     * is below 25
     */
    @Nullable
    public static InputContentWrapper fromPlatformInfo(@Nullable Object objInputContentInfo) {
        if (objInputContentInfo == null) {
            return null;
        }

        int sdk = Build.VERSION.SDK_INT;

        // Below API 25 no platform object can be wrapped, so null is returned even for a non-null
        // argument.
        if (sdk < Build.VERSION_CODES.N_MR1) {
            return null;
        }

        // The argument is cast to InputContentInfo inside Api25Content, so a non-null object of
        // any other type throws ClassCastException.
        return new InputContentWrapper(new Api25Content(objInputContentInfo));
    }

    @NonNull
    public Uri getContentUri() {
        return delegate.getContentUri();
    }

    @NonNull
    public ClipDescription getDescription() {
        return delegate.getDescription();
    }

    @Nullable
    public Uri getLinkUri() {
        return delegate.getLinkUri();
    }

    /**
     * Only the Api25Content delegate acts here, by passing the call to its platform object; the
     * legacy delegate's method is empty.
     */
    public void requestPermission() {
        delegate.requestPermission();
    }

    /**
     * @return {@link Object} instance representing a InputContentInfo object when a device runs
     * API level 25 or above, otherwise a {@code null}.
     */
    @Nullable
    public Object getPlatformInfo() {
        return delegate.getPlatformInfo();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static final class Api25Content implements ContentInfo {
        @NonNull
        final InputContentInfo info;

        /**
         * Keeps the given platform object itself rather than copying its values, so
         * getPlatformInfo later returns the same instance.
         */
        Api25Content(@NonNull Object inputContentInfo) {
            info = (InputContentInfo)inputContentInfo;
        }

        Api25Content(@NonNull Uri contentUri, @NonNull ClipDescription description,
                     @Nullable Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        @NonNull
        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @NonNull
        @Override
        public Object getPlatformInfo()  {
            return info;
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @NonNull
        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Nullable
        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }
    }

    private static final class LegacyContent implements ContentInfo {
        @NonNull
        private final Uri contentUri;
        @NonNull
        private final ClipDescription description;
        @Nullable
        private final Uri linkUri;

        LegacyContent(@NonNull Uri contentUri, @NonNull ClipDescription description,
                      @Nullable Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Nullable
        @Override
        public Object getPlatformInfo() {
            // No platform object exists on this path, which is why the public getPlatformInfo
            // yields null below API 25.
            return null;
        }

        @NonNull
        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @NonNull
        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Nullable
        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public void requestPermission() {
            // No-op.
        }
    }

    private interface ContentInfo {
        @Nullable
        Object getPlatformInfo();
        @NonNull
        Uri getContentUri();
        @NonNull
        ClipDescription getDescription();
        @Nullable
        Uri getLinkUri();
        void requestPermission();
    }

    /**
     * Used only by fromPlatformInfo to wrap a ready-made delegate, bypassing the version check in
     * the public constructor.
     */
    private InputContentWrapper(@NonNull ContentInfo impl) {
        delegate = impl;
    }
}
