/*
 * Chooses between the content resolver and a guess from the name according to the parsed URI
 * scheme; any other scheme, or a bare file path, gets the name-based guess.
 */
package com.lib_utils

import android.content.Context
import android.net.Uri
import java.net.URLConnection

/**
 * The Content-Type of a file: a content:// path asks its provider, a plain path is guessed from
 * its name. Null when neither knows it.
 */
fun getMimeType(path: String, context: Context): String? {
    val uri = Uri.parse(path)
    if ("content" == uri.scheme) {
        return context.contentResolver.getType(uri)
    }
    return URLConnection.guessContentTypeFromName(path)
}
