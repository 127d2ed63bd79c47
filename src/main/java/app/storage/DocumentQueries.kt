package app.storage

import android.content.Context
import android.net.Uri

/** Single-column queries on a document provider. */
object DocumentQueries {
    /** The first row's text in [column] of [uri], or null when the query fails or is empty. */
    fun queryColumn(context: Context, uri: Uri, column: String): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { c ->
                if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
