/*
 * Turns one callback class into many small handlers chosen by an integer kind, each handled by a
 * single branch of invoke. Kind 0 pushes a string into the projection store, and kinds 1 to 15
 * take an EditingRule and return a copy with one preset trigger or action appended. Kind 16 checks
 * a key code against the two stored key bindings and returns a message or null. Any other kind
 * treats its argument as a button id and fires a press. The argument's runtime type must match
 * what the kind's branch casts to, or the cast throws ClassCastException.
 */
package app.cluster

import android.content.Context
import com.fenvevia.norririx.service.TrackingService
import kotlinx.coroutines.launch

/**
 * kind is fixed at construction and read on every call; context supplies shared preferences,
 * string resources and the projection store.
 */
class AutomationBuilder(val context: Context, val kind: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val newV: kotlin.String = arg as kotlin.String
                // The string goes straight to the store for this context; the branch returns Unit,
                // so callers get no result value back.
                app.cluster.ClusterProjectionStore.getProjectionStore(this.context).update(newV)
                return Unit
            }
            1 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // The label is resolved from string resources when the trigger is added, so the
                // entry holds text rather than a resource id; the comparison is "==" against the
                // value "true".
                val trigger: app.automation.model.TimelineEntry = app.automation.model.TimelineEntry("ServiceStart", "\u670d\u52a1\u542f\u52a8", "==", "true", this.context.getString(com.fenvevia.norririx.R.string.auto_trig_service_start), "service_start")
                // List plus builds a new list and copy builds a new rule, so the passed rule is
                // left as it was; there is no duplicate check, so applying this twice adds two
                // identical triggers.
                return rule.copy(triggers = rule.triggers + trigger)
            }
            2 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // Same shape as the service-start trigger, but compares against the value NIGHT
                // under the key time_of_day.
                val trigger: app.automation.model.TimelineEntry = app.automation.model.TimelineEntry("TimeOfDay", "\u65f6\u95f4\u6bb5", "==", "NIGHT", this.context.getString(com.fenvevia.norririx.R.string.auto_trig_time_of_day_night), "time_of_day")
                return rule.copy(triggers = rule.triggers + trigger)
            }
            3 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // Actions with a fixed setting pass a non-empty first argument equal to the action
                // key and a plain parameter string, here "1".
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("hotspot", this.context.getString(com.fenvevia.norririx.R.string.automation_action_hotspot), "hotspot", "1")
                return rule.copy(actions = rule.actions + action)
            }
            4 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // Actions that need user input pass an empty first argument and a JSON template
                // whose fields are empty strings; call, URL, notification, split-screen and
                // app-launch actions all follow this pattern, each with its own keys.
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_call), "call", "{\"phone\":\"\"}")
                return rule.copy(actions = rule.actions + action)
            }
            5 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("media_volume", this.context.getString(com.fenvevia.norririx.R.string.auto_act_media_volume), "media_volume", "2")
                return rule.copy(actions = rule.actions + action)
            }
            6 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_open_url), "url", "{\"url\":\"\"}")
                return rule.copy(actions = rule.actions + action)
            }
            7 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // Split-screen close, like split-screen toggle in kind 14, carries a null
                // parameter instead of a template.
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_split_screen_close), "split_screen_close", null)
                return rule.copy(actions = rule.actions + action)
            }
            8 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val trigger: app.automation.model.TimelineEntry = app.automation.model.TimelineEntry("NetworkAvailable", "\u7f51\u7edc\u53ef\u7528", "==", "true", this.context.getString(com.fenvevia.norririx.R.string.auto_trig_network_available), "network_available")
                return rule.copy(triggers = rule.triggers + trigger)
            }
            9 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // Cluster projection and sentry follow the same fixed-setting pattern as hotspot,
                // with key, id and parameter "1".
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("cluster_projection", this.context.getString(com.fenvevia.norririx.R.string.automation_action_cluster_projection), "cluster_projection", "1")
                return rule.copy(actions = rule.actions + action)
            }
            10 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("sentry", this.context.getString(com.fenvevia.norririx.R.string.automation_action_sentry), "sentry", "1")
                return rule.copy(actions = rule.actions + action)
            }
            11 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_notification), "notification", "{\"title\":\"\",\"text\":\"\"}")
                return rule.copy(actions = rule.actions + action)
            }
            12 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // The split-screen template is the only one with a preset non-empty field: side
                // starts as "right".
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_split_screen), "split_screen", "{\"narrow\":\"\",\"wide\":\"\",\"narrowLabel\":\"\",\"wideLabel\":\"\",\"side\":\"right\"}")
                return rule.copy(actions = rule.actions + action)
            }
            13 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_launch_app), "app_launch", "{\"packageName\":\"\",\"appLabel\":\"\"}")
                return rule.copy(actions = rule.actions + action)
            }
            14 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("", this.context.getString(com.fenvevia.norririx.R.string.auto_act_split_screen_toggle), "split_screen_toggle", null)
                return rule.copy(actions = rule.actions + action)
            }
            15 -> {
                val rule: app.automation.ui.EditingRule = arg as app.automation.ui.EditingRule
                // Unlike the other fixed actions, the id embeds the parameter value: id delay_1000
                // carries parameter "1000".
                val action: app.automation.model.AutomationAction = app.automation.model.AutomationAction("delay_1000", this.context.getString(com.fenvevia.norririx.R.string.auto_act_delay_1s), "delay", "1000")
                return rule.copy(actions = rule.actions + action)
            }
            16 -> {
                val invoke: kotlin.Int = arg as kotlin.Int
                // A key code already bound elsewhere yields an error message, a free one yields null.
                val slotKeyCode: kotlin.Int = this.context.getSharedPreferences("cluster_projection", 0).getInt("trigger_keycode", 305)
                // A conflict is a match with either the trigger_keycode preference, which is 305
                // when unset, or ClusterPrefs' projection key code. For example, with nothing
                // stored, an argument of 305 returns the message, while a code matching neither
                // binding returns null.
                if (!((invoke == slotKeyCode) || (invoke == app.cluster.ClusterPrefs.getProjectionKeyCode(this.context)))) {
                    return null
                }
                return "该按键已被占用（投射触发/实时对讲）"
            }
            else -> {
                // Every kind other than 0 to 16 lands here; the argument must be an Int, and it is
                // passed to PayloadAction with the fixed second argument 3.
                val invoke: kotlin.Int = arg as kotlin.Int
                val wc: app.widget.WidgetController2 = app.widget.WidgetController2
                val trackingService: TrackingService? = TrackingService.service
                val pa: app.device.register.PayloadAction = app.device.register.PayloadAction(this.context, invoke, 3)
                // Without a running TrackingService, the payload action is invoked directly with 0
                // on the calling thread. Otherwise FireButtonPressTask is launched on the
                // service's coroutine scope, and launch returns before that task runs to
                // completion.
                if (trackingService == null) {
                    pa.invoke(0)
                } else {
                    trackingService.scope.launch(block = app.norririx.control.FireButtonPressTask(trackingService, invoke, pa))
                }
                // The widget collapses in both paths; on the service path this happens without
                // waiting for the launched press task.
                wc.collapse()
                return Unit
            }
        }
    }
}
