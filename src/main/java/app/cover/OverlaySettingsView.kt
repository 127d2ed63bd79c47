package app.cover

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import app.adb.AdbUtils
import app.lyrics.OverlaySettings
import app.settings.SelectionClickListener
import com.fenvevia.norririx.R

/**
 * The floating window's quick settings panel (opened by its settings button): page 0 holds the
 * switches and sliders, pages 1-3 the background, lyric and accent (beat) colours, page 4 the
 * beat bar shape. Every change is saved in [prefs] and then [settingsStore] runs (it tells the
 * windows to restyle); the close button runs [pendingCallback], then [touchHandler].
 */
class OverlaySettingsView(
    context: Context,
    @JvmField val prefs: OverlaySettings,
    @JvmField val settingsStore: () -> Any?,
    @JvmField val touchHandler: () -> Any?,
) : FrameLayout(context) {
    /** Runs instead of returning to page 0 when set (back), and before [touchHandler] (close). */
    @JvmField
    var pendingCallback: (() -> Any?)? = null

    /** The page shown (0-4). */
    var page = 0
        private set

    /** Colour pages: true edits the night colour (the alternate slot). */
    private var alt = false

    init {
        background = GradientDrawable().apply { setColor(Color.argb(235, 30, 30, 30)); cornerRadius = dp(12).toFloat() }
        showPage(0)
    }

    private fun dp(v: Int) = AdbUtils.dpToPx(context, v)

    /** Replaces the panel's content with page [i]. */
    fun showPage(i: Int) {
        page = i
        removeAllViews()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(12), dp(8), dp(12), dp(8)) }
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        if (i != 0) header.addView(button(R.string.quick_back, ControllerClickListener(this, 0)))
        header.addView(text(context.getString(if (i == 0) R.string.quick_panel_title else TITLES[i - 1])), LinearLayout.LayoutParams(0, -2, 1f))
        header.addView(button(R.string.quick_close, ControllerClickListener(this, 1)))
        list.addView(header)
        when (i) {
            0 -> mainPage(list)
            4 -> {
                list.addView(text(context.getString(R.string.lyrics_row_beat_style) + ": " + prefs.overlayBeatStyle))
                list.addView(button(R.string.lyrics_beat_capsule) { ControllerAction(this, 3).invoke() })
                list.addView(button(R.string.lyrics_beat_rect) { ControllerAction(this, 4).invoke() })
            }
            else -> colourPage(list, i)
        }
        addView(ScrollView(context).apply { addView(list) })
    }

    private fun mainPage(list: LinearLayout) {
        val p = prefs.prefs
        list.addView(switch(R.string.lyrics_row_controls, p.getBoolean("overlay_show_controls", false), 1))
        list.addView(switch(R.string.lyrics_row_cover, prefs.overlayShowCover, 2))
        list.addView(switch(R.string.quick_auto_hide, p.getBoolean("overlay_auto_hide", false), 3))
        list.addView(switch(R.string.quick_shadow, p.getBoolean("overlay_show_shadow", false), 6))
        list.addView(switch(R.string.lyrics_row_bold, prefs.overlayLyricBold, 7))
        val width = text(widthLabel(prefs.overlayWidthDp))
        list.addView(width)
        list.addView(SeekBar(context).apply {
            max = 800
            progress = prefs.overlayWidthDp
            setOnSeekBarChangeListener(LabelSeekBarListener(width, ControllerValueListener(this@OverlaySettingsView, 4)))
        })
        val size = text(context.getString(R.string.lyrics_row_text_size) + ": " + prefs.overlayTextSizeSp.toInt())
        list.addView(size)
        list.addView(SeekBar(context).apply {
            max = 48
            progress = prefs.overlayTextSizeSp.toInt()
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(s: SeekBar, v: Int, fromUser: Boolean) {
                    if (!fromUser || v < 10) return
                    size.text = context.getString(R.string.lyrics_row_text_size) + ": " + v
                    ControllerValueListener(this@OverlaySettingsView, 5).invoke(v)
                }
                override fun onStartTrackingTouch(s: SeekBar) {}
                override fun onStopTrackingTouch(s: SeekBar) {}
            })
        })
        for (page in 1..4) list.addView(text(context.getString(TITLES[page - 1]) + "  ›").apply {
            setPadding(0, dp(10), 0, dp(10))
            setOnClickListener(SelectionClickListener(this@OverlaySettingsView, page))
        })
    }

    private fun widthLabel(v: Int) = context.getString(R.string.lyrics_row_width) + ": " + if (v <= 0) "自适应" else "$v dp"

    /** Pages 1 (background), 2 (lyrics) and 3 (accent): picker, presets, apply and reset. */
    private fun colourPage(list: LinearLayout, i: Int) {
        if (i != 3) list.addView(Switch(context).apply {
            text = context.getString(R.string.lyrics_theme_night)
            setTextColor(Color.WHITE)
            isChecked = alt
            setOnCheckedChangeListener { _, on -> alt = on; showPage(i) }
        })
        val current = when (i) {
            1 -> if (alt) prefs.overlayBgColorNight else prefs.overlayBgColor
            2 -> if (alt) prefs.overlayTextColorNight else prefs.overlayTextColor
            else -> prefs.overlayBeatColor
        }
        val state = ColorPickerState()
        var picked = current
        val side = dp(200)
        state.gradientView = View(context).also { list.addView(it, LinearLayout.LayoutParams(side, side)) }
        state.gradientView.setOnTouchListener(ColorPickerTouchListener(state, side, 0))
        val hue = View(context).apply {
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f, 1f, 1f)) })
            setOnTouchListener(ColorPickerTouchListener(state, side, 1))
        }
        list.addView(hue, LinearLayout.LayoutParams(side, dp(24)).apply { topMargin = dp(6) })
        state.colorPreview = View(context).apply { background = GradientDrawable().apply { setColor(current); cornerRadius = dp(4).toFloat() } }
        list.addView(state.colorPreview, LinearLayout.LayoutParams(side, dp(24)).apply { topMargin = dp(6) })
        state.onColorChanged = { c: Any? ->
            picked = c as Int
            (state.colorPreview.background as? GradientDrawable)?.setColor(picked)
            Unit
        }
        state.setColor(current)
        val presets = LinearLayout(context)
        for (c in PRESETS) presets.addView(View(context).apply {
            background = GradientDrawable().apply { setColor(c); cornerRadius = dp(12).toFloat() }
            setOnClickListener { pick(state, c, i).invoke() }
        }, LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(6); topMargin = dp(6) })
        list.addView(presets)
        list.addView(button(R.string.done) { pick(state, picked, i).invoke() })
        // Reset: no background (transparent), white lyrics, the default beat colour.
        list.addView(button(R.string.quick_reset) { pick(state, DEFAULTS[i - 1], i).invoke() })
    }

    /** The action that saves colour [c] on page [i] and returns to page 0. */
    private fun pick(state: ColorPickerState, c: Int, i: Int): () -> Any? = when (i) {
        1 -> { -> SetAndNotifyAction(state, c, alt, this, 0).invoke() }
        2 -> { -> SetAndNotifyAction(state, c, alt, this, 1).invoke() }
        else -> { -> state.setColor(c); ControllerValueListener(this, 0).invoke(c); showPage(0) }
    }

    private fun text(s: String) = TextView(context).apply { text = s; setTextColor(Color.WHITE); textSize = 14f }

    private fun button(res: Int, click: View.OnClickListener) = Button(context).apply {
        text = context.getString(res)
        setOnTouchListener(ViewAlphaTouchListener())
        setOnClickListener(click)
    }

    private fun switch(res: Int, on: Boolean, kind: Int) = Switch(context).apply {
        text = context.getString(res)
        setTextColor(Color.WHITE)
        isChecked = on
        val listener = ControllerValueListener(this@OverlaySettingsView, kind)
        setOnCheckedChangeListener { _, v -> listener.invoke(v) }
    }

    companion object {
        private val TITLES = intArrayOf(R.string.lyrics_row_bg_color, R.string.lyrics_row_text_color, R.string.lyrics_row_beat_color, R.string.lyrics_row_beat_style)
        private val DEFAULTS = intArrayOf(0, -1, -10432)
        private val PRESETS = intArrayOf(Color.WHITE, Color.BLACK, -10432, 0xFF4FC3F7.toInt(), 0xFF81C784.toInt(), 0xFFE57373.toInt(), 0)
    }
}
