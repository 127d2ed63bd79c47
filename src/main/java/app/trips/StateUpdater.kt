/*
 * Applies a value to TripStatsViewModel state: kind 0 casts it to ContentHolder, stores it, clears
 * selectedYear, then calls refresh after the state update; any other kind stores it as
 * selectedYear, where null is allowed.
 */
package app.trips

import kotlinx.coroutines.flow.update

class StateUpdater(
    private val viewModel: TripStatsViewModel,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val holder = value as ContentHolder
                viewModel.state.update {
                    it.copy(
                        contentHolder = holder,
                        selectedYear = null,
                    )
                }
                viewModel.refresh()
            }

            else -> {
                val year = value as Int?
                viewModel.state.update { it.copy(selectedYear = year) }
            }
        }
    }
}
