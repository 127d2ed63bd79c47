package common

import app.cover.BlockList
import app.cover.SessionPolicy
import org.json.JSONArray

/** Parsing of saved lyric settings. */
object Toolkit {
    /**
     * The custom layout saved under custom_layout_json (a JSON array of block objects); null when
     * none is saved or the text is not such an array.
     */
    fun parseCustomLayout(json: String): SessionPolicy? {
        if (json.isBlank()) return null
        val arr = runCatching { JSONArray(json) }.getOrNull() ?: return null
        val items = ArrayList<Any?>()
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { items.add(it) }
        return SessionPolicy(BlockList(items))
    }
}
