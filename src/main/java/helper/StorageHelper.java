/*
 * Checks shared storage against MEDIA_MOUNTED exactly, so read-only or removed media count as
 * having no card.
 */
package helper;

import android.os.Environment;

/**
 * Shared-storage state for the album pickers.
 */
public class StorageHelper {

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
