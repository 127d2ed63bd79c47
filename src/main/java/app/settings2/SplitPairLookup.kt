package app.settings2

import app.split.LayoutWidth
import app.split.SplitPair

/** An app as the split settings' chooser holds it. */
data class InstalledApp(val packageName: String, val label: String)

/**
 * The saved pair with [pkg] on [side]; null without a saved pair or when [pkg] is already the
 * other side's app. [linked] is the package the chooser showed on that side before the pick.
 */
internal fun findPairedPackage(saved: SplitPair?, linked: String?, side: LayoutWidth, pkg: String): SplitPair? {
    val pair = saved ?: return null
    val other = if (side == LayoutWidth.WIDE) pair.narrowPkg else pair.widePkg
    if (other == pkg || linked == pkg && other == linked) return null
    return if (side == LayoutWidth.WIDE) pair.copy(widePkg = pkg) else pair.copy(narrowPkg = pkg)
}
