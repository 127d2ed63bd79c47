package model

import android.content.Context
import app.automation.model.AutomationAction
import com.fenvevia.norririx.R

/**
 * New actions for the rule editor's "add action" menu, in menu order: vehicle command, then the
 * kinds AutomationBuilder appends (hotspot, call, media volume, URL, close split, cluster
 * projection, sentry, notification, split screen, launch app, toggle split, 1 s delay).
 */
object RuleAction {
    fun template(kind: Int, context: Context): AutomationAction = when (kind) {
        0 -> AutomationAction("", context.getString(R.string.automation_action_command), "param", null)
        1 -> AutomationAction("hotspot", context.getString(R.string.automation_action_hotspot), "hotspot", "1")
        2 -> AutomationAction("", context.getString(R.string.auto_act_call), "call", "{\"phone\":\"\"}")
        3 -> AutomationAction("media_volume", context.getString(R.string.auto_act_media_volume), "media_volume", "2")
        4 -> AutomationAction("", context.getString(R.string.auto_act_open_url), "url", "{\"url\":\"\"}")
        5 -> AutomationAction("", context.getString(R.string.auto_act_split_screen_close), "split_screen_close", null)
        6 -> AutomationAction("cluster_projection", context.getString(R.string.automation_action_cluster_projection), "cluster_projection", "1")
        7 -> AutomationAction("sentry", context.getString(R.string.automation_action_sentry), "sentry", "1")
        8 -> AutomationAction("", context.getString(R.string.auto_act_notification), "notification", "{\"title\":\"\",\"text\":\"\"}")
        9 -> AutomationAction("", context.getString(R.string.auto_act_split_screen), "split_screen", "{\"narrow\":\"\",\"wide\":\"\",\"narrowLabel\":\"\",\"wideLabel\":\"\",\"side\":\"right\"}")
        10 -> AutomationAction("", context.getString(R.string.auto_act_launch_app), "app_launch", "{\"packageName\":\"\",\"appLabel\":\"\"}")
        11 -> AutomationAction("", context.getString(R.string.auto_act_split_screen_toggle), "split_screen_toggle", null)
        else -> AutomationAction("delay_1000", context.getString(R.string.auto_act_delay_1s), "delay", "1000")
    }
}
