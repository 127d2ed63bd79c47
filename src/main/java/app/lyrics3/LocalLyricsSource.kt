/*
 * Finds lyrics among files in a document tree whose URI is stored in the local_lyrics_dir_uri
 * preference. init must run first to store the application context. fetchLyrics then lists .lrc,
 * .txt and .trc files, keeping the listing for a minute per folder. It scores each file name
 * against the track's title and artist and reads the best match. When no name scores high enough,
 * it reads every file and scores its [ti:] and [ar:] tags instead.
 */
package app.lyrics3

import app.docs.DocumentRef
import app.lyrics.OverlaySettings as AppBarSettings
import app.lyrics.MusicState
import app.storage.DocumentQueries
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object LocalLyricsSource : DoseSettings {
    /**
     * Stays null until init runs, and fetchLyrics returns null while it is unset.
     */
    @Volatile
    private var appContext: Context? = null
    /**
     * Holds the last file listing with its folder and scan time; init clears it so the next fetch
     * rescans.
     */
    @Volatile
    private var cache: ConnectParams? = null
    private val LYRIC_EXTENSIONS = setOf("lrc", "txt", "trc")

    override val type = OverlayView.LOCAL

    fun init(context: Context) {
        this.appContext = context.applicationContext
        cache = null
    }

    /**
     * Lowercases the text and drops whitespace, underscores, hyphens, colons and both ASCII and
     * full-width parentheses, so "Blue Sky (Live)" and "blue_sky live" both become "blueskylive".
     */
    private fun normalizeTitle(input: String): String {
        return input.trim().lowercase()
            .replace(Regex("[\\s_\\-：:()（）]"), "")
    }

    private fun readText(context: Context, uri: Uri): String? {
        return runCatching {
            context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
        }.getOrNull()
    }

    /**
     * Walks the tree depth-first and appends (uri, display name) for each child whose extension is
     * listed. Recursion stops past depth 3, so the root and three nested levels are searched.
     */
    private fun collectLyricFiles(
        dir: DocumentRef,
        out: MutableList<Pair<Uri, String>>,
        depth: Int,
    ) {
        if (depth > 3) return
        val context = dir.context as Context
        val treeUri = dir.uri as Uri
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            treeUri,
            DocumentsContract.getDocumentId(treeUri),
        )
        val childUris = ArrayList<Uri>()
        var cursor: Cursor? = null
        try {
            // A failed or null query is caught and logged, and the directory is then treated as
            // having only the children read so far.
            cursor = context.contentResolver.query(childrenUri, arrayOf("document_id"), null, null, null)!!
            while (cursor.moveToNext()) {
                childUris += DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0))
            }
        } catch (e: Exception) {
            Log.w("DocumentFile", "Failed query: $e")
        } finally {
            cursor?.close()
        }
        childUris
            .map { DocumentRef(context, 15, it) }
            .forEach { child ->
                val uri = child.uri as Uri
                if ("vnd.android.document/directory" == DocumentQueries.queryColumn(child.context as Context, uri, "mime_type")) {
                    collectLyricFiles(child, out, depth + 1)
                    return@forEach
                }
                val name = DocumentQueries.queryColumn(child.context as Context, uri, "_display_name")
                val safeName = name.orEmpty()
                // A name without a dot gets an empty extension, which never matches; the lowercase
                // compare keeps "Song.LRC".
                val ext = safeName.substringAfterLast('.', "").lowercase()
                if (ext in LYRIC_EXTENSIONS) {
                    out += Pair(uri, safeName)
                }
            }
    }

    override suspend fun fetchLyrics(track: MusicState): LyricsDocument? =
        withContext(Dispatchers.IO) {
            val context = appContext ?: return@withContext null
            val dirUri = AppBarSettings.styleParser.getInstance(context).prefs.getString("local_lyrics_dir_uri", "").orEmpty()
            if (dirUri.isBlank()) return@withContext null

            val title = track.title?.trim().orEmpty()
            if (title.isBlank()) return@withContext null
            val artist = track.artist?.trim().orEmpty()
            val now = System.currentTimeMillis()

            // Rescan when the folder changed or the cached listing is a minute old.
            var current = cache
            if (current == null || current.dirUri != dirUri || now - current.timestamp >= 60_000) {
                val files = mutableListOf<Pair<Uri, String>>()
                // A failed scan is swallowed here and its empty or partial listing is still
                // cached, so the folder is retried only after a minute or a folder change.
                runCatching {
                    val treeUri = Uri.parse(dirUri)
                    val rootId = DocumentsContract.getTreeDocumentId(treeUri)
                    // A tree URI that also names a document starts from that document, and a bare
                    // tree URI starts from the tree's root.
                    val id = if (DocumentsContract.isDocumentUri(context, treeUri)) {
                        DocumentsContract.getDocumentId(treeUri)
                    } else {
                        rootId
                    }
                    val root = DocumentRef(context, 15, DocumentsContract.buildDocumentUriUsingTree(treeUri, id))
                    collectLyricFiles(root, files, 0)
                }
                current = ConnectParams(
                    timestamp = now,
                    dirUri = dirUri,
                    files = files,
                )
                cache = current
            }
            if (current.files.isEmpty()) return@withContext null

            val normalizedTitle = normalizeTitle(title)
            val normalizedArtist = normalizeTitle(artist)
            var bestUri: Uri? = null
            var bestScore = -1

            // The best match is replaced only on a strictly higher score, so on ties the first
            // listed file wins.
            current.files.forEach { (uri, name) ->
                val raw = name.substringBeforeLast('.').trim()
                if (raw.isBlank()) return@forEach
                val fileNorm = normalizeTitle(raw)
                // Example with title "Blue Sky" and artist "Ann": "Ann - Blue Sky.lrc" becomes
                // "annbluesky" and scores 5, "Blue Sky Ann" scores 4, and "Blue Sky live" contains
                // the title but not the artist and scores 3. A name that lacks the title scores 0.
                val score = when {
                    fileNorm.isEmpty() -> -1
                    fileNorm == normalizedTitle || (normalizedArtist.isNotBlank() && fileNorm == "$normalizedArtist$normalizedTitle") -> 5
                    normalizedArtist.isNotBlank() && fileNorm == "$normalizedTitle$normalizedArtist" -> 4
                    fileNorm.contains(normalizedTitle) -> if (normalizedArtist.isNotBlank() && fileNorm.contains(normalizedArtist)) 4 else 3
                    normalizedArtist.isNotBlank() && fileNorm.contains(normalizedArtist) && fileNorm.contains(normalizedTitle) -> 3
                    fileNorm.startsWith(normalizedTitle) || fileNorm.endsWith(normalizedTitle) -> 2
                    else -> 0
                }
                if (score > bestScore) {
                    bestScore = score
                    bestUri = uri
                }
            }

            // A score of at least 2 is needed. An unreadable or blank best file falls through to
            // the tag search instead of returning null.
            if (bestUri != null && bestScore >= 2) {
                val selectedText = readText(context, bestUri!!) ?: ""
                if (selectedText.isNotBlank()) {
                    return@withContext LyricsDocument(
                        lyricsText = selectedText,
                        translationText = null,
                    )
                }
            }

            // Fall back to the [ti:] and [ar:] tags inside each file.
            var fallbackText: String? = null
            var fallbackScore = -1
            // Every file is read in full, but only its first 20 lines are checked for tags, and
            // the first non-blank value of each tag is kept.
            current.files.forEach { (uri, _) ->
                val text = readText(context, uri) ?: return@forEach
                var metaTitle = ""
                var metaArtist = ""
                text.lines().take(20).forEach { line ->
                    val trimmed = line.trim()
                    if (trimmed.isEmpty()) return@forEach
                    Regex("^\\[ti:\\s*(.*?)\\s*\\]$", RegexOption.IGNORE_CASE).find(trimmed)
                        ?.groupValues?.get(1)
                        ?.takeIf { metaTitle.isBlank() }
                        ?.let { metaTitle = it }
                    Regex("^\\[ar:\\s*(.*?)\\s*\\]$", RegexOption.IGNORE_CASE).find(trimmed)
                        ?.groupValues?.get(1)
                        ?.takeIf { metaArtist.isBlank() }
                        ?.let { metaArtist = it }
                }
                // An exact title scores 3 and containment either way scores 2, and a matching
                // artist adds 1. For example, ti:Blue Sky with ar:Ann against "Blue Sky (Live)" by
                // Ann gives 2 + 1 = 3.
                var score = 0
                if (metaTitle.isNotBlank()) {
                    val nt = normalizeTitle(metaTitle)
                    score += when {
                        nt == normalizedTitle -> 3
                        normalizedTitle.contains(nt) || nt.contains(normalizedTitle) -> 2
                        else -> 0
                    }
                }
                if (metaArtist.isNotBlank()) {
                    val na = normalizeTitle(metaArtist)
                    if (normalizedArtist.isNotBlank() && (na == normalizedArtist || normalizedArtist.contains(na) || na.contains(normalizedArtist))) {
                        score += 1
                    }
                }
                if (score > fallbackScore) {
                    fallbackScore = score
                    fallbackText = text
                }
            }

            // An artist match alone gives only 1, so a file is returned only when its title tag at
            // least partly matches.
            if (fallbackText != null && fallbackScore >= 2) {
                LyricsDocument(
                    lyricsText = fallbackText!!,
                    translationText = null,
                )
            } else null
        }
}
