/*
 * Manages a sound directory of audio files and reads an enabled flag from the private "dradano"
 * SharedPreferences. ensureSoundDir first tries File.mkdirs and falls back to an ADB call through
 * AdbClientHolder. Either way it writes a README once the directory is created. listAudioFiles
 * tries three sources in turn and returns the first non-empty result, each filtered by
 * AUDIO_EXTENSIONS and sorted. The companion helpers work on AdbClientHolder.SOUND_DIR directly
 * and need no instance. ADB calls go through runBlocking, so these methods block the calling
 * thread until the ADB call returns.
 */
package app.lock.sound

import adb.device.AdbClientHolder
import helpers.ErrorLogHelper
import app.logging.AppLog

import android.content.Context
import android.provider.MediaStore

import java.io.File

import kotlinx.coroutines.runBlocking

class DradaNoConfig(
    val context: Context,
    val adb: AdbClientHolder
) {
    val prefs = context.getSharedPreferences("dradano", Context.MODE_PRIVATE)

    /**
     * Returns true once the directory exists. A directory that is already present returns at once,
     * without rewriting the README.
     */
    fun ensureSoundDir(): Boolean {
        val soundDir = File(AdbClientHolder.SOUND_DIR)
        if (soundDir.isDirectory) return true
        // runCatching turns a thrown exception into false, so the ADB path is tried next.
        if (runCatching { soundDir.mkdirs() }.getOrDefault(false)) {
            AppLog.info(TAG, "sound dir created via File.mkdirs: /sdcard/norririx")
            writeReadme()
            return true
        }

        // Without storage access, fall back to creating the directory over ADB
        val created = runBlocking { adb.mkdirSoundDir() }
        if (created) {
            AppLog.info(TAG, "sound dir created via ADB shell: /sdcard/norririx")
            writeReadme()
        } else {
            AppLog.warn(TAG, "sound dir create failed (no storage permission / ADB down)")
        }
        // False only when both File.mkdirs and the ADB call fail. A README write error never
        // changes the result, because writeReadme swallows it.
        return created
    }

    /**
     * False when the flag was never written.
     */
    fun isEnabled(): Boolean = prefs.getBoolean("enabled", false)

    // Direct file listing first, then MediaStore, then the ADB shell as last resort
    fun listAudioFiles(): List<String> {
        val exts = AUDIO_EXTENSIONS
        // listFiles gives null for a missing or unreadable directory, and orEmpty turns that into
        // an empty list. The extension match ignores case, so Song.MP3 passes, while README.txt
        // and a name with no dot are dropped.
        val selfListed = File(AdbClientHolder.SOUND_DIR).listFiles()
            ?.filter { it.isFile && it.name.substringAfterLast('.', "").lowercase() in exts }
            ?.map { it.name }
            ?.sorted()
            .orEmpty()
        if (selfListed.isNotEmpty()) {
            AppLog.info(TAG, "listAudioFiles: File 直读 ${selfListed.size} 个")
            return selfListed
        }
        val mediaStored = runCatching { mediaStoreAudioFiles() }
            .getOrNull()
            .orEmpty()
        if (mediaStored.isNotEmpty()) {
            AppLog.info(TAG, "listAudioFiles: MediaStore 兜底 ${mediaStored.size} 个")
            return mediaStored
        }
        // The ADB listing gets the same extension filter but no isFile check, and it is returned
        // even when empty.
        val adbListed = runBlocking { adb.listSoundDir() }
            .filter { it.substringAfterLast('.', "").lowercase() in exts }
            .sorted()
        AppLog.info(TAG, "listAudioFiles: ADB 兜底 ${adbListed.size} 个" +
            "（File/MediaStore 均未读到）")
        return adbListed
    }

    /**
     * Returns bare display names, not paths, sorted. Names from different matching folders are
     * kept as duplicates. A failed query returns the rows read before the failure and logs the
     * error through ErrorLogHelper.
     */
    fun mediaStoreAudioFiles(): List<String> {
        val names = ArrayList<String>()
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        runCatching {
            // Any relative path containing norririx matches, not only the top-level folder.
            context.contentResolver.query(
                uri,
                arrayOf("_display_name", "relative_path"),
                "relative_path LIKE ?",
                arrayOf("%norririx%"),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Column 0 is _display_name, following the projection order.
                    val name = cursor.getString(0)
                    if (name != null && name.substringAfterLast('.', "").lowercase() in AUDIO_EXTENSIONS) {
                        names.add(name)
                    }
                }
            }
        }.exceptionOrNull()?.let { e ->
            ErrorLogHelper.logFailure("mediaStoreAudioFiles query failed: ", e.message, TAG)
        }
        AppLog.info(TAG, "mediaStoreAudioFiles: ${names.size} 个（RELATIVE_PATH 查询）")
        return names.sorted()
    }

    companion object {
        private const val TAG = "DradaNoConfig"

        val AUDIO_EXTENSIONS = setOf("ogg", "mp3", "wav", "m4a", "aac", "flac")

        /**
         * Resolves the name inside SOUND_DIR. Returns null for a null or blank name, a missing
         * entry, a directory or a zero-length file.
         */
        fun findSoundFile(name: String?): File? {
            if (name.isNullOrBlank()) return null
            val f = File(AdbClientHolder.SOUND_DIR, name)
            return f.takeIf { it.exists() && it.isFile && it.length() > 0 }
        }

        fun writeReadme() {
            // Overwrites any existing README.txt, and write failures are caught and ignored.
            runCatching {
                val readme = File(AdbClientHolder.SOUND_DIR, "README.txt")
                readme.writeText(
                    "锁车音效音频目录\n" +
                        "==================\n" +
                        "将你的音频文件放入本目录（ogg / mp3 / wav）：\n" +
                        "然后在 App 的「解锁车音效」里分别指定锁车音与解锁音。\n"
                )
            }
        }
    }
}
