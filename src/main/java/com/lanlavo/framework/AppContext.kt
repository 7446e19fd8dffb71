/*
 * Gives framework code the process's Application through a reflective call.
 */
package com.lanlavo.framework

import android.app.Application

/**
 * The running application for framework code that has no context at hand. It is read from the
 * process each time, so it is there from the application's creation on and nothing has to set it.
 */
object AppContext {

    /**
     * A null result from the reflective call fails the non-null cast and throws instead of being
     * returned.
     */
    val application: Application
        get() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Application
}
