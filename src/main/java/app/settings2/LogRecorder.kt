package app.settings2

import android.content.Context
import app.logging.AppLog
import app.logging.LogEntry
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Records the app log ([AppLog.entries]) while [recording] is on; [stop] writes what was seen to
 * filesDir/logs/norririx_log_<ts>.txt and returns that file.
 */
@Singleton
class LogRecorder @Inject constructor(@ApplicationContext private val context: Context) {
    private val _recording = MutableStateFlow(false)
    val recording: StateFlow<Boolean> = _recording

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val captured = LinkedHashSet<LogEntry>()
    private var job: Job? = null

    fun start() {
        if (_recording.value) return
        synchronized(captured) { captured.clear() }
        job = scope.launch {
            AppLog.entries.collect { list -> synchronized(captured) { captured.addAll(list) } }
        }
        _recording.value = true
    }

    fun stop(): File? {
        if (!_recording.value) return null
        job?.cancel()
        job = null
        _recording.value = false
        val dir = File(context.filesDir, "logs").apply { mkdirs() }
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val file = File(dir, "norririx_log_$ts.txt")
        val text = synchronized(captured) { captured.joinToString("\n") { it.toString() } }
        file.writeText(text)
        return file
    }
}
