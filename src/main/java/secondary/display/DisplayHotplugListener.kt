/*
 * Shows or removes the service's overlay as displays are added or removed, based on the overlay
 * preferences.
 */
package secondary.display

class DisplayHotplugListener(private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService) : android.hardware.display.DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
        // A negative preferred id lets any added display qualify.
        if (service.prefs.isSecondaryOverlayEnabled &&
            (service.prefs.secondaryDisplayId == displayId || service.prefs.secondaryDisplayId < 0)
        ) {
            service.showOverlay()
        }
    }

    override fun onDisplayRemoved(displayId: Int) {
        if (service.display?.displayId == displayId) {
            service.removeOverlay()
        }
    }

    override fun onDisplayChanged(displayId: Int) {}
}
