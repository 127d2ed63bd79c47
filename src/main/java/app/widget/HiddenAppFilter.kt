package app.widget

/** Returns true when overlayEnabled is set or hiddenApps contains the given package. */
class HiddenAppFilter(
    private val overlayEnabled: Boolean,
    private val packageName: String?,
    private val hiddenApps: Set<String>
) {
    /**
     * A null package never matches hiddenApps, so the result then depends only on overlayEnabled.
     */
    operator fun invoke(): Boolean =
        overlayEnabled || (packageName != null && hiddenApps.contains(packageName))
}
