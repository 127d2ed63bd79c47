package app.settings

import android.view.KeyEvent
/* Out of the build with kind 2 (see invoke):
import app.automation.ui.ComposeScreenBlock
*/
import app.battery.vm.BatteryViewModel
/*
import app.battery.vm.ChargeScreenComposables
import app.battery.vm.DashboardContent
*/
import app.battery.vm.VehicleUiState
import app.common.MutableValue
import app.common.TextJoiner
import app.cover.WindowStyle
/*
import app.fetch.ListScope
*/
import com.fenvevia.vshow.MainActivity
/*
import wrappers.ContentBlock
*/

/**
 * kind 0 and 1 apply a selected window style, and kind 2 emits the charge/fuel LazyColumn content.
 * fuelMode, source and host mean different things per kind.
 */
class ListSectionHandler : (Any?) -> Any {
    val kind: Int
    val source: Any?
    val fuelMode: Boolean
    val host: Any?

    constructor(source: List<*>, fuelMode: Boolean, host: KeyEvent.Callback, kind: Int) {
        this.kind = kind
        this.source = source
        this.fuelMode = fuelMode
        this.host = host
    }

    // — kind=2: charge/fuel history list content
    constructor(fuelMode: Boolean, source: MutableValue, host: BatteryViewModel) {
        this.kind = 2
        this.fuelMode = fuelMode
        this.source = source
        this.host = host
    }

    override operator fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // — SettingsScreen: picks style from list or falls back to SIDEBAR
                val index = p1 as Int
                // A negative index or one past the end falls back to SIDEBAR. For example, index 5
                // with 3 styles gives SIDEBAR.
                val style = if (index >= 0) {
                    val list = source as List<*>
                    if (index < list.size) list[index] else WindowStyle.SIDEBAR
                } else WindowStyle.SIDEBAR

                // In kinds 0 and 1, fuelMode selects the secondary style instead of the overlay
                // style.
                if (fuelMode) {
                    (host as SettingsScreen).settings.setSecondaryStyle(style as WindowStyle)
                } else {
                    (host as SettingsScreen).settings.setOverlayStyle(style as WindowStyle)
                }
                // The overlay refresh is requested after the style is stored, then the screen is
                // rebuilt.
                SettingsScreen.requestOverlayRefresh()
                (host as SettingsScreen).rebuild()
                return Unit
            }
            1 -> {
                // — MainActivity: same as kind=0, then keeps the scroll position and recreates the activity
                val index = p1 as Int
                val style = if (index >= 0) {
                    val list = source as List<*>
                    if (index < list.size) list[index] else WindowStyle.SIDEBAR
                } else WindowStyle.SIDEBAR

                // The current scroll goes into pendingScrollY before recreate so the new activity
                // can return to it. It falls back to 0 when there is no scroll view.
                if (fuelMode) {
                    (host as MainActivity).prefs.setSecondaryStyle(style as WindowStyle)
                } else {
                    (host as MainActivity).prefs.setOverlayStyle(style as WindowStyle)
                }
                (host as MainActivity).restoreScrollPosition()
                (host as MainActivity).pendingScrollY = (host as MainActivity).settingsScroll?.scrollY ?: 0
                (host as MainActivity).recreate()
                return Unit
            }
            else -> {
                /* Out of the build: kind 2 needs ListScope, ContentBlock and the compiled-form ComposeScreenBlock,
                 * ChargeScreenComposables and DashboardContent, which stay out; nothing builds it (the charges
                 * and fuel list is drawn by app/charges/ChargingDashboard.kt). Kept as it stood:
                // — LazyColumn content: charge list, then the fuel list when fuelMode is set
                val listScope = p1 as ListScope
                val state = source as MutableValue
                val viewModel = host as BatteryViewModel

                // An empty charge history yields one placeholder item instead of month rows.
                if ((state.getValue() as VehicleUiState).chargeMonths.isEmpty()) {
                    ListScope.item(listScope, "charge_empty", ChargeScreenComposables.emptyChargeItem, 2)
                } else {
                    val chargeMonths = (state.getValue() as VehicleUiState).chargeMonths
                    // Rows nest as month, then days if the month is expanded, then a column header
                    // and charges if the day is expanded.
                    for (monthGroup in chargeMonths) {
                        // Every key carries a prefix, so a month, a day, a charge and the fuel
                        // rows never share a key even when their text matches.
                        ListScope.item(
                            listScope,
                            "month_" + monthGroup.yearMonth,
                            ContentBlock(-508015391, ComposeScreenBlock(monthGroup, viewModel, state, 2), true),
                            2
                        )
                        val expandedMonths = (state.getValue() as VehicleUiState).expandedMonths
                        val monthKey = monthGroup.yearMonth
                        if (expandedMonths.contains(monthKey)) {
                            for (dayGroup in monthGroup.days) {
                                ListScope.item(
                                    listScope,
                                    "day_" + monthKey + "_" + dayGroup.date,
                                    ContentBlock(1201106564, ComposeScreenBlock(dayGroup, viewModel, state, 3), true),
                                    2
                                )
                                val expandedDays = (state.getValue() as VehicleUiState).expandedDays
                                val dayKey = dayGroup.date
                                // Expanded days are looked up by date alone, while the row key
                                // also includes the month.
                                if (expandedDays.contains(dayKey)) {
                                    ListScope.item(
                                        listScope,
                                        "cheader_" + monthKey + "_" + dayKey,
                                        ContentBlock(1871612809, DashboardContent(state, 0), true),
                                        2
                                    )
                                    for (charge in dayGroup.charges) {
                                        // Charge rows are keyed by id, so two charges with the
                                        // same id would share a key.
                                        ListScope.item(
                                            listScope,
                                            TextJoiner.join("charge_", charge.id),
                                            ContentBlock(-989831001, ComposeScreenBlock(charge, viewModel, state, 4), true),
                                            2
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // Here fuelMode adds the fuel section after the whole charge section.
                if (fuelMode) {
                    // Fuel section header card
                    ListScope.item(listScope, "fuel_section", ChargeScreenComposables.fuelSectionItem, 2)

                    if ((state.getValue() as VehicleUiState).fuelMonths.isEmpty()) {
                        ListScope.item(listScope, "fuel_empty", ChargeScreenComposables.emptyFuelItem, 2)
                    } else {
                        for (monthGroup in (state.getValue() as VehicleUiState).fuelMonths) {
                            ListScope.item(
                                listScope,
                                "fuel_month_" + monthGroup.yearMonth,
                                ContentBlock(1704085199, ComposeScreenBlock(monthGroup, viewModel, state, 5), true),
                                2
                            )
                            // Fuel uses its own expanded sets, so expanding a charge month or day
                            // never opens the fuel one.
                            val expandedFuelMonths = (state.getValue() as VehicleUiState).expandedFuelMonths
                            val fuelYearMonth = monthGroup.yearMonth
                            if (expandedFuelMonths.contains(fuelYearMonth)) {
                                for (dayGroup in monthGroup.days) {
                                    ListScope.item(
                                        listScope,
                                        "fuel_day_" + fuelYearMonth + "_" + dayGroup.date,
                                        ContentBlock(-1238037518, ComposeScreenBlock(dayGroup, viewModel, state, 6), true),
                                        2
                                    )
                                    val expandedFuelDays = (state.getValue() as VehicleUiState).expandedFuelDays
                                    val fuelDate = dayGroup.date
                                    if (expandedFuelDays.contains(fuelDate)) {
                                        ListScope.item(
                                            listScope,
                                            "fuel_col_" + fuelYearMonth + "_" + fuelDate,
                                            ContentBlock(603441527, DashboardContent(state, 1), true),
                                            2
                                        )
                                        for (fuelItem in dayGroup.fuels) {
                                            ListScope.item(
                                                listScope,
                                                TextJoiner.join("fuel_", fuelItem.id),
                                                ContentBlock(-810753643, ComposeScreenBlock(fuelItem, viewModel, state, 7), true),
                                                2
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                */
                return Unit
            }
        }
    }
}
