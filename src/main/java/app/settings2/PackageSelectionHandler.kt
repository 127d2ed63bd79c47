/*
 * Two-argument callback for a package picked in split settings; only the first argument, a String
 * package name, is read. It asks findPairedPackage for a pair, using the repository's current
 * bounds, the linked package and the side given by mode. If a pair is found, it applies the pair
 * to the repository and the package states; otherwise it only records the pick. Either way it
 * clears newPackage and selectedApp, so no pending choice is left.
 */
package app.settings2

import androidx.compose.runtime.MutableState
import app.split.LayoutWidth
import app.split.SplitHost

/** Package selected in split settings — pair it on the wide side (mode 0) or the narrow side (other modes). */
class PackageSelectionHandler(
    val repository: SplitHost,
    val linkedPackage: MutableState<String?>,
    val splitLinkChanged: MutableState<Boolean>,
    val currentPackage: MutableState<String>,
    val newPackage: MutableState<String?>,
    val selectedApp: MutableState<InstalledApp?>,
    val mode: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val pkg = p1 as String
        when (mode) {
            0 -> {
                val pair = findPairedPackage(
                    repository.getBounds(),
                    linkedPackage.value,
                    LayoutWidth.WIDE,
                    pkg,
                )
                // When a pair is found, the WIDE side puts narrowPkg in currentPackage and widePkg
                // in linkedPackage; the NARROW branch below swaps the two.
                if (pair != null) {
                    repository.setBounds(pair)
                    splitLinkChanged.value = true
                    currentPackage.value = pair.narrowPkg
                    linkedPackage.value = pair.widePkg
                } else {
                    // Without a pair only the picked side's package changes; the bounds and the
                    // link flag are left as they were.
                    linkedPackage.value = pkg
                }
                newPackage.value = null
                selectedApp.value = null
            }
            else -> {
                val pair = findPairedPackage(
                    repository.getBounds(),
                    linkedPackage.value,
                    LayoutWidth.NARROW,
                    pkg,
                )
                if (pair != null) {
                    repository.setBounds(pair)
                    splitLinkChanged.value = true
                    linkedPackage.value = pair.narrowPkg
                    currentPackage.value = pair.widePkg
                } else {
                    linkedPackage.value = pkg
                }
                newPackage.value = null
                selectedApp.value = null
            }
        }
        return Unit
    }
}
