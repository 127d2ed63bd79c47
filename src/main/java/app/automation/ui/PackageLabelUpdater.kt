/*
 * Stores a picked package name and label into their states and sets the error state to null. Every
 * kind value makes the same three writes in the same order.
 */
package app.automation.ui

import androidx.compose.runtime.MutableState

class PackageLabelUpdater(val packageState: MutableState<String>, val labelState: MutableState<String>, val errorState: MutableState<String?>, val kind: Int) : (String, String) -> Unit {
    override fun invoke(pkg: String, label: String) {
        when (kind) {
            0 -> {
                packageState.value = pkg
                labelState.value = label
                errorState.value = null
            }
            else -> {
                packageState.value = pkg
                labelState.value = label
                errorState.value = null
            }
        }
        return Unit
    }
}
