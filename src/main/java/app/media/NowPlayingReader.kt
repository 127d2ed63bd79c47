/*
 * Runs a polling loop that reads the current track and turns it into a MusicState. After start,
 * pollTask calls poll every 1.5 s on the main looper. poll refreshes the watcher's sessions,
 * scores them to pick one controller, and publishes its metadata and position. Without a usable
 * session it falls back to a recent media-notification title, and then clears the state after an
 * idle grace period. publish records the play time, logs song changes, starts Visualizer beat
 * capture, and stores the state in MusicStateHolder. The bookkeeping fields are shared between
 * poll and publish and have no locking.
 */
package app.media

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.audiofx.Visualizer
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

object NowPlayingReader {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays null until start runs; poll returns immediately while it is null.
     */
    private var watcher: MediaSessionWatcher? = null
    private var beatCollector: BeatCollector? = null

    /**
     * Set once by the first start; any later start only re-registers the session listener.
     */
    @Volatile
    private var started = false

    private var lastPackage: String? = null
    private var lastTitle: String? = null
    /**
     * elapsedRealtime of the last publish with track info; it drives poll's 5-second grace before
     * clearing.
     */
    private var lastPlayTime = 0L
    /**
     * Limits the "authorised but nothing read" warning to once per 10 seconds.
     */
    private var lastWarningTime = 0L
    private var appContext: Context? = null

    @Volatile
    private var hasNotificationAccess = false

    // MediaSession 读不到时的兜底：媒体通知里的「当前播放」
    @Volatile var notificationTitle: String? = null
    @Volatile var notificationArtist: String? = null
    @Volatile var notificationArt: Bitmap? = null
    @Volatile var notificationPackage: String? = null
    /**
     * elapsedRealtime when the notification fields were recorded; poll ignores a notification
     * title older than 60 s.
     */
    @Volatile var notificationTime = 0L

    // 诊断用：上次记录的活跃会话个数
    private var sessionCount = -1
    /**
     * Bounded to 120 lines by log, which changes it only inside synchronized(logBuffer).
     */
    val logBuffer = ArrayDeque<String>()

    /** 启动媒体会话读取引擎；已启动时只重新注册会话监听 */
    fun start(context: ContextWrapper) {
        if (started) {
            watcher?.register()
            log("收到重连/刷新请求")
            return
        }
        started = true
        val applicationContext = context.applicationContext
        appContext = applicationContext
        log("启动媒体会话读取引擎 SDK=${Build.VERSION.SDK_INT}")
        beatCollector = BeatCollector()
        // 诊断：确认本应用是否拿到「通知使用权」
        val ctx = appContext
        if (ctx != null) {
            // The access check is only for diagnostics: it picks the hint text, and the watcher is
            // still created without access.
            hasNotificationAccess = ctx.packageName in NotificationManagerCompat.getEnabledListenerPackages(ctx)
            if (hasNotificationAccess) {
                MusicStateHolder.setLyricLine("已授权，正在读取播放中的音乐")
                log("通知使用权：已授予")
            } else {
                MusicStateHolder.setLyricLine("未授予「通知使用权」，歌词无法读取（请先在系统设置或 adb 授权，然后重启本应用）")
                log("【重要】未授予通知使用权（MediaSession 读取失败的直接原因）")
            }
        }
        watcher = MediaSessionWatcher(applicationContext!!, ProbeSupplier(0)).also { it.register() }
        log("MediaSessionReader 已启动")
        // Removing before posting keeps a single pollTask chain queued on the main handler.
        mainHandler.removeCallbacks(pollTask)
        mainHandler.post(pollTask)
    }

    /** 调试日志：写入有界缓冲（最多 120 行）并更新状态文本 */
    fun log(message: String) {
        // A new formatter on each call means concurrent log calls never share a SimpleDateFormat,
        // which is not thread-safe.
        val line = "${SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())}  $message"
        synchronized(logBuffer) {
            logBuffer.addLast(line)
            while (logBuffer.size > 120) logBuffer.removeFirst()
        }
        // Status text is written only when it differs, so repeated identical messages cause no
        // update.
        if (MusicStateHolder.getStatusText() != message) MusicStateHolder.setStatusText(message)
    }

    /** 轮询一次：直接读播放器会话（MediaSessionManager）+ 媒体通知 */
    fun poll() {
        val current = watcher ?: return
        current.refreshSessions()
        // 活跃会话个数变化时记录一次
        val sessions = current.sessions
        // sessionCount starts at -1, so the first poll always logs, even when it sees 0 sessions.
        if (sessions.size != sessionCount) {
            sessionCount = sessions.size
            log("轮询：活跃会话 ${sessions.size} 个")
        }
        // 选播放器会话：优先「正在播放/有曲目」的
        var best: MediaController? = null
        var bestScore = Int.MIN_VALUE
        for (c in sessions) {
            val st = c.playbackState ?: continue
            val md = c.metadata
            val t = md?.getString(MediaMetadata.METADATA_KEY_TITLE).orEmpty()
            // Because t is blank whenever md is null, this drops only sessions with no metadata
            // and state 0.
            if (md == null && t.isBlank() && st.state == 0) continue
            // Example scores: playing with a title gives 4+2=6, plus 1 for the last package gives
            // 7. Paused with a title gives 4. Stopped with no title gives -1, which still beats
            // Int.MIN_VALUE. Strict > means ties keep the earlier session.
            var s = when (st.state) {
                PlaybackState.STATE_PLAYING -> 4
                PlaybackState.STATE_PAUSED, PlaybackState.STATE_BUFFERING,
                PlaybackState.STATE_FAST_FORWARDING, PlaybackState.STATE_REWINDING -> 2
                PlaybackState.STATE_STOPPED -> -1
                else -> 0
            }
            if (!t.isBlank()) s += 2
            if (c.packageName == lastPackage) s += 1
            if (s > bestScore) { bestScore = s; best = c }
        }
        val chosen = best
        if (chosen != null) {
            val st = chosen.playbackState
            val md = chosen.metadata
            val title = md?.getString(MediaMetadata.METADATA_KEY_TITLE).orEmpty()
            val artist = md?.getString(MediaMetadata.METADATA_KEY_ARTIST)
            val album = md?.getString(MediaMetadata.METADATA_KEY_ALBUM)
            val duration = md?.getLong(MediaMetadata.METADATA_KEY_DURATION) ?: 0L
            val speed = st?.playbackSpeed ?: 1f
            val isPlaying = st?.state == PlaybackState.STATE_PLAYING
            val hasPosition = st != null && st.position >= 0L
            val now = SystemClock.elapsedRealtime()
            val cur = MusicStateHolder.getMusicState()
            // E.g. "pkg|Song|240000". Replaying the same song from the same app keeps the same id.
            val stableId = "${chosen.packageName}|$title|$duration"
            // 曲目身份：稳定键变了才算换曲，此时进度从 0 重新计
            val isNewSession = cur.hasTrackInfo() && cur.sessionId != stableId
            val basePos = cur.positionUpdatedAt
            // Order matters. A position reported by the session wins. Otherwise a changed track
            // restarts at 0. A playing track with an anchor uses the current state's estimate.
            // Anything else keeps the last position.
            val pos = when {
                hasPosition -> st!!.position
                isNewSession -> 0L
                isPlaying && basePos > 0L -> cur.estimatePosition()
                else -> cur.positionMs
            }
            // A session position is anchored at the session's own update time (now when it has
            // none); otherwise the old anchor is kept so the estimate keeps advancing.
            val basePosMs = if (hasPosition) (st!!.lastPositionUpdateTime.takeIf { it > 0L } ?: now) else if (isNewSession) now else basePos
            var aaCoverId = md?.getString(MediaMetadata.METADATA_KEY_MEDIA_ID)
            // The media id falls back to the description's mediaId when the metadata key is
            // absent.
            if (aaCoverId == null) aaCoverId = md?.description?.mediaId
            var cover = md?.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            // Album art is preferred; general art is the fallback.
            if (cover == null) cover = md?.getBitmap(MediaMetadata.METADATA_KEY_ART)
            var coverUri = md?.description?.iconUri
            // A blank title is published as null. A speed of 0 or less, as paused sessions may
            // report, is replaced by 1f.
            publish(MusicState(chosen.packageName, if (title.isBlank()) null else title, artist, album, duration, pos, if (speed > 0f) speed else 1f, isPlaying, aaCoverId, aaCoverId, cover, coverUri, basePosMs, stableId))
            lastPackage = chosen.packageName
            // 记录当前选中的会话控制器
            MusicStateHolder.activeController.value = chosen
            return
        }
        // 没有可用会话时，用媒体通知兜底
        val nt = notificationTitle
        // Example: a notification recorded at 100 000 ms is ignored at 170 000 ms, because 70 s is
        // more than the 60 s window.
        if (nt != null && SystemClock.elapsedRealtime() - notificationTime <= 60_000L) {
            val curState = MusicStateHolder.getMusicState()
            // Republishes only when there is no track or the title changed. The duration and cover
            // carry over from the current state, and the position restarts at 0 as playing.
            if (!curState.hasTrackInfo() || curState.title != nt) {
                publish(MusicState(
                    notificationPackage, nt, notificationArtist, null,
                    curState.durationMs, 0L, 1f, true,
                    coverBitmap = notificationArt ?: curState.coverBitmap,
                    positionUpdatedAt = SystemClock.elapsedRealtime(),
                    sessionId = "notification|$notificationPackage|$nt",
                ))
            }
            return
        }
        // 短暂空闲宽限期内不清空状态
        val idleNow = SystemClock.elapsedRealtime()
        // lastPlayTime is refreshed by every publish with track info, so the state is cleared only
        // after 5 s without any.
        if (idleNow - lastPlayTime < 5000L) return
        // Clears only once; later idle polls find no track info and skip this.
        if (MusicStateHolder.getMusicState().hasTrackInfo()) MusicStateHolder.setMusicState(MusicState.EMPTY)
        // 已授权却读不到会话与通知：提示用户
        if (hasNotificationAccess && notificationTitle == null &&
            idleNow - lastWarningTime > 10_000L) {
            lastWarningTime = idleNow
            MusicStateHolder.setLyricLine("已授权但未读到播放信息：请确认音乐正在播放，且播放器支持媒体会话/通知（部分车机播放器不发布）")
            log("诊断：已授权但 0 活跃会话且无媒体通知")
        }
    }

    /** 兜底周期轮询 */
    private val pollTask = object : Runnable {
        override fun run() {
            // Exceptions from poll are swallowed, so the rescheduling below always runs and the
            // loop keeps going.
            runCatching {
                poll()
            }
            mainHandler.postDelayed(this, 1500L)
        }
    }

    /**
     * 发布新的播放状态：记录播放时间、换歌时写日志、按需启动节拍采集、更新全局状态。
     */
    fun publish(state: MusicState) {
        if (state.hasTrackInfo()) {
            lastPlayTime = SystemClock.elapsedRealtime()
        }
        val key = state.buildKey()
        // 歌曲是否真的换了
        val newSong = key != null && key != lastTitle
        if (newSong) {
            lastTitle = key
            val artistText = state.artist ?: "未知歌手"
            log("开始读取：${state.title} · $artistText（${state.packageName ?: "?"}）")
            MusicStateHolder.setLyricLine("播放中：${state.title} · ${state.artist ?: "未知歌手"}")
        }
        // 节拍采集尚未启动时启动；失败则回退并记录原因
        val bc = beatCollector
        if (bc != null && !bc.capturing) {
            // Setting capturing before the attempt stops every publish from reopening the
            // Visualizer. Resetting it on failure lets the next publish retry.
            bc.capturing = true
            runCatching {
                // Audio session 0 attaches the Visualizer to the global output mix.
                val v = Visualizer(0)
                // getCaptureSizeRange returns [min, max]; the size is the device maximum capped at
                // 1024.
                val max = Visualizer.getCaptureSizeRange()[1]
                v.setCaptureSize(min(max, 1024))
                // The rate is in milliHertz, so 20000 means 20 captures per second, with waveform
                // data only and no FFT.
                v.setDataCaptureListener(BeatCaptureListener(bc), 20000, true, false)
                v.setEnabled(true)
                bc.visualizer = v
            }.onFailure {
                bc.capturing = false
                runCatching { (bc.visualizer as Visualizer?)?.setEnabled(false); (bc.visualizer as Visualizer?)?.release() }
                bc.visualizer = null
                Log.w("BeatCollector", "visualizer start failed: ${it.message}")
            }
        }
        MusicStateHolder.setMusicState(state)
    }
}
