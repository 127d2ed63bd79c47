package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import android.view.View
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.model.LyricLine
import app.lyrics.model.LyricTrack
import app.lyrics.model.Lyrics

/**
 * The lyric panel of the floating window, the second display and the previews: background (own
 * colour or the cover's, with its alpha), optional cover on the chosen side, optional title line,
 * the current lyric line with [LyricViewConfig.lyricLines] lines around it (word-timed lines fill
 * word by word), optional translation, media controls, progress bar and beat bars from the
 * captured waveform. Rects of what can be touched are kept for the touch handlers.
 */
class LyricsView(context: Context) : View(context) {

    /** What the touch handlers may do on this view. */
    class Appearance {
        var seekable: Boolean = true
        var showControls: Boolean = false
    }

    val appearance = Appearance()

    /** Called with the control the user tapped. */
    var onControl: ((MediaControl) -> Unit)? = null

    /** The drawn panel in screen coordinates (for the floating window's tap test). */
    @JvmField
    var panelRect: RectF? = null

    /** Previous, play/pause and next, in view coordinates; null when controls are hidden. */
    @JvmField
    var controlRects: Array<RectF?>? = null

    @JvmField
    var seekBarRect: RectF? = null

    /** The settings button, in view coordinates; empty while it is hidden. */
    @JvmField
    val settingsBtnRect = RectF()

    /** The settings button stays shown (it is not hidden after the last touch). */
    @JvmField
    var settingsBtnPinned = false

    fun setSettingsBtnVisible(v: Boolean) {
        settingsBtnShown = v
    }

    var settingsBtnShown: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var minimized: Boolean = false
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /** While the user drags the progress bar: the position shown, and until when it is held. */
    var seekPositionMs: Long = -1L
    var seekHoldUntilMs: Long = 0L

    private var state: MusicState = MusicState.EMPTY
    private var lyrics: Lyrics? = null
    private var positionMs: Long = 0L
    private var cover: Bitmap? = null
    @set:JvmName("assignConfig")
    var config: LyricViewConfig? = null
        set(value) {
            field = value
            if (value != null) appearance.showControls = value.showControls
            requestLayout()
            invalidate()
        }

    private val density = context.resources.displayMetrics.density
    private val scaled = context.resources.displayMetrics.scaledDensity
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val panel = RectF()

    fun setMusicState(s: MusicState) {
        state = s
        invalidate()
    }

    fun setPosition(ms: Long) {
        positionMs = ms
        invalidate()
    }

    fun setCover(b: Bitmap?) {
        cover = b
        invalidate()
    }

    fun setLyrics(l: Lyrics?) {
        lyrics = l
        invalidate()
    }

    fun setConfig(c: LyricViewConfig) {
        config = c
    }

    /** Seeks the playing session to the position under x on the progress bar. */
    fun seekTo(x: Float) {
        val bar = seekBarRect ?: return
        val duration = state.durationMs
        if (duration <= 0L || bar.width() <= 0f) return
        val fraction = ((x - bar.left) / bar.width()).coerceIn(0f, 1f)
        val target = (duration * fraction).toLong()
        seekPositionMs = target
        seekHoldUntilMs = SystemClock.uptimeMillis() + 1500L
        runCatching { MusicStateHolder.activeController.value?.transportControls?.seekTo(target) }
        invalidate()
    }

    private fun dp(v: Float): Float = v * density

    private fun typeface(key: String?, bold: Boolean): Typeface {
        val spec = FontCatalog.all().firstOrNull { it.key == key } ?: FontCatalog.builtinFonts[0]
        val base = if (spec.key.startsWith("file:")) {
            runCatching { Typeface.createFromFile(spec.family) }.getOrNull() ?: Typeface.DEFAULT
        } else {
            Typeface.create(spec.family, Typeface.NORMAL)
        }
        return Typeface.create(base, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun currentIndex(track: LyricTrack, pos: Long): Int {
        var idx = -1
        for ((i, line) in track.lines.withIndex()) {
            if (line.timeMs <= pos) idx = i else break
        }
        return idx
    }

    private fun lineAt(track: LyricTrack?, pos: Long): LyricLine? {
        track ?: return null
        val i = currentIndex(track, pos)
        return if (i >= 0) track.lines[i] else null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val c = config
        val textPx = (c?.textSizeSp ?: 20f) * scaled
        val lines = if (minimized) 1 else (c?.lyricLines ?: 3).coerceAtLeast(1)
        var h = textPx * 1.5f * lines + dp(24f)
        if (c?.showTitle == true && !minimized) h += textPx
        if (c?.showTranslation == true && !minimized) h += textPx
        if ((c?.showControls == true || c?.showProgress == true) && !minimized) h += dp(40f)
        val w = dp(320f)
        val blocks = customBlocks()
        if (blocks != null) {
            // The custom style's size holds its visible blocks.
            setMeasuredDimension(
                resolveSize(dp(blocks.maxOfOrNull { it.x + it.width } ?: 0f).toInt(), widthMeasureSpec),
                resolveSize(dp(blocks.maxOfOrNull { it.y + it.height } ?: 0f).toInt(), heightMeasureSpec),
            )
            return
        }
        setMeasuredDimension(
            resolveSize(w.toInt(), widthMeasureSpec),
            resolveSize(h.toInt(), heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val c = config
        val w = width.toFloat()
        val h = height.toFloat()
        panel.set(0f, 0f, w, h)
        val loc = IntArray(2)
        getLocationOnScreen(loc)
        panelRect = RectF(loc[0].toFloat(), loc[1].toFloat(), loc[0] + w, loc[1] + h)

        // Background: own colour, or the cover's average when it follows the cover.
        val alpha = (c?.bgAlpha ?: 153).coerceIn(0, 255)
        val base = if (c?.bgFollowCover == true && cover != null) {
            runCatching { Bitmap.createScaledBitmap(cover!!, 1, 1, true).getPixel(0, 0) }.getOrDefault(Color.BLACK)
        } else {
            c?.bgColor ?: Color.BLACK
        }
        bgPaint.color = Color.argb(alpha, Color.red(base), Color.green(base), Color.blue(base))
        canvas.drawRoundRect(panel, dp(16f), dp(16f), bgPaint)

        val blocks = customBlocks()
        if (blocks != null) {
            drawCustom(canvas, c!!, blocks)
            drawSettingsButton(canvas, w, c.textColor)
            if (state.isPlaying) postInvalidateOnAnimation()
            return
        }

        val pad = dp(12f)
        var left = pad
        var right = w - pad
        // Cover on its side.
        val art = cover
        if (c?.showCover == true && art != null && !minimized) {
            val size = if (c.coverSizeDp > 0) dp(c.coverSizeDp.toFloat()) else h - 2 * pad
            val top = (h - size) / 2f
            val dst = if (c.coverSide == Side.RIGHT) RectF(right - size, top, right, top + size)
            else RectF(left, top, left + size, top + size)
            canvas.drawBitmap(art, null, dst, null)
            if (c.coverSide == Side.RIGHT) right -= size + pad else left += size + pad
        }

        val textPx = (c?.textSizeSp ?: 20f) * scaled
        val textColor = c?.textColor ?: Color.WHITE
        val titleColor = c?.titleColor?.takeIf { it != 0 } ?: textColor
        val dimColor = c?.dimColor ?: 0x5AFFFFFF
        textPaint.textAlign = Paint.Align.LEFT
        var y = pad

        if (c?.showTitle != false && !minimized && state.hasTrackInfo()) {
            textPaint.typeface = typeface(c?.titleFont, c?.titleBold == true)
            textPaint.textSize = textPx * 0.7f
            textPaint.color = titleColor
            y += textPaint.textSize
            val title = listOfNotNull(state.title, state.artist).joinToString(" · ")
            canvas.drawText(ellipsize(title, right - left), left, y, textPaint)
            y += dp(6f)
        }

        val held = seekPositionMs >= 0 && SystemClock.uptimeMillis() < seekHoldUntilMs
        val pos = (if (held) seekPositionMs else positionMs) + (c?.syncOffsetMs ?: 0)
        val track = lyrics?.track
        textPaint.typeface = typeface(c?.lyricFont, c?.lyricBold == true)
        textPaint.textSize = textPx
        if (track == null || track.lines.isEmpty()) {
            textPaint.color = textColor
            y += textPx * 1.2f
            val line = MusicStateHolder.lyricLine.value.ifBlank { state.title.orEmpty() }
            canvas.drawText(ellipsize(line, right - left), left, y, textPaint)
        } else {
            val count = if (minimized) 1 else (c?.lyricLines ?: 3).coerceAtLeast(1)
            val cur = currentIndex(track, pos)
            val first = (cur - (count - 1) / 2).coerceIn(0, maxOf(0, track.lines.size - count))
            for (i in first until minOf(track.lines.size, first + count)) {
                val line = track.lines[i]
                y += textPx * 1.4f
                if (i == cur) {
                    drawCurrent(canvas, line, pos, left, y, right - left, textColor, dimColor)
                } else {
                    textPaint.color = dimColor
                    canvas.drawText(ellipsize(line.text, right - left), left, y, textPaint)
                }
            }
            if (c?.showTranslation == true && !minimized) {
                lineAt(lyrics?.translationTrack, pos)?.let {
                    textPaint.textSize = textPx * 0.75f
                    textPaint.color = dimColor
                    y += textPx
                    canvas.drawText(ellipsize(it.text, right - left), left, y, textPaint)
                }
            }
        }

        // Controls and progress along the bottom.
        val bottom = h - pad
        if (c?.showControls == true && !minimized) {
            val size = dp(28f)
            val cx = (left + right) / 2f
            val rects = arrayOfNulls<RectF>(3)
            for (k in 0..2) {
                val x0 = cx + (k - 1) * size * 1.6f - size / 2f
                rects[k] = RectF(x0, bottom - size, x0 + size, bottom)
            }
            controlRects = rects
            iconPaint.color = textColor
            drawControls(canvas, rects)
        } else {
            controlRects = null
        }
        if (c?.showProgress == true && state.durationMs > 0 && !minimized) {
            val barTop = if (c.showControls) bottom - dp(36f) else bottom - dp(4f)
            val bar = RectF(left, barTop, right, barTop + dp(4f))
            seekBarRect = bar
            bgPaint.color = dimColor
            canvas.drawRect(bar, bgPaint)
            val frac = (pos.toFloat() / state.durationMs).coerceIn(0f, 1f)
            bgPaint.color = textColor
            canvas.drawRect(bar.left, bar.top, bar.left + bar.width() * frac, bar.bottom, bgPaint)
        } else {
            seekBarRect = null
        }

        if (c?.lyricBeat == true && !minimized) drawBeat(canvas, c, left, right, bottom)

        drawSettingsButton(canvas, w, textColor)

        // Keep the word fill and the position moving while playing.
        if (state.isPlaying) postInvalidateOnAnimation()
    }

    private fun drawSettingsButton(canvas: Canvas, w: Float, textColor: Int) {
        if (settingsBtnShown || settingsBtnPinned) {
            val s = dp(20f)
            val r = settingsBtnRect
            r.set(w - s - dp(4f), dp(4f), w - dp(4f), dp(4f) + s)
            iconPaint.color = textColor
            canvas.drawCircle(r.centerX(), r.centerY(), s / 2f, iconPaint)
        } else {
            settingsBtnRect.setEmpty()
        }
    }

    /** The visible blocks of the custom style's saved layout; null for another style or none saved. */
    private fun customBlocks(): List<BlockSpec>? {
        val c = config ?: return null
        if (c.style != WindowStyle.CUSTOM || minimized) return null
        val items = c.customLayout?.blocks?.items ?: return null
        return items.filterIsInstance<BlockSpec>().filter { it.visible }
    }

    /** The custom style: each visible block drawn in its own rect, placed and sized in dp as the layout editor saved it. */
    private fun drawCustom(canvas: Canvas, c: LyricViewConfig, blocks: List<BlockSpec>) {
        val textPx = c.textSizeSp * scaled
        val textColor = c.textColor
        val dimColor = c.dimColor
        val held = seekPositionMs >= 0 && SystemClock.uptimeMillis() < seekHoldUntilMs
        val pos = (if (held) seekPositionMs else positionMs) + c.syncOffsetMs
        controlRects = null
        seekBarRect = null
        textPaint.textAlign = Paint.Align.LEFT
        for (b in blocks) {
            val r = RectF(dp(b.x), dp(b.y), dp(b.x + b.width), dp(b.y + b.height))
            when (b.type) {
                BlockType.COVER -> cover?.let { canvas.drawBitmap(it, null, r, null) }
                BlockType.TITLE -> {
                    textPaint.typeface = typeface(c.titleFont, c.titleBold)
                    textPaint.textSize = textPx * 0.7f
                    textPaint.color = c.titleColor.takeIf { it != 0 } ?: textColor
                    val title = listOfNotNull(state.title, state.artist).joinToString(" · ")
                    canvas.drawText(ellipsize(title, r.width()), r.left, r.centerY() + textPaint.textSize / 3f, textPaint)
                }
                BlockType.LYRICS -> {
                    textPaint.typeface = typeface(c.lyricFont, c.lyricBold)
                    textPaint.textSize = textPx
                    val track = lyrics?.track
                    var y = r.top
                    if (track == null || track.lines.isEmpty()) {
                        textPaint.color = textColor
                        val line = MusicStateHolder.lyricLine.value.ifBlank { state.title.orEmpty() }
                        canvas.drawText(ellipsize(line, r.width()), r.left, y + textPx * 1.2f, textPaint)
                    } else {
                        val count = maxOf(1, minOf(c.lyricLines, (r.height() / (textPx * 1.4f)).toInt()))
                        val cur = currentIndex(track, pos)
                        val first = (cur - (count - 1) / 2).coerceIn(0, maxOf(0, track.lines.size - count))
                        for (i in first until minOf(track.lines.size, first + count)) {
                            y += textPx * 1.4f
                            if (i == cur) {
                                drawCurrent(canvas, track.lines[i], pos, r.left, y, r.width(), textColor, dimColor)
                            } else {
                                textPaint.color = dimColor
                                canvas.drawText(ellipsize(track.lines[i].text, r.width()), r.left, y, textPaint)
                            }
                        }
                    }
                }
                BlockType.PROGRESS -> {
                    val bar = RectF(r.left, r.centerY() - dp(2f), r.right, r.centerY() + dp(2f))
                    seekBarRect = bar
                    bgPaint.color = dimColor
                    canvas.drawRect(bar, bgPaint)
                    val frac = if (state.durationMs > 0) (pos.toFloat() / state.durationMs).coerceIn(0f, 1f) else 0f
                    bgPaint.color = textColor
                    canvas.drawRect(bar.left, bar.top, bar.left + bar.width() * frac, bar.bottom, bgPaint)
                }
                BlockType.CONTROLS -> {
                    val size = minOf(r.height(), r.width() / 4f)
                    val rects = arrayOfNulls<RectF>(3)
                    for (k in 0..2) {
                        val x0 = r.centerX() + (k - 1) * size * 1.6f - size / 2f
                        rects[k] = RectF(x0, r.centerY() - size / 2f, x0 + size, r.centerY() + size / 2f)
                    }
                    controlRects = rects
                    iconPaint.color = textColor
                    drawControls(canvas, rects)
                }
                BlockType.BEAT -> drawBeat(canvas, c, r.left, r.right, r.bottom)
            }
        }
    }

    private fun drawCurrent(canvas: Canvas, line: LyricLine, pos: Long, x: Float, y: Float, maxW: Float, color: Int, dim: Int) {
        val words = line.words
        val text = ellipsize(line.text, maxW)
        if (words.isNullOrEmpty()) {
            textPaint.color = color
            canvas.drawText(text, x, y, textPaint)
            return
        }
        // Sung words in the text colour, the rest dimmed; the word being sung fills from the left.
        textPaint.color = dim
        canvas.drawText(text, x, y, textPaint)
        var sungWidth = 0f
        for (word in words) {
            val ww = textPaint.measureText(word.text)
            when {
                pos >= word.endMs -> sungWidth += ww
                pos > word.startMs -> {
                    val f = (pos - word.startMs).toFloat() / maxOf(1L, word.endMs - word.startMs)
                    sungWidth += ww * f.coerceIn(0f, 1f)
                    break
                }
                else -> break
            }
        }
        canvas.save()
        canvas.clipRect(x, y - textPaint.textSize * 1.2f, x + sungWidth, y + textPaint.textSize * 0.4f)
        textPaint.color = color
        canvas.drawText(text, x, y, textPaint)
        canvas.restore()
    }

    private fun drawControls(canvas: Canvas, rects: Array<RectF?>) {
        val prev = rects[0]!!
        val play = rects[1]!!
        val next = rects[2]!!
        val path = android.graphics.Path()
        path.moveTo(prev.right, prev.top); path.lineTo(prev.left, prev.centerY()); path.lineTo(prev.right, prev.bottom); path.close()
        if (state.isPlaying) {
            canvas.drawRect(play.left + play.width() * 0.2f, play.top, play.left + play.width() * 0.4f, play.bottom, iconPaint)
            canvas.drawRect(play.left + play.width() * 0.6f, play.top, play.left + play.width() * 0.8f, play.bottom, iconPaint)
        } else {
            path.moveTo(play.left, play.top); path.lineTo(play.right, play.centerY()); path.lineTo(play.left, play.bottom); path.close()
        }
        path.moveTo(next.left, next.top); path.lineTo(next.right, next.centerY()); path.lineTo(next.left, next.bottom); path.close()
        canvas.drawPath(path, iconPaint)
    }

    private fun drawBeat(canvas: Canvas, c: LyricViewConfig, left: Float, right: Float, bottom: Float) {
        val bands = MusicStateHolder.waveform.value
        if (bands.isEmpty()) return
        val gap = dp(2f)
        val bw = ((right - left) - gap * (bands.size - 1)) / bands.size
        val maxH = dp(16f)
        for ((i, v) in bands.withIndex()) {
            iconPaint.color = if (c.beatRainbow) Color.HSVToColor(floatArrayOf(i * 360f / bands.size, 0.8f, 1f)) else c.beatColor
            val bh = maxOf(dp(2f), maxH * v)
            val x0 = left + i * (bw + gap)
            if (c.beatStyle == "capsule") {
                canvas.drawRoundRect(x0, bottom - bh, x0 + bw, bottom, bw / 2f, bw / 2f, iconPaint)
            } else {
                canvas.drawRect(x0, bottom - bh, x0 + bw, bottom, iconPaint)
            }
        }
    }

    private fun ellipsize(s: String, maxW: Float): String {
        if (maxW <= 0f || textPaint.measureText(s) <= maxW) return s
        var end = s.length
        while (end > 0 && textPaint.measureText(s, 0, end) + textPaint.measureText("…") > maxW) end--
        return s.substring(0, end) + "…"
    }
}
