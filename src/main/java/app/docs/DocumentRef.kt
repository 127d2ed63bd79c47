package app.docs

import android.content.Context
import android.net.Uri

/** A document of a document tree (Storage Access Framework) with the context that opened it. */
class DocumentRef(
    val context: Context,
    /** Kind flags of the reference; 15 marks a tree document. */
    val flags: Int,
    val uri: Uri,
)
