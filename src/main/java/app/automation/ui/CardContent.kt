/*
 * Renders two dashboard cards with Jetpack Compose. AutomationCard takes a stored RuleEntity and
 * decodes its trigger and action lists from the rule's stored strings. It then lays out a header
 * with a status dot, name, enable switch and overflow menu, a colored one-line rule summary, and a
 * statistics line. Every user action goes out through the caller's callbacks, and the card's only
 * local state is whether the menu is open. TireCard places a muted title above one row of four
 * TireCell calls, one per wheel.
 */
package app.automation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.RuleEntity
import components.dashboardSwitchColors
import dashboard.TireCell
import theme.DashboardAccent
import theme.DashboardActionText
import theme.DashboardMuted
import theme.DashboardOperatorText
import theme.DashboardOutline
import theme.DashboardTriggerText
import theme.DashboardWhite

/**
 * The name, enabled state and counts all come from rule, so a toggle, edit, copy or delete only
 * shows on screen after the caller supplies an updated RuleEntity and this card recomposes.
 */
@Composable
fun AutomationCard(
    rule: RuleEntity,
    onToggle: () -> Unit,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onDuplicate: () -> Unit,
) {
    // Open/closed flag for the overflow menu. remember keeps it across recompositions, and it
    // starts closed each time the card enters composition.
    var expanded by remember { mutableStateOf(false) }
    // Both lists are decoded again on every recomposition because the results are not remembered.
    // triggers drives the summary text, and actions supplies the source keys shown after the
    // arrow.
    val triggers = TimelineEntry.listFromJson(rule.triggers)
    val actions = AutomationAction.listFromJson(rule.actions)

    Card(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            // ── Header ──
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With rule.enabled the dot is filled and ringed in the accent color. Otherwise
                // its fill is transparent and only the outline-colored border shows, so disabled
                // rules appear as a hollow ring.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(if (rule.enabled) DashboardAccent else Color.Transparent)
                        .border(
                            width = 1.5.dp,
                            color = if (rule.enabled) DashboardAccent else DashboardOutline,
                            shape = CircleShape,
                        ),
                )
                Spacer(modifier = Modifier.width(8.dp))

                // weight(1f) gives the name all the width left after the dot, switch and menu
                // button, which pushes those controls to the row's end.
                Text(
                    text = rule.name,
                    modifier = Modifier.weight(1f),
                    color = DashboardWhite,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                // The new checked value is ignored and only onToggle is called. The switch keeps
                // showing rule.enabled until the caller changes the rule.
                Switch(
                    checked = rule.enabled,
                    onCheckedChange = { onToggle() },
                    modifier = Modifier.height(24.dp),
                    colors = dashboardSwitchColors(),
                )

                // The Box anchors the DropdownMenu to the more button, so the menu opens beside
                // it.
                Box {
                    IconButton(
                        onClick = { expanded = true },
                        modifier = Modifier.size(32.dp),
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_more_24),
                            contentDescription = stringResource(R.string.action_more),
                            modifier = Modifier.size(20.dp),
                            tint = DashboardMuted,
                        )
                    }

                    // The menu is visible while expanded is true. A tap outside it calls
                    // onDismissRequest, which closes it.
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                    ) {
                        // Each item clears expanded before it invokes its callback, so the menu
                        // does not stay open when the callback navigates away or removes this
                        // card.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.action_edit)) },
                            onClick = { expanded = false; onEdit() },
                        )
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.action_copy)) },
                            onClick = { expanded = false; onDuplicate() },
                        )
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.action_delete)) },
                            onClick = { expanded = false; onDelete() },
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))

            // ── Trigger summary ──
            val logicAnd = stringResource(R.string.automation_rule_logic_and)
            // Both joiners are resolved here because the buildAnnotatedString lambda is not
            // composable and cannot call stringResource. context serves the same need for the
            // getString calls inside the lambda.
            val logicOr = stringResource(R.string.automation_rule_logic_or)
            val context = LocalContext.current
            // Produces trigger, joiner, trigger… then " → " and the action keys. Example: with
            // logic AND, a trigger of another kind with displayName "Speed km/h", operator ">" and
            // value "80", followed by a time_range trigger, gives "Speed > 80", the AND string,
            // the time range's display name, then the arrow and the comma-joined sourceKey of each
            // action.
            val summary = buildAnnotatedString {
                triggers.forEachIndexed { index, trigger ->
                    if (index > 0) {
                        // The joiner goes before every trigger except the first. triggerLogic is
                        // compared with exactly "AND", so any other value, including a different
                        // letter case, reads as the OR string.
                        withStyle(SpanStyle(color = DashboardMuted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)) {
                            append(if (rule.triggerLogic == "AND") logicAnd else logicOr)
                        }
                    }
                    when (trigger.kind) {
                        "steering_key" -> {
                            // A missing or non-numeric value becomes 0. Any key of 0 or less is
                            // shown as unassigned and is never passed to steeringKeyName.
                            val steeringKey = trigger.value.toIntOrNull() ?: 0
                            withStyle(SpanStyle(color = DashboardTriggerText)) {
                                append(
                                    if (steeringKey > 0) steeringKeyName(context, steeringKey)
                                    else context.getString(R.string.automation_trigger_steering_key_unassigned),
                                )
                            }
                        }
                        "button_press" -> {
                            // A non-numeric value falls back to 0, and that 0 is still formatted
                            // into the button label.
                            val buttonId = trigger.value.toIntOrNull() ?: 0
                            withStyle(SpanStyle(color = DashboardTriggerText)) {
                                append(context.getString(R.string.automation_trigger_button_label, buttonId))
                            }
                        }
                        "time_range" -> {
                            // Time ranges show their full display name, with no operator or value.
                            withStyle(SpanStyle(color = DashboardTriggerText)) {
                                append(trigger.displayName)
                            }
                        }
                        else -> {
                            // Only the first word of the display name, then operator and value
                            withStyle(SpanStyle(color = DashboardTriggerText)) {
                                // substringBefore returns the whole name when it contains no
                                // space, so a single-word name is kept intact.
                                append(trigger.displayName.substringBefore(" "))
                            }
                            append(" ")
                            withStyle(SpanStyle(color = DashboardOperatorText)) {
                                append(trigger.operator)
                            }
                            append(" ")
                            withStyle(SpanStyle(color = DashboardAccent, fontSize = 12.sp, fontFamily = FontFamily.Monospace)) {
                                append(trigger.value)
                            }
                        }
                    }
                }
                // The arrow and action list are appended even when triggers or actions are empty.
                // A rule with no triggers therefore starts with the arrow, and one with no actions
                // ends with it.
                withStyle(SpanStyle(color = DashboardMuted)) {
                    append(" → ")
                }
                withStyle(SpanStyle(color = DashboardActionText)) {
                    append(actions.joinToString(", ") { it.sourceKey })
                }
            }
            Text(
                text = summary,
                fontSize = 13.sp,
                lineHeight = 20.sp,
            )

            Spacer(modifier = Modifier.height(4.dp))

            // ── Trigger count, last trigger, cooldown ──
            val triggerCountText = stringResource(R.string.automation_rule_triggered_count, rule.triggerCount)
            val timeContext = LocalContext.current
            // When lastTriggered is null this becomes an empty string, so no extra " · " separator
            // appears.
            val lastTriggerText = rule.lastTriggered?.let {
                " · ${stringResource(R.string.automation_rule_last_trigger, formatTimestamp(it, timeContext))}"
            } ?: ""
            // The cooldown part is always shown, including for a cooldown of zero seconds.
            val cooldownText = " · ${stringResource(R.string.automation_rule_cooldown, rule.cooldownSeconds)}"

            // Example: a rule triggered 5 times, never stamped with a last trigger, with a
            // 30-second cooldown, shows the count text followed by " · " and the cooldown text.
            Text(
                text = triggerCountText + lastTriggerText + cooldownText,
                color = DashboardMuted,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Each nullable pressure and temperature is handed to TireCell unchanged, nulls included.
 */
@Composable
fun TireCard(
    frontLeftPressure: Int?,
    frontLeftTemperature: Int?,
    frontRightPressure: Int?,
    frontRightTemperature: Int?,
    rearLeftPressure: Int?,
    rearLeftTemperature: Int?,
    rearRightPressure: Int?,
    rearRightTemperature: Int?,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.dashboard_tire_title),
                    color = DashboardMuted,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Arrangement.Center keeps the four cells together in the middle of the row, in the
            // order front-left, front-right, rear-left, rear-right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                TireCell(stringResource(R.string.dashboard_tire_fl), frontLeftPressure, frontLeftTemperature)
                TireCell(stringResource(R.string.dashboard_tire_fr), frontRightPressure, frontRightTemperature)
                TireCell(stringResource(R.string.dashboard_tire_rl), rearLeftPressure, rearLeftTemperature)
                TireCell(stringResource(R.string.dashboard_tire_rr), rearRightPressure, rearRightTemperature)
            }
        }
    }
}
