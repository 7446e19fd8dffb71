/*
 * Hands blocks to the shared main-thread GlobalHandler. One helper runs the block inline when
 * already on the main thread; the other always posts with a delay and checks the fragment again
 * when the block fires.
 */
package com.lanlavo.framework

import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Runs blocks on the main thread through GlobalHandler.
 */
object Extension {

    /**
     * Runs the block now when already on the main thread, else posts it.
     */
    fun onUIThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            GlobalHandler.getInstance().post { block() }
        }
    }

    /**
     * Runs the block on the main thread after delayMillis, unless the fragment has left its
     * activity by then.
     */
    fun onUIThread(fragment: Fragment, delayMillis: Long, block: () -> Unit) {
        GlobalHandler.getInstance().postDelayed({
            // Checked when the block fires, not when it is posted, since the fragment may be
            // detached during the delay.
            if (fragment.isAdded && fragment.activity != null) {
                block()
            }
        }, delayMillis)
    }
}
