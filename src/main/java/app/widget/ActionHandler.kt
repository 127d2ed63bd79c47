package app.widget

/**
 * The widget's delayed touch actions: kind 0 is the long press, kind 1 the single tap with
 * buttons on; both toggle the expanded widget.
 */
class ActionHandler(private val controller: WidgetController, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                controller.longPressTask = null
                WidgetController2.overlayVisible.value = !WidgetController2.overlayVisible.value
            }
            else -> {
                controller.tapTask = null
                WidgetController2.overlayVisible.value = !WidgetController2.overlayVisible.value
            }
        }
    }
}
