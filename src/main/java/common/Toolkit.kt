package common

import app.cover.BlockList
import app.cover.BlockSpec
import app.cover.BlockType
import app.cover.SessionPolicy
import org.json.JSONArray
import org.json.JSONObject

/** Parsing of saved lyric settings. */
object Toolkit {
    /**
     * The custom layout saved under custom_layout_json (a JSON array of block objects
     * {type, x, y, w, h, visible}, as the layout editor writes it) as BlockSpecs; a block of an
     * unknown type is skipped. Null when none is saved or the text is not such an array.
     */
    fun parseCustomLayout(json: String): SessionPolicy? {
        if (json.isBlank()) return null
        val arr = runCatching { JSONArray(json) }.getOrNull() ?: return null
        val items = ArrayList<Any?>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val type = BlockType.entries.firstOrNull { it.name == o.optString("type") } ?: continue
            items.add(BlockSpec(type, o.optDouble("x", 0.0).toFloat(), o.optDouble("y", 0.0).toFloat(),
                o.optDouble("w", 0.0).toFloat(), o.optDouble("h", 0.0).toFloat(), o.optBoolean("visible", true)))
        }
        return SessionPolicy(BlockList(items))
    }

    /** [blocks] in the form [parseCustomLayout] reads. */
    fun customLayoutJson(blocks: List<BlockSpec>): String {
        val arr = JSONArray()
        for (b in blocks) {
            arr.put(JSONObject().put("type", b.type.name).put("x", b.x.toDouble()).put("y", b.y.toDouble())
                .put("w", b.width.toDouble()).put("h", b.height.toDouble()).put("visible", b.visible))
        }
        return arr.toString()
    }
}
