package app.widget

import app.split.SplitOverlayController

/** What the cluster code reads from the singleton component through the widget's entry point. */
interface WidgetHost {
    fun splitOverlayController(): SplitOverlayController
}
