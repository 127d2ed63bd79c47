/*
 * Finds lyrics for the playing track by trying lyric sources in an order built from the user's
 * setting and the player's package, and reads and writes a per-source on-disk cache along the way.
 * searchLyrics stops at the first cached or fetched document that isn't empty. parseLyricInfo
 * turns that document into Lyrics: text containing <start,end> word tags goes through an inline
 * word-timed parser, anything else goes through LrcParser, and a translation is always parsed as
 * plain LRC. Both paths share LrcParser's regexes and timestamp conversion.
 */
package app.lyrics2

import app.cache.LyricCache
import app.lyrics.model.Lyrics
import app.lyrics.model.LyricLine
import app.lyrics.model.LyricTrack
import app.lyrics.model.LyricWord
import app.adb.AdbUtils
import app.lyrics.MusicState
import app.lyrics.OverlaySettings
import app.lyrics3.DouyinLyricsSource
import app.lyrics3.KugouLyricsSource
import app.lyrics3.KuwoSearchProvider
import app.lyrics3.LocalLyricsSource
import app.lyrics3.LyricSource
import app.lyrics3.LyricSourceType
import app.lyrics3.LyricsDocument
import app.lyrics3.NeteaseLyricsSource
import app.lyrics3.QqLyricsSource
import app.media.MediaSessionRegistry
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

object LyricFetcher {
    /**
     * This list order is the default trying order; the local source is left out here and only
     * enters through an explicit local selection or findProvider.
     */
    private val providers: List<LyricSource> = listOf(
        NeteaseLyricsSource,
        QqLyricsSource,
        KugouLyricsSource,
        KuwoSearchProvider,
        DouyinLyricsSource
    )
    /**
     * Lookup pool for findProvider, so a type that resolves to the local source can still be
     * found.
     */
    private val allProviders: List<LyricSource> = providers + LocalLyricsSource


    /**
     * cacheKey is the title|artist|duration key, not the hashed file name, and isCached records
     * whether the document came from disk.
     */
    private fun parseLyricInfo(
        doc: LyricsDocument,
        type: LyricSourceType,
        cacheKey: String,
        isCached: Boolean
    ): Lyrics {
        // Blank texts count as absent; a blank main text ends in LrcParser.parseLrc("") and so in
        // a null track.
        val main = doc.lyricsText?.takeIf { it.isNotBlank() }
        val translation = doc.translationText?.takeIf { it.isNotBlank() }

        // Word-timed lyrics contain <start,end> tags
        val isEnhanced = main != null && LrcParser.wordTag.containsMatchIn(main)
        
        // The whole document is treated as word-timed if any single line contains a word tag.
        val parsedTrack = if (isEnhanced && main != null) {
            // Enhanced format: line time tags followed by <start,end>word segments
            val lines = mutableListOf<LyricLine>()
            // As in LrcParser, an offset only shifts lines after it, and the last offset seen is
            // stored on the track.
            var currentOffset = 0L
            
            main.lineSequence().forEach { rawLine ->
                val line = rawLine.trim()
                if (line.isEmpty()) return@forEach
            
                // Handle [offset:xxx] tags
                Regex("""\[offset:\s*([+-]?\d+)\]""").find(line)?.let {
                    currentOffset = it.groupValues[1].toLongOrNull() ?: 0L
                    return@forEach
                }

                if (LrcParser.isMetadata.matches(line)) return@forEach

                val times = mutableListOf<Long>()
                var i = 0
                while (i < line.length) {
                    val m = LrcParser.timeTag.find(line, i) ?: break
                    times.add(LrcParser.parseTimestampMs(m.groupValues[1], m.groupValues[2], m.groupValues[3]) + currentOffset)
                    i = m.range.last + 1
                }
                // Lines without a time tag are dropped, even in word-timed text.
                if (times.isEmpty()) return@forEach
            
                val lyricPart = line.substring(i).trim()
                if (lyricPart.isEmpty()) return@forEach

                val words = mutableListOf<LyricWord>()
                var lastEnd = 0
                // Each match's text runs up to the next '<', so prefixText is non-empty only
                // before the first tag or after a '<' that forms no tag. Such text is appended to
                // the previous word or, if there is none, becomes a word timed 0 to 0.
                LrcParser.wordTag.findAll(lyricPart).forEach { m ->
                    val prefixText = lyricPart.substring(lastEnd, m.range.first)
                    if (prefixText.isNotBlank()) {
                         if (words.isEmpty()) {
                             words.add(LyricWord(0, 0, prefixText))
                         } else {
                             words[words.lastIndex] = words.last().copy(text = words.last().text + prefixText)
                         }
                    }

                    // The regex guarantees digits, so we falls back to ws only when the number
                    // doesn't fit in a Long.
                    val ws = m.groupValues[1].toLongOrNull() ?: 0L
                    val we = m.groupValues[2].toLongOrNull() ?: ws
                    val wt = m.groupValues[3]
                    
                    // Blank segments are dropped rather than kept as words, so a space standing
                    // alone between two tags does not reach plainText.
                    if (wt.isNotBlank()) {
                        words.add(LyricWord(ws, we, wt))
                    }
                    lastEnd = m.range.last + 1
                }

                // Text after the last tag is merged the same way, as is the whole part when it has
                // no word tags; a line without word tags thus becomes one word timed 0 to 0.
                val suffix = lyricPart.substring(lastEnd)
                if (suffix.isNotBlank()) {
                    if (words.isEmpty()) {
                        words.add(LyricWord(0, 0, suffix))
                    } else {
                        words[words.lastIndex] = words.last().copy(text = words.last().text + suffix)
                    }
                }

                // Word times are relative to the first time tag, and any further tags on the line
                // are ignored. For example, "[00:01.00]<0,300>Hel<300,600>lo" gives a line at 1000
                // with words 1000–1300 "Hel" and 1300–1600 "lo", and plainText "Hello".
                if (words.isNotEmpty()) {
                    val lineStart = times.first()
                    val plainText = words.joinToString("") { it.text }
                    val adjustedWords = words.map { it.copy(startMs = lineStart + it.startMs, endMs = lineStart + it.endMs) }
                    lines.add(LyricLine(lineStart, plainText, adjustedWords))
                } else {
                    // Reached only when every segment is blank, such as a line holding just
                    // "<0,100>"; the raw part then becomes a plain line for each time tag.
                    times.forEach { t -> 
                        lines.add(LyricLine(t, lyricPart, null))
                    }
                }
            }
            
            if (lines.isEmpty()) {
                null
            } else {
                if (lines.size > 1) lines.sortBy { it.timeMs }
                LyricTrack(currentOffset, lines)
            }
        } else {
            LrcParser.parseLrc(main ?: "")
        }

        // The translation never gets word timing, even when the main text does.
        return Lyrics(
            track = parsedTrack,
            translationTrack = translation?.let { LrcParser.parseLrc(it) },
            sourceType = type,
            cacheKey = cacheKey,
            isCached = isCached
        )
    }

    suspend fun searchLyrics(
        state: MusicState,
        settings: OverlaySettings,
        cache: LyricCache,
        skipLocal: Boolean
    ): Lyrics? {
        // Without a non-blank title, no source is tried and null is returned.
        val rawTitle = state.title?.takeIf { it.isNotBlank() } ?: return null
        val title = rawTitle.trim()
        val artist = state.artist?.trim()
        // For example, title " Song " with no artist and duration 200000 gives "Song||200000";
        // this key, joined with a source key and hashed, names that source's cache files.
        val key = "${title}|${artist.orEmpty()}|${state.durationMs}"
            
        // Maps the player's package to a source type through MediaSessionRegistry, and is null for
        // a blank or unregistered package.
        val hostSourceType = state.packageName
            ?.takeIf { it.isNotBlank() }
            ?.let { MediaSessionRegistry.sessionsByPackage[it] }

        // Null when settings.lyricSource matches no source type key.
        val selectedSourceType = LyricSourceType.entries.firstOrNull { it.key == settings.lyricSource }

        var preparedProviders = providers

        // Order: selected source, then optionally the player's own source, then the rest
        if (selectedSourceType == LyricSourceType.LOCAL) {
            // Choosing local tries only the local source, with no fallback to the online ones.
            preparedProviders = listOf(LocalLyricsSource)
        } else if (selectedSourceType != null && settings.lyricSource != "auto") {
            val preferred = findProvider(selectedSourceType)
            // If the chosen type has no provider, the default order is kept unchanged.
            if (preferred != null) {
                val others = preparedProviders.filter { it.type != selectedSourceType }

                // Defaults to true when the preference has never been set.
                val useFallback = settings.prefs.getBoolean(
                    "lyric_fallback_to_player_source",
                    true
                )

                preparedProviders = if (useFallback) {
                    // For example, with sources A–E where B is chosen and the player maps to D,
                    // the order is B, D, A, C, E; if the player also maps to B, the order is B, A,
                    // C, D, E.
                    val playerProvider = hostSourceType?.takeIf { it != selectedSourceType }
                        ?.let { findProvider(it) }

                    if (playerProvider != null) {
                        listOf(preferred) + playerProvider +
                                others.filter { it.type != playerProvider.type }
                    } else {
                        listOf(preferred) + others
                    }
                } else {
                    listOf(preferred) + others
                }
            }
        } else if (hostSourceType != null) {
            // With no specific choice, the player's own source moves to the front and the rest
            // keep their order.
            val metaProvider = findProvider(hostSourceType)
            if (metaProvider != null) {
                val others = preparedProviders.filter { it.type != hostSourceType }
                preparedProviders = listOf(metaProvider) + others
            }
        }

        for (provider in preparedProviders) {
            val isLocal = provider.type == LyricSourceType.LOCAL

            // The on-disk cache is only read when skipLocal is false
            if (!skipLocal && !isLocal) {
                val providerKey = provider.type.key

                // Each source has its own files: <sha1>.txt for the main text and <sha1>.tl for
                // the translation.
                val cacheHashKey = AdbUtils.sha1Hex("$providerKey|$key")
                val cacheFile = File(cache.dir, "$cacheHashKey.txt")

                if (cacheFile.exists()) {
                    // A file older than cache.maxAgeMs is deleted together with its translation
                    // file and counts as a miss.
                    val expired = System.currentTimeMillis() - cacheFile.lastModified() > cache.maxAgeMs
                    val cachedDoc = if (expired) {
                        cacheFile.delete()
                        File(cache.dir, "$cacheHashKey.tl").delete()
                        null
                    } else {
                        val mainText = runCatching { cacheFile.readText() }.getOrNull()

                        // An unreadable main file is deleted; a blank one is left on disk, treated
                        // as a miss, and the source is queried anyway.
                        if (mainText == null) {
                            cacheFile.delete()
                            null
                        } else if (mainText.isBlank()) {
                            null
                        } else {
                            val tlFile = File(cache.dir, "$cacheHashKey.tl")
                            // A missing, unreadable or blank translation file simply means no
                            // translation.
                            val tlText = runCatching { tlFile.readText() }
                                .getOrNull()
                                ?.takeIf { it.isNotBlank() }

                            LyricsDocument(mainText, tlText)
                        }
                    }

                    // A cache hit returns at once, before fetching from this or any later source.
                    if (cachedDoc != null && !cachedDoc.isEmpty) {
                        return parseLyricInfo(cachedDoc, provider.type, key, true)
                    }
                }
            }

            // Cancellation is rethrown. Any other failure from a provider is treated as a miss, and the next provider is tried.
            val fetchedDoc = runCatching { provider.fetchLyrics(state) }
                .onFailure { if (it is CancellationException) throw it }
                .getOrNull()

            if (fetchedDoc != null && !fetchedDoc.isEmpty) {
                // Local results are never written to the cache.
                if (!isLocal) {
                    val providerKey = provider.type.key
                    if (!fetchedDoc.isEmpty) {
                        val cacheHashKey = AdbUtils.sha1Hex("$providerKey|$key")
                        val rawDir = cache.dir
                        try {
                            rawDir.mkdirs()

                            val fileBase = File(rawDir, "$cacheHashKey.txt")
                            // The main file is written even when lyricsText is null, as an empty
                            // file that later reads treat as a miss; the translation file is
                            // written only when its text is non-blank.
                            fileBase.writeText(fetchedDoc.lyricsText ?: "")

                            fetchedDoc.translationText?.takeIf { it.isNotBlank() }?.let {
                                val tlFile = File(rawDir, "$cacheHashKey.tl")
                                tlFile.writeText(it)
                            }
                        } catch (e: Throwable) {
                            // Cache write failures are ignored
                        }
                    }
                }

                // A fresh fetch is reported with isCached false, whether or not the cache write
                // succeeded.
                return parseLyricInfo(fetchedDoc, provider.type, key, false)
            }
        }
        // Reached when every source missed or failed.
        return null
    }

    /** Same as [searchLyrics]. */
    suspend fun fetch(
        state: MusicState,
        settings: OverlaySettings,
        cache: LyricCache,
        skipLocal: Boolean
    ): Lyrics? = searchLyrics(state, settings, cache, skipLocal)

    /**
     * Returns the first source of that type, searching allProviders so that the local one is
     * reachable.
     */
    private fun findProvider(type: LyricSourceType): LyricSource? =
        allProviders.firstOrNull { it.type == type }
}
