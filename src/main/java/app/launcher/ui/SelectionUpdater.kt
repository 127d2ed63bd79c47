package app.launcher.ui

import androidx.compose.runtime.MutableState as Z_2

class SelectionUpdater(
    val apps: List<AppItem>,
    val selectedState: Z_2<Set<String>>,
    val mode: Int,
) : () -> Unit
{
    override fun invoke()
    {
        // Mode 0 adds every listed app to the selection, any other mode removes them
        when (mode)
        {
            0 ->
            {
                // Each call assigns a new set; already selected packages stay single, and removing
                // unselected ones changes nothing.
                selectedState.value = selectedState.value + apps.map { it.packageName }
            }
            else -> selectedState.value = selectedState.value - apps.map { it.packageName }.toSet()
        }
    }
}
