package app.automation.ui

import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry

/** The trigger and action of an [EditingRule]: the rule model types. */
typealias Trigger = TimelineEntry
typealias Action = AutomationAction

/** The rule editor's name for [EditingRule]. */
typealias AutomationRule = EditingRule

val EditingRule.ruleId: Long get() = id
val EditingRule.ruleName: String get() = name
val EditingRule.parkOnly: Boolean get() = requirePark
val EditingRule.confirmBefore: Boolean get() = confirmBeforeExecute
val EditingRule.oncePerTrip: Boolean get() = fireOncePerTrip
