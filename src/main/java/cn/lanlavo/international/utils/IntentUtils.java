/*
 * Builds ACTION_GET_CONTENT picker intents through one private builder, with many public names
 * that all lead to the image picker or the any-type chooser. The chosen Uris are read back from
 * the activity result through one reader that every getter forwards to. Callers start an intent
 * from here and pass the returned data Intent to a getter; nothing is kept between the two calls.
 */
package cn.lanlavo.international.utils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Intents that let the user pick images (or files) from the system, and the picked Uris read
 * back from the result. A limit above 1 allows picking several.
 */
public class IntentUtils {

    /**
     * A system picker for content of the given MIME type.
     */
    private static Intent pick(String mimeType, int limit) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream through
        // the returned Uri.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The limit only switches multiple choice on and is not passed to the picker. With 3 the
        // user may still pick 10, and 0 or 1 both give a single choice.
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    public static Intent createPickImageIntent(int limit) {
        return pick("image/*", limit);
    }

    /**
     * The methods down to getAlbumIntent are other names for createPickImageIntent and behave the
     * same.
     */
    public static Intent createImagePickIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent createPickIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent createPickerIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent createPickImagesIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent createImagePickerIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent getImagePickIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent getPickImageIntent(int limit) {
        return createPickImageIntent(limit);
    }

    public static Intent getAlbumIntent(int limit) {
        return createPickImageIntent(limit);
    }

    /**
     * A chooser for files of any type, for web pages that ask for a file.
     */
    public static Intent createFileChooserIntent(int limit) {
        return pick("*/*", limit);
    }

    /**
     * The Uris picked, in order: every item of the result's clip data, else its single data Uri.
     * Empty, never null, when nothing was picked.
     */
    public static ArrayList<Uri> getPickedUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        // Multiple choices come back as clip data, so it is read first. When it is present,
        // getData is not consulted, and items without a Uri are skipped.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The getters below all return getPickedUris unchanged; getUriList only widens the declared
     * type to List.
     */
    public static ArrayList<Uri> getImageUris(Intent data) {
        return getPickedUris(data);
    }

    public static ArrayList<Uri> getResultUris(Intent data) {
        return getPickedUris(data);
    }

    public static ArrayList<Uri> getSelectedUris(Intent data) {
        return getPickedUris(data);
    }

    public static ArrayList<Uri> getUris(Intent data) {
        return getPickedUris(data);
    }

    public static ArrayList<Uri> getFileChooserResults(Intent data) {
        return getPickedUris(data);
    }

    public static List<Uri> getUriList(Intent data) {
        return getPickedUris(data);
    }
}
