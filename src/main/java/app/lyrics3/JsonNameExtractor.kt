/*
 * Works as an index-to-label function over a JSON array: modes 0 and 1 return the element's name,
 * and any other mode returns displayName, falling back to command and then to an empty string.
 */
package app.lyrics3

import org.json.JSONArray as JsonArray

internal class JsonNameExtractor(
    private val list: JsonArray,
    private val mode: Int,
) : (Int) -> String {
    override fun invoke(index: Int): String = when (mode) {
        0 -> {
            val item = list.getJSONObject(index)
            item.optString("name", "")
        }

        1 -> {
            val item = list.getJSONObject(index)
            item.optString("name", "")
        }

        else -> {
            val item = list.getJSONObject(index)
            item.optString("displayName", item.optString("command", ""))
        }
    }
}
