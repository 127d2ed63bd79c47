/*
 * Suspend wrapper that only delegates to the view model's refresh().
 */
package app.automation.ui

suspend fun AutomationViewModel.refreshRules() {
    refresh()
}
