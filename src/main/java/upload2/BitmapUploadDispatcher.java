/*
 * Static, non-instantiable holder; notifyProgress ignores both arguments, so calling it has no
 * effect.
 */
package upload2;

/**
 * Progress hook of bitmap batch uploads, the counterpart of ProgressDispatcher; nothing listens
 * to it.
 */
public final class BitmapUploadDispatcher {

    private BitmapUploadDispatcher() {
    }

    public static void notifyProgress(BitmapUploadCallback callback, int progress) {
    }
}
