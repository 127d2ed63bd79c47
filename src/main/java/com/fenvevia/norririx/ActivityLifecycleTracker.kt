/*
 * Keeps the floating widget and the split overlay in step with whether any tracked activity is
 * resumed, using one counter that only changes on resume and pause. The counter going from 0 to 1
 * clears the "widget_hidden_until_launch" flag, marks WidgetController2 as running and shows the
 * overlay. A return to 0 marks the controller stopped, hides the overlay and may show the widget.
 * Access to WidgetController2's flags is synchronized on that object.
 */
package com.fenvevia.norririx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.provider.Settings
import com.fenvevia.norririx.split.SplitStageActivity
import app.split.SplitOverlayController
import app.widget.WidgetController2
import app.widget.WidgetSettings

/**
 * Counts resumed activities (ignoring [SplitStageActivity]). While the app is in the
 * foreground the floating widget is hidden; once the last activity pauses it is shown
 * again if it is enabled and overlays are allowed.
 */
class ActivityLifecycleTracker(
    private val app: NorririxApp,
    private val foregroundController: SplitOverlayController,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Holds the number of resumed tracked activities; only the transitions to 1 and to 0 trigger
     * any work.
     */
    private var activityCounter: Int = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        // An exact class match, so a subclass of SplitStageActivity would still be counted.
        if (activity.javaClass == SplitStageActivity::class.java) return
        activityCounter++
        if (activityCounter == 1) {
            WidgetSettings(app).prefs.edit().putBoolean("widget_hidden_until_launch", false).apply()
            synchronized(WidgetController2) {
                WidgetController2.running = true
                // The widget is torn down only when no show request is pending.
                if (!WidgetController2.showRequested) {
                    WidgetController2.destroy()
                }
            }
            foregroundController.setOverlayVisible(true)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity.javaClass == SplitStageActivity::class.java) return
        activityCounter--
        if (activityCounter > 0) return

        // Resets the counter to 0, so an unmatched pause such as 0 → -1 still lets the next resume
        // reach 1.
        activityCounter = 0
        synchronized(WidgetController2) {
            WidgetController2.running = false
        }
        foregroundController.setOverlayVisible(false)
        // The widget is shown only when it is enabled and the overlay permission is granted; if
        // either is missing, nothing is shown.
        val canShow = WidgetSettings(app).isFloatingWidgetEnabled() &&
            Settings.canDrawOverlays(app)
        if (canShow) {
            WidgetController2.show(app)
        }
    }

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
