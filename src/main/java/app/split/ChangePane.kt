package app.split

/**
 * Picker target tied to one pane; closedPkg stays null when nothing was closed.
 */
data class ChangePane(
	val pane: Pane,
	/** Package name of the app that was closed, if any. */
	val closedPkg: String?,
) : PickerTarget()
