package com.soltavia.csg4.services.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.soltavia.csg4.utils.ApplicationController
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Registered by the app for its activities: each one created gets the secure flag and the
 * registration check.
 */
class ApplicationEventHandler : Application.ActivityLifecycleCallbacks, KoinComponent {

    private val applicationController: ApplicationController by inject()

    private val activities = mutableListOf<Activity>()

    /** The activity in front, from its resume to its pause. */
    var currentActivity: Activity? = null
        private set

    /** The activities opened before the components started get the secure flag now. */
    fun initialize() = activities.forEach(applicationController::applySecureFlag)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities += activity
        applicationController.applySecureFlag(activity)
        applicationController.enforceRegistration(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities -= activity
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
