/*
 * getInstance hands out one lazily built Handler tied to the main looper.
 */
package com.lanlavo.framework

import android.os.Handler
import android.os.Looper

/**
 * One handler on the main thread for work posted from anywhere in the app.
 */
class GlobalHandler private constructor() : Handler(Looper.getMainLooper()) {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still create a
         * single instance.
         */
        private val sInstance: GlobalHandler by lazy { GlobalHandler() }

        @JvmStatic
        fun getInstance(): GlobalHandler = sInstance
    }
}
