package app.split

import android.content.Context
import android.content.SharedPreferences

/**
 * The split feature's settings in the "cluster_projection" preferences: whether it is enabled,
 * whether a session is marked active, and the last (default) pair.
 */
class SplitPreferences(context: Context) : SplitHost {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)

    /** The feature switch, as the cluster code names it. */
    val isEnabled: Boolean get() = isFocused()

    override fun setBounds(splitPair: SplitPair) {
        prefs.edit()
            .putString(KEY_NARROW, splitPair.narrowPkg)
            .putString(KEY_WIDE, splitPair.widePkg)
            .putString(KEY_SIDE, splitPair.narrowSide.name)
            .apply()
    }

    override fun getBounds(): SplitPair? {
        val narrow = prefs.getString(KEY_NARROW, null) ?: return null
        val wide = prefs.getString(KEY_WIDE, null) ?: return null
        val side = prefs.getString(KEY_SIDE, null)
            ?.let { name -> SidePosition.entries.firstOrNull { it.name == name } }
            ?: SidePosition.RIGHT
        return SplitPair(narrow, wide, side)
    }

    override fun isActive(): Boolean = prefs.getBoolean(KEY_ACTIVE, false)

    /** Forgets the saved pair. */
    override fun reset() {
        prefs.edit().remove(KEY_NARROW).remove(KEY_WIDE).remove(KEY_SIDE).apply()
    }

    /** The settings switch of the feature: the same flag as [setFocused]. */
    override fun setVisible(visible: Boolean) {
        setFocused(visible)
    }

    override fun setFocused(focused: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, focused).apply()
    }

    override fun isFocused(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    companion object {
        const val KEY_ENABLED = "split_enabled"
        const val KEY_ACTIVE = "split_active"
        const val KEY_NARROW = "split_pair_narrow"
        const val KEY_WIDE = "split_pair_wide"
        const val KEY_SIDE = "split_pair_side"
    }
}
