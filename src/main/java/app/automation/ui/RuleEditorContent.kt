/*
 * Renders the editor panel for one automation rule. The panel has a title bar, a left column for
 * the name, AND/OR logic and trigger list, a right column for actions and settings, and a footer
 * with an optional error line and Cancel/Save buttons. Apart from scroll positions, the composable
 * holds no state of its own. Every edit goes to the caller as a transform through onRuleChanged,
 * which gets the current rule and returns a modified copy. Displayed values are read only from the
 * rule parameter, so an edit appears only after the caller supplies an updated rule.
 */
package app.automation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import model.RuleAction
import model.RuleTrigger
import theme.accentColor
import theme.borderColor
import theme.dialogBackgroundColor
import theme.onAccentColor
import theme.primaryTextColor
import theme.secondaryTextColor

/**
 * Each callback built here passes a function of the latest rule (it) rather than a copy built from
 * the rule parameter, so list edits are computed against whatever rule the caller applies them to;
 * only the row indices are captured from the composition in which the buttons were drawn.
 */
@Composable
fun RuleEditorContent(
    rule: AutomationRule,                                                          // 规则数据
    onClose: () -> Unit,                                                           // 关闭编辑页面
    onRuleChanged: ((AutomationRule) -> AutomationRule) -> Unit,                   // 规则有任何变化时回调
    availableOptions: List<Any>,                                                   // 条件与动作的可选项列表
    onActionSelected: (Any) -> Unit,                                               // 选择了一个动作子项
    description: String?,                                                          // 错误提示文字（可空，由调用方提供）
    onSave: () -> Unit,                                                            // 保存
) {
    // Read once per composition and captured by the template lambdas below, most of which pass it
    // when building a new trigger or action.
    val context = LocalContext.current
    val isNew = rule.isNew  // 是否新建模式

    // ---- 新建/编辑 标题 ----
    val pageTitle = if (isNew)
        // A new rule shows a fixed resource title, while an existing one shows its current name,
        // so the header follows the name field as it is edited.
        stringResource(R.string.automation_editor_new_rule_title)
    else
        rule.ruleName

    // ---- AND/OR 选择 ----
    val isAndLogic = rule.triggerLogic == "AND"
    // The two flags are computed separately and compared case-sensitively, so a triggerLogic value
    // other than exactly "AND" or "OR" (for example "and") leaves both chips unselected.
    val isOrLogic = rule.triggerLogic == "OR"

    // ---- 整体布局：标题 + 左右两栏滚动区域 + 底部按钮 ----
    Column(
        modifier = Modifier
            .fillMaxWidth(0.65f)
            .fillMaxHeight(0.85f)
            .background(dialogBackgroundColor(), RoundedCornerShape(16.dp))
            .border(1.5.dp, borderColor(), RoundedCornerShape(16.dp))
    ) {
        // 顶部标题栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width left after the 28dp close button, so a long
            // rule name takes the remaining space instead of the button.
            Text(
                text = pageTitle,
                modifier = Modifier.weight(1f),
                color = primaryTextColor(),
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp
            )
            // 关闭按钮
            IconButton(onClick = onClose, modifier = Modifier.size(28.dp)) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }
        HorizontalDivider(color = borderColor())

        // weight(1f) gives this row all the height left between the header and the footer, so only
        // the two columns scroll while the title and buttons stay in place.
        Row(modifier = Modifier.weight(1f)) {
            // ---- 左栏：名称 + 当... 区域 ----
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // 规则名称输入框
                OutlinedTextField(
                    value = rule.ruleName,
                    onValueChange = { name -> onRuleChanged { it.copy(name = name) } },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium),
                    placeholder = { Text(stringResource(R.string.automation_rule_name_hint)) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = primaryTextColor(),
                        unfocusedTextColor = primaryTextColor(),
                        cursorColor = accentColor(),
                        focusedBorderColor = accentColor(),
                        unfocusedBorderColor = borderColor()
                    )
                )
                Spacer(modifier = Modifier.height(14.dp))

                // 区段标题
                drawSectionLabel(stringResource(R.string.automation_section_when))

                // AND / OR 选择行
                Row {
                    // AND 选项
                    SelectableChip(
                        stringResource(R.string.automation_logic_and),
                        isAndLogic,
                        { onRuleChanged { it.copy(triggerLogic = "AND") } }
                    )
                    // OR 选项
                    SelectableChip(
                        stringResource(R.string.automation_logic_or),
                        isOrLogic,
                        { onRuleChanged { it.copy(triggerLogic = "OR") } }
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // 触发条件列表
                val triggers = rule.triggers
                // Each row gets callbacks bound to its position: replace, move up, move down and
                // delete, where delete keeps every item whose index differs; the move callbacks
                // are null at the ends of the list, and TriggerItem receives null instead of a
                // lambda there.
                triggers.forEachIndexed { index, trigger ->
                    TriggerItem(
                        index,
                        trigger,
                        availableOptions,
                        { updated ->
                            onRuleChanged { it.copy(triggers = it.triggers.toMutableList().also { list -> list[index] = updated }) }
                        },
                        // 上移（第一项没有）
                        if (index > 0) ({
                            // Move up removes the item and reinserts it one slot earlier: with [A,
                            // B, C] and index 1, removeAt(1) returns B leaving [A, C], then add(0,
                            // B) gives [B, A, C].
                            onRuleChanged { it.copy(triggers = it.triggers.toMutableList().also { list -> list.add(index - 1, list.removeAt(index)) }) }
                        }) else null,
                        // 下移（最后一项没有）
                        if (index < triggers.lastIndex) ({
                            // Move down reuses the removal: with [A, B, C] and index 1, removing B
                            // leaves [A, C] and add(2, B) appends it, giving [A, C, B]; index + 1
                            // stays within the shortened list because this lambda exists only when
                            // index < lastIndex.
                            onRuleChanged { it.copy(triggers = it.triggers.toMutableList().also { list -> list.add(index + 1, list.removeAt(index)) }) }
                        }) else null,
                        // 删除
                        { onRuleChanged { it.copy(triggers = it.triggers.filterIndexed { i, _ -> i != index }) } }
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                }

                // 添加触发条件（最多5个）
                if (triggers.size < 5) {
                    // Shown only below five triggers; with four in the list the button is drawn,
                    // one more add makes five and the next composition hides it. Every callback
                    // appends to the end of the latest list, one from a selected entry of
                    // availableOptions and the others from numbered templates, some built without
                    // a context.
                    AddConditionButton(
                        availableOptions,
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(0, context)) } },
                        { option -> onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.fromOption(option, context)) } },
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(1, context)) } },
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(2)) } },
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(3, context)) } },
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(4, context)) } },
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(5)) } },
                        { onRuleChanged { it.copy(triggers = it.triggers + RuleTrigger.template(6)) } }
                    )
                }
            }

            // 两栏之间的竖向分隔线
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(borderColor())
            )

            // ---- 右栏：那么/执行 区域 + 设置区域 ----
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // The right column scrolls independently of the left, since each column remembers
                // its own scroll state.
                drawSectionLabel(stringResource(R.string.automation_section_then))

                val actions = rule.actions
                // Actions follow the same per-row callback pattern as triggers, with
                // onActionSelected passed through unchanged so the caller hears when a row picks a
                // sub-item.
                actions.forEachIndexed { index, action ->
                    ActionRow(
                        index,
                        action,
                        availableOptions,
                        { updated ->
                            onRuleChanged { it.copy(actions = it.actions.toMutableList().also { list -> list[index] = updated }) }
                        },
                        onActionSelected,
                        // 上移（第一项没有）
                        if (index > 0) ({
                            // Same remove-then-insert swap as for triggers: [X, Y] with index 1
                            // becomes [Y, X].
                            onRuleChanged { it.copy(actions = it.actions.toMutableList().also { list -> list.add(index - 1, list.removeAt(index)) }) }
                        }) else null,
                        // 下移（最后一项没有）
                        if (index < actions.lastIndex) ({
                            // Present only when index < lastIndex, so add(index + 1) never goes
                            // past the end of the list shortened by removeAt.
                            onRuleChanged { it.copy(actions = it.actions.toMutableList().also { list -> list.add(index + 1, list.removeAt(index)) }) }
                        }) else null,
                        // 删除
                        { onRuleChanged { it.copy(actions = it.actions.filterIndexed { i, _ -> i != index }) } }
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                }

                // 添加动作按钮（最多10个）
                if (actions.size < 10) {
                    // Hidden once ten actions exist; each of the thirteen callbacks appends one
                    // template, numbered 0 through 12, to the end of the latest action list.
                    AddActionButton(
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(0, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(1, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(2, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(3, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(4, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(5, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(6, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(7, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(8, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(9, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(10, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(11, context)) } },
                        { onRuleChanged { it.copy(actions = it.actions + RuleAction.template(12, context)) } }
                    )
                }

                // ---- 设置区域 ----
                Spacer(modifier = Modifier.height(20.dp))
                drawSectionLabel(stringResource(R.string.automation_section_settings))
                // Cooldown edits are applied only when the text parses as an Int. Clearing the
                // field, typing a letter or entering a number beyond Int range makes toIntOrNull
                // return null, so nothing is sent and the field keeps showing the last value held
                // in the rule.
                Section(stringResource(R.string.automation_setting_cooldown)) {
                    // 冷却
                    OutlinedTextField(
                        value = rule.cooldownSeconds.toString(),
                        onValueChange = { text ->
                            text.toIntOrNull()?.let { value -> onRuleChanged { it.copy(cooldownSeconds = value) } }
                        },
                        singleLine = true
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                // Each switch shows a flag read from the rule and sends the toggled value back as
                // a copy; the switches hold no state, so a toggle appears only after the caller
                // supplies the updated rule.
                Section(stringResource(R.string.automation_setting_park_only)) {
                    // 仅泊车
                    Switch(
                        checked = rule.parkOnly,
                        onCheckedChange = { checked -> onRuleChanged { it.copy(requirePark = checked) } }
                    )
                }
                Section(stringResource(R.string.automation_setting_confirm_before)) {
                    Switch(
                        checked = rule.confirmBefore,
                        onCheckedChange = { checked -> onRuleChanged { it.copy(confirmBeforeExecute = checked) } }
                    )
                }
                Section(stringResource(R.string.automation_setting_once_per_trip)) {
                    Switch(
                        checked = rule.oncePerTrip,
                        onCheckedChange = { checked -> onRuleChanged { it.copy(fireOncePerTrip = checked) } }
                    )
                }
                Section(stringResource(R.string.automation_setting_play_sound)) {
                    Switch(
                        checked = rule.playSound,
                        onCheckedChange = { checked -> onRuleChanged { it.copy(playSound = checked) } }
                    )
                }
            }
        }
        // This divider and the footer sit outside the weighted row, so they stay visible however
        // long the columns grow.
        HorizontalDivider(color = borderColor())

        // ---- 底部区域 ----
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp)) {

            // 错误提示（如果有的话）
            if (description != null) {
                // Shown only when the caller passes a message; a null description removes the line
                // entirely rather than leaving empty space.
                Text(
                    text = description,
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = Color(0xFFEF4444),
                    fontSize = 12.sp
                )
            }

            // 底部按钮行（靠右）
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // 取消：关闭编辑页面
                Button(
                    onClick = onClose,
                    modifier = Modifier.border(1.5.dp, borderColor(), RoundedCornerShape(8.dp)),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = secondaryTextColor())
                ) {
                    // Uses the platform's own cancel string; Cancel and the header close button
                    // both call onClose, so they behave the same.
                    Text(stringResource(android.R.string.cancel))
                }
                Spacer(modifier = Modifier.width(10.dp))

                // 保存：名称非空且至少有一个条件和一个动作时可用
                val canSave = rule.ruleName.isNotBlank() && rule.triggers.isNotEmpty() && rule.actions.isNotEmpty()
                // isNotBlank rejects a name of only spaces, so "   " with valid triggers and
                // actions still leaves Save disabled, and an empty trigger or action list does the
                // same.
                Button(
                    onClick = onSave,
                    enabled = canSave,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor(), contentColor = onAccentColor())
                ) {
                    Text(stringResource(R.string.automation_editor_save))
                }
            }
        }
    }
}
