/*
 * Tracks each activity through Android lifecycle callbacks: creation appends it to an ordered list
 * and records its latest lifecycle event in a concurrent map, and destruction removes it from
 * both. The queries read the two together. The top activity is the most recently created one still
 * alive. The app counts as background when every tracked activity last reported pause or stop.
 * Callbacks only arrive once the single lazily built instance is registered with the Application.
 */
package com.lanlavo.framework.manmager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle.Event
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

/**
 * Activity 状态管理类
 *
 */
class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * The synchronized list keeps creation order, so its last element is the newest live activity.
     */
    private val mActivities: MutableList<Activity> =
        Collections.synchronizedList(ArrayList())
    private val mActivitiesStateMap
            : ConcurrentHashMap<Activity, Event> = ConcurrentHashMap()

    fun getTopActivity(): Activity {
        // With no tracked activity the index is -1, so this throws IndexOutOfBoundsException.
        return mActivities[mActivities.size - 1]
    }


    fun isBackground(): Boolean {
        for (activity in mActivities) {
            val state = mActivitiesStateMap[activity]
            // ON_CREATE, ON_START or ON_RESUME makes the app foreground; an empty list skips the
            // loop and returns true.
            if (state === Event.ON_STOP || state === Event.ON_PAUSE) continue
            return false
        }
        return true
    }

    fun isForeground(): Boolean {
        return !isBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivities.add(activity)
        mActivitiesStateMap[activity] = Event.ON_CREATE
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivities.remove(activity)
        mActivitiesStateMap.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        mActivitiesStateMap[activity] = Event.ON_PAUSE
    }

    override fun onActivityResumed(activity: Activity) {
        mActivitiesStateMap[activity] = Event.ON_RESUME
    }

    override fun onActivityStarted(activity: Activity) {
        mActivitiesStateMap[activity] = Event.ON_START
    }

    override fun onActivityStopped(activity: Activity) {
        mActivitiesStateMap[activity] = Event.ON_STOP
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        val instance: ActivityStackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityStackManager() }
    }
}
