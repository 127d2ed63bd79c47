package adb.device

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app's ADB shell on its own device, one lazily opened connection. */
open class AdbClientHolder @Inject constructor(@ApplicationContext val context: Context) {
    val state: AdbClientHolder get() = this

    private val connection: AdbConnection by lazy { AdbConnection(AdbContext.loadKeyPair(context)) }

    /** Output of `cmd`, or null when adbd cannot be reached. */
    suspend fun shell(cmd: String, timeoutMs: Int = 15_000): String? = withContext(Dispatchers.IO) {
        try {
            connection.shell(cmd, timeoutMs)
        } catch (e: Exception) {
            Log.w("AdbClient", "shell failed: ${e.javaClass.simpleName} ${e.message}")
            connection.disconnect("error: ${e.message}")
            null
        }
    }

    /** Checks adbd answers. */
    suspend fun reachable(): Boolean = shell("echo ok")?.trim() == "ok"

    fun disconnect(reason: String) = connection.disconnect(reason)

    suspend fun mkdirSoundDir(): Boolean =
        shell("mkdir -p $SOUND_DIR && [ -d $SOUND_DIR ] && echo OK")?.contains("OK") == true

    suspend fun listSoundDir(): List<String> =
        shell("ls $SOUND_DIR")?.lines()?.map { it.trim() }?.filter { it.isNotEmpty() && !it.startsWith("ls:") }.orEmpty()

    companion object {
        /** The lock-sound folder on the device; the system property norririx.sound.dir points it elsewhere (runs on this machine). */
        val SOUND_DIR: String get() = System.getProperty("norririx.sound.dir", "/sdcard/norririx")
    }
}

/** The same client under the name the deferred tasks use. */
typealias AdbOnDeviceClient = AdbClientHolder
