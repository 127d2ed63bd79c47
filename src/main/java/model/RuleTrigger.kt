package model

import android.content.Context
import app.automation.model.TimelineEntry
import app.automation.ui.ActionCategories
import app.automation.ui.TriggerParamOption
import com.fenvevia.norririx.R
import org.json.JSONArray
import org.json.JSONObject

/** New triggers for the rule editor's "add condition" menu. */
object RuleTrigger {
    /**
     * 0 parameter (first catalogue entry), 1 service start, 2 time range 08:00–10:00, 3 night,
     * 4 network available, 5 widget button 1, 6 steering key (unset); the texts of 2, 5 and 6
     * are those of CallbackDispatcher 18, 20 and 21.
     */
    fun template(kind: Int, context: Context? = null): TimelineEntry = when (kind) {
        0 -> fromOption(ActionCategories.triggerParamOptions.first(), context!!)
        1 -> TimelineEntry("ServiceStart", "服务启动", "==", "true", context!!.getString(R.string.auto_trig_service_start), "service_start")
        2 -> TimelineEntry(
            key = "Schedule",
            id = "时间表",
            operator = "==",
            value = JSONObject().put("from", "08:00").put("to", "10:00").put("days", JSONArray()).toString(),
            name = "08:00-10:00",
            sType = "time_range",
        )
        3 -> TimelineEntry("TimeOfDay", "时间段", "==", "NIGHT", context!!.getString(R.string.auto_trig_time_of_day_night), "time_of_day")
        4 -> TimelineEntry("NetworkAvailable", "网络可用", "==", "true", context!!.getString(R.string.auto_trig_network_available), "network_available")
        5 -> TimelineEntry(key = "button", id = "", operator = "==", value = "1", name = "Кнопка 1", sType = "button_press")
        else -> TimelineEntry(key = "steering_key", id = "", operator = "==", value = "0", name = "Клавиша 0", sType = "steering_key")
    }

    /** A parameter trigger "<param> > 0" for a catalogue entry (as DispatchLambda 12 builds it). */
    fun fromOption(option: Any, context: Context): TimelineEntry {
        val o = option as TriggerParamOption
        return TimelineEntry(o.param, o.chineseName, ">", "0", ActionCategories.triggerLabel(o, context))
    }
}
