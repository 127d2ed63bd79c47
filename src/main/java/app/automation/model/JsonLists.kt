package app.automation.model

import org.json.JSONArray
import org.json.JSONObject

/** Parses a JSON array of objects with [parse]; blank or unreadable text gives an empty list. */
internal fun <T> listFromJsonArray(json: String?, parse: (JSONObject) -> T): List<T> {
    if (json.isNullOrBlank()) return emptyList()
    return try {
        val arr = JSONArray(json)
        (0 until arr.length()).map { parse(arr.getJSONObject(it)) }
    } catch (e: Exception) {
        emptyList()
    }
}

/** The JSON array text of [list], each item written by [write]. */
internal fun <T> listToJsonArray(list: List<T>, write: (T) -> JSONObject): String {
    val arr = JSONArray()
    list.forEach { arr.put(write(it)) }
    return arr.toString()
}
