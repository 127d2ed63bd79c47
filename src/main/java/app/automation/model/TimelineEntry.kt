package app.automation.model

import org.json.JSONObject

/**
 * One trigger of an automation rule. [key] names what is watched (a DiParsData field for "param"
 * triggers), [id] its Chinese name, [value] the operand, [name] the display text and [sType] the
 * trigger kind (param, steering_key, button_press, time_range, time_of_day, service_start,
 * network_available, place_enter, place_exit).
 */
data class TimelineEntry(
    val key: String,
    val id: String,
    val operator: String,
    val value: String,
    val name: String,
    val sType: String = "param",
    val placeId: Long? = null,
    val placeName: String? = null,
) {
    val param: String get() = key
    val chineseName: String get() = id
    val operand: String get() = value
    val code: String get() = value
    val kind: String get() = sType
    val displayName: String get() = name
    val text: String get() = name
    val content: String get() = name
    val description: String get() = name

    fun toJson(): JSONObject = JSONObject()
        .put("key", key).put("id", id).put("operator", operator).put("value", value)
        .put("name", name).put("sType", sType)
        .put("placeId", placeId ?: JSONObject.NULL).put("placeName", placeName ?: JSONObject.NULL)

    companion object {
        @JvmStatic
        fun fromJson(o: JSONObject): TimelineEntry = TimelineEntry(
            key = o.optString("key", ""),
            id = o.optString("id", ""),
            operator = o.optString("operator", "=="),
            value = o.optString("value", ""),
            name = o.optString("name", ""),
            sType = o.optString("sType", "param"),
            placeId = if (o.isNull("placeId")) null else o.optLong("placeId"),
            placeName = if (o.isNull("placeName")) null else o.optString("placeName"),
        )

        /** Parses a JSON array of triggers; blank or unreadable text gives an empty list. */
        @JvmStatic
        fun listFromJson(json: String?): List<TimelineEntry> = listFromJsonArray(json, ::fromJson)

        @JvmStatic
        fun listToJson(list: List<TimelineEntry>): String = listToJsonArray(list) { it.toJson() }
    }
}
