package app.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.hardware.display.DisplayManager
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import app.cover.FontCatalog
import app.cover.WindowStyle
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import app.lyrics3.LyricSourceType
import com.fenvevia.norririx.R
import com.fenvevia.vshow.ui.LayoutEditorActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** The pane under the name the Compose host and the Java handlers use. */
typealias LyricsPane = SettingsScreen

/**
 * The lyrics settings pane: a vertical list of rows shown inside the app's lyrics screen.
 * [tab] 0 shows the general rows, 1 the floating window's style rows and 2 the second display's.
 * While attached it shows the current lyric status line from MusicStateHolder.
 */
class SettingsScreen(host: Context) :
    LinearLayout(ContextThemeWrapper(host, com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar)) {

    /** The pane's (themed) context, as a field for the Java handlers. */
    @JvmField
    val context: Context = getContext()

    @JvmField
    val settings: OverlaySettings = OverlaySettings.getInstance(host)

    /** Invoked by OverlayActions 0. */
    @JvmField
    var callback: ((Any?) -> Any?)? = null

    /** The row that BooleanToggleCallback enables or dims. */
    @JvmField
    var parentView: View? = null

    /** The apps the open app picker lists, in list order. */
    @JvmField
    var items: List<AppEntry> = emptyList()

    @JvmField
    var tab: Int = 0

    /** Opens the folder picker for local lyric files (set by the host). */
    @JvmField
    var localDirLauncher: (() -> Any?)? = null

    @JvmField
    var lyricStatusView: TextView? = null

    private var scope: CoroutineScope? = null

    init {
        orientation = VERTICAL
        setPadding(dp(16), dp(8), dp(16), dp(16))
        rebuild()
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /** Builds the rows of the current tab again from the stored settings. */
    fun rebuild() {
        removeAllViews()
        when (tab) {
            0 -> buildGeneral()
            else -> buildStyle(tab == 2)
        }
    }

    private fun buildGeneral() {
        lyricStatusView = TextView(context).apply {
            text = MusicStateHolder.lyricLine.value.takeIf { it.isNotBlank() } ?: context.getString(R.string.lyric_status_idle)
            setPadding(0, dp(8), 0, dp(8))
        }
        addView(lyricStatusView)

        val overlaySwitch = Ref.ObjectRef<Any>()
        overlaySwitch.element = switchRow(R.string.lyrics_row_overlay, settings.isMasterOverlayEnabled, OverlayPermissionCallback(this, overlaySwitch, 0))
        val secondarySwitch = Ref.ObjectRef<Any>()
        secondarySwitch.element = switchRow(R.string.lyrics_row_secondary, settings.isSecondaryOverlayEnabled, OverlayPermissionCallback(this, secondarySwitch, 1))
        switchRow(R.string.lyrics_row_secondary_activity, settings.isSecondaryUseActivityMode, SettingsHandler2(this, 7))

        val displays = ArrayList<Any?>()
        val displayNames = ArrayList<String>()
        (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays.forEach {
            displays.add(it.displayId)
            displayNames.add("${it.displayId} ${it.name}")
        }
        choiceRow(R.string.lyrics_row_secondary_display, displayNames, displays.indexOf(settings.secondaryDisplayId), DisplayOptionHandler(this, displays, 1))

        val sources = ArrayList<Any?>()
        sources.add("auto")
        LyricSourceType.entries.forEach { sources.add(it.key) }
        choiceRow(R.string.lyrics_row_source, sources.map { it.toString() }, sources.indexOf(settings.getLyricSource()), DisplayOptionHandler(this, sources, 0))
        switchRow(R.string.lyrics_row_fallback, settings.prefs.getBoolean("lyric_fallback_to_player_source", false), SettingsHandler2(this, 0))
        actionRow(R.string.lyrics_row_local_dir) { localDirLauncher?.invoke() }
        actionRow(R.string.manual_search) { OverlayActions(this, 2).invoke() }
        actionRow(R.string.lyrics_row_rematch) {}.setOnClickListener(MediaClickListener(0))

        val themes = listOf(context.getString(R.string.window_auto), context.getString(R.string.lyrics_theme_day), context.getString(R.string.lyrics_theme_night))
        choiceRow(R.string.lyrics_row_theme, themes, settings.getThemeMode()) { SettingsHandler2(this, 6).invoke(it) }

        val whitelistRow = Ref.ObjectRef<LinearLayout>()
        val whitelistAddRow = Ref.ObjectRef<LinearLayout>()
        val blacklistRow = Ref.ObjectRef<LinearLayout>()
        val blacklistAddRow = Ref.ObjectRef<LinearLayout>()
        val onlyLauncher = settings.prefs.getBoolean("overlay_only_on_launcher", false)
        switchRow(R.string.lyrics_row_only_launcher, onlyLauncher) { checked ->
            // Checked dims and disables the four list rows.
            checked as Boolean
            settings.prefs.edit().putBoolean("overlay_only_on_launcher", checked).apply()
            requestOverlayRefresh()
            for (row in listOf(whitelistRow.element, whitelistAddRow.element, blacklistRow.element, blacklistAddRow.element)) {
                row?.isEnabled = !checked
                row?.alpha = if (checked) 0.45f else 1.0f
            }
        }
        whitelistRow.element = actionRow(R.string.overlay_whitelist_pick) { OverlayActions(this, 1).invoke() }
        whitelistAddRow.element = actionRow(R.string.lyrics_row_whitelist_add) { OverlayActions(this, 3).invoke() }
        blacklistRow.element = actionRow(R.string.overlay_blacklist_pick) { OverlayActions(this, 4).invoke() }
        blacklistAddRow.element = actionRow(R.string.lyrics_row_blacklist_add) { OverlayActions(this, 5).invoke() }
        for (row in listOf(whitelistRow.element, whitelistAddRow.element, blacklistRow.element, blacklistAddRow.element)) {
            row.isEnabled = !onlyLauncher
            row.alpha = if (onlyLauncher) 0.45f else 1.0f
        }
    }

    private fun buildStyle(secondary: Boolean) {
        val p = settings.prefs
        val prefix = if (secondary) "secondary_" else "overlay_"
        val styles = WindowStyle.values().toList()
        val current = if (secondary) settings.getSecondaryStyle() else settings.getOverlayStyle()
        // ListSectionHandler 0 stores the picked style (SIDEBAR outside the list) and builds the tab again.
        choiceRow(R.string.lyrics_row_style, styles.map { context.getString(it.labelRes) }, styles.indexOf(current), ListSectionHandler(styles, secondary, this, 0))
        // The custom style places its blocks as the layout editor saved them (floating window only).
        if (!secondary && current == WindowStyle.CUSTOM) {
            actionRow(R.string.lyrics_row_edit_layout) { context.startActivity(Intent(context, LayoutEditorActivity::class.java)) }
        }

        val fonts = ArrayList<Any?>(FontCatalog.builtinFonts)
        val font = if (secondary) settings.secondaryLyricFont else settings.lyricFont
        choiceRow(R.string.lyrics_row_font, FontCatalog.builtinFonts.map { it.label },
            FontCatalog.builtinFonts.indexOfFirst { it.key == font }, SettingsToggleHandler(secondary, this, fonts, 0))

        val textSize = p.getFloat(prefix + "text_size_sp", if (secondary) 24f else 20f)
        sliderRow(R.string.lyrics_row_text_size, 10f, 60f, textSize, null, PrefToggleHandler(secondary, this, 13))
        sliderRow(R.string.lyrics_row_width, 0f, 1600f, p.getInt(prefix + "width_dp", 0).toFloat(), SettingsHandler2(this, 1), PrefToggleHandler(secondary, this, 17))
        sliderRow(R.string.lyrics_row_height, 0f, 800f, p.getInt(prefix + "height_dp", 0).toFloat(), SettingsHandler2(this, 2), PrefToggleHandler(secondary, this, 18))
        val offsetKey = if (secondary) "secondary_sync_offset_ms" else "sync_offset_ms"
        sliderRow(R.string.lyrics_row_sync_offset, -5000f, 5000f, p.getInt(offsetKey, 0).toFloat(), null, PrefToggleHandler(secondary, this, 16))
        val alphaDefault = if (secondary) 128 else 153
        sliderRow(R.string.lyrics_row_bg_alpha, 0f, 255f, p.getInt(prefix + "bg_alpha", alphaDefault).toFloat(), null, PrefToggleHandler(secondary, this, 14))

        val translationKey = if (secondary) "secondary_show_translation" else "show_translation"
        switchRow(R.string.lyrics_row_translation, p.getBoolean(translationKey, false), PrefToggleHandler(secondary, this, 15))
        switchRow(R.string.lyrics_row_title, p.getBoolean(prefix + "show_title", true), PrefToggleHandler(secondary, this, 3))
        switchRow(R.string.lyrics_row_source_badge, p.getBoolean(prefix + "show_source_badge", true), PrefToggleHandler(secondary, this, 20))
        switchRow(R.string.lyrics_row_controls, p.getBoolean(prefix + "show_controls", false), PrefToggleHandler(secondary, this, 8))
        switchRow(R.string.lyrics_row_progress, p.getBoolean(prefix + "show_progress", false), PrefToggleHandler(secondary, this, 9))
        // While a track plays the floating window stays only with the live preview on (StateCollector).
        if (!secondary) switchRow(R.string.lyrics_row_preview_live, settings.isPreviewLive) { settings.setPreviewLive(it as Boolean); requestOverlayRefresh() }
        val lines = intArrayOf(1, 2, 3, 4, 5)
        val lineNames = lines.map { it.toString() }
        val linesDay = if (secondary) settings.secondaryLyricLines else settings.lyricLines
        val linesNight = if (secondary) settings.secondaryLyricLinesNight else settings.lyricLinesNight
        choiceRow(R.string.lyrics_row_lines, lineNames, lines.indexOf(linesDay), IndexedValueCallback(secondary, false, this, lines, 0))
        choiceRow(R.string.lyrics_row_lines_night, lineNames, lines.indexOf(linesNight), IndexedValueCallback(secondary, true, this, lines, 0))
        val showCover = if (secondary) settings.secondaryShowCover else settings.overlayShowCover
        switchRow(R.string.lyrics_row_cover, showCover, BooleanToggleCallback(secondary, this, true, 0))
        val sides = listOf(context.getString(R.string.lyrics_side_left), context.getString(R.string.lyrics_side_right))
        choiceRow(R.string.lyrics_row_cover_side, sides, if (p.getString(prefix + "cover_side", null) == "RIGHT") 1 else 0,
            PrefToggleHandler(secondary, this, 21))
        // The cover size row is the one the cover switch enables or dims.
        parentView = sliderRow(R.string.lyrics_row_cover_size, 0f, 400f, p.getInt(prefix + "cover_size_dp", 0).toFloat(), SettingsHandler2(this, 3), PrefToggleHandler(secondary, this, 22))
        parentView?.isEnabled = showCover
        parentView?.alpha = if (showCover) 1.0f else 0.42f
        switchRow(R.string.lyrics_row_follow_cover, p.getBoolean(prefix + "bg_follow_cover", false),
            SettingsToggleHandler(secondary, this, ArrayList<Any?>(), 1))
        switchRow(R.string.lyrics_row_outline, p.getBoolean(prefix + "lyric_outline", false), PrefToggleHandler(secondary, this, 19))
        switchRow(R.string.lyrics_row_glass, p.getBoolean(prefix + "glass_effect", true), PrefToggleHandler(secondary, this, 10))
        switchRow(R.string.lyrics_row_beat, p.getBoolean(prefix + "lyric_beat", false), PrefToggleHandler(secondary, this, 4))
        val beatStyle = p.getString(prefix + "beat_style", "capsule")
        choiceRow(R.string.lyrics_row_beat_style, listOf(context.getString(R.string.lyrics_beat_capsule), context.getString(R.string.lyrics_beat_rect)),
            if (beatStyle == "capsule") 0 else 1, PrefToggleHandler(secondary, this, 5))
        switchRow(R.string.lyrics_row_beat_rainbow, p.getBoolean(prefix + "beat_rainbow", false), PrefToggleHandler(secondary, this, 6))
        colorRow(R.string.lyrics_row_text_color, p.getInt(prefix + "text_color", -1), PrefToggleHandler(secondary, this, 23))
        colorRow(R.string.lyrics_row_text_color_night, p.getInt(prefix + "text_color_night", -1), PrefToggleHandler(secondary, this, 25))
        colorRow(R.string.lyrics_row_text_color_dim, p.getInt(prefix + "text_color_dim", 1509949439), PrefToggleHandler(secondary, this, 24))
        colorRow(R.string.lyrics_row_text_color_dim_night, p.getInt(prefix + "text_color_dim_night", 1509949439), PrefToggleHandler(secondary, this, 26))
        colorRow(R.string.lyrics_row_title_color, p.getInt(prefix + "title_color", 0), PrefToggleHandler(secondary, this, 0))
        colorRow(R.string.lyrics_row_title_color_night, p.getInt(prefix + "title_color_night", 0), PrefToggleHandler(secondary, this, 1))
        colorRow(R.string.lyrics_row_bg_color, p.getInt(prefix + "bg_color", 0), PrefToggleHandler(secondary, this, 11))
        colorRow(R.string.lyrics_row_bg_color_night, p.getInt(prefix + "bg_color_night", 0), PrefToggleHandler(secondary, this, 12))
        colorRow(R.string.lyrics_row_beat_color, p.getInt(prefix + "beat_color", -10432), PrefToggleHandler(secondary, this, 7))
        actionRow(R.string.lyrics_row_reset_style) {}.setOnClickListener(PresetClickListener(secondary, this, 0))
        if (secondary) positionPad()
    }

    /**
     * The second display window's place: a drag on this pad goes to [PositionDragHandler] (kind 0),
     * which moves the window through MusicStateHolder; the window saves secondary_x_dp/y_dp.
     */
    private fun positionPad() {
        addView(label(R.string.lyrics_row_position))
        val x = Ref.FloatRef().apply { element = settings.prefs.getInt("secondary_x_dp", 0).toFloat() }
        val y = Ref.FloatRef().apply { element = settings.prefs.getInt("secondary_y_dp", 0).toFloat() }
        val drag = PositionDragHandler(x, y, 0)
        val last = FloatArray(2)
        val pad = View(context).apply { setBackgroundColor(0x33888888) }
        pad.setOnTouchListener { _, e ->
            if (e.actionMasked == android.view.MotionEvent.ACTION_MOVE) drag(e.x - last[0], e.y - last[1])
            last[0] = e.x
            last[1] = e.y
            true
        }
        addView(pad, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)))
    }

    /**
     * A label over a slider from [from] to [to] in steps of 1; a move by the user goes to
     * [onChange]. [format] (a Float to text) labels the value when given.
     */
    private fun sliderRow(textRes: Int, from: Float, to: Float, value: Float, format: ((Any?) -> Any?)?, onChange: (Any?) -> Any?): LinearLayout {
        val box = LinearLayout(context).apply { orientation = VERTICAL }
        val top = LinearLayout(context).apply { orientation = HORIZONTAL; setPadding(0, dp(12), 0, 0) }
        top.addView(label(textRes), LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val valueText = TextView(context)
        top.addView(valueText)
        box.addView(top)
        val slider = Slider(context)
        slider.valueFrom = from
        slider.valueTo = to
        slider.stepSize = 1f
        slider.value = Math.round(value.coerceIn(from, to)).toFloat()
        // Without a formatter the value shows as a whole number.
        val formatter: (Any?) -> Any? = format ?: { (it as Float).toInt().toString() }
        valueText.text = formatter(slider.value) as CharSequence
        val handler = SliderChangeHandler(onChange, valueText, formatter, 0)
        slider.addOnChangeListener { s, v, fromUser -> if (fromUser) handler.update(s, v) }
        box.addView(slider, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(box, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return box
    }

    private fun label(textRes: Int): TextView = TextView(context).apply {
        setText(textRes)
        textSize = 16f
    }

    private fun row(): LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(52)
    }

    /** A label and a switch; a change of the switch goes to [onChange]. Returns the switch. */
    private fun switchRow(textRes: Int, checked: Boolean, onChange: (Any?) -> Any?): MaterialSwitch {
        val r = row()
        r.addView(label(textRes), LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val sw = MaterialSwitch(context)
        sw.isChecked = checked
        sw.setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        r.addView(sw)
        addView(r, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return sw
    }

    /** A label and the chosen entry; a tap lists [entries] and hands the picked index to [onPick]. */
    private fun choiceRow(textRes: Int, entries: List<String>, selected: Int, onPick: (Any?) -> Any?): LinearLayout {
        val r = row()
        r.addView(label(textRes), LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val value = TextView(context).apply { text = entries.getOrNull(selected) ?: "" }
        r.addView(value)
        r.setOnClickListener {
            MaterialAlertDialogBuilder(context)
                .setTitle(textRes)
                .setSingleChoiceItems(entries.toTypedArray(), selected) { dialog, which ->
                    dialog.dismiss()
                    value.text = entries[which]
                    onPick(which)
                }
                .show()
        }
        addView(r, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return r
    }

    /** A label and a swatch of [color]; a tap opens the colour picker, which hands colours to [onColor]. */
    private fun colorRow(textRes: Int, color: Int, onColor: (Any?) -> Any?): LinearLayout {
        val r = row()
        r.addView(label(textRes), LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val swatch = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(dp(1), Color.GRAY)
            }
        }
        r.addView(swatch, LayoutParams(dp(28), dp(28)))
        val holder = Ref.IntRef()
        holder.element = color
        r.setOnClickListener(ColorPickerClickListener(this, holder, onColor, swatch, 0))
        addView(r, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return r
    }

    /** A label that runs [action] when tapped. */
    private fun actionRow(textRes: Int, action: () -> Unit): LinearLayout {
        val r = row()
        r.addView(label(textRes), LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        r.setOnClickListener(RunnableClickListener(action, 0))
        addView(r, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return r
    }

    /**
     * Lists the installed apps with [saved] checked; the positive button hands the checked
     * packages to [handler] and shows [savedRes].
     */
    fun showAppPicker(titleRes: Int, saved: Set<String>, savedRes: Int, handler: (Any?) -> Any?) {
        val box = LinearLayout(context).apply { orientation = VERTICAL }
        val progressBar = ProgressBar(context)
        val listView = ListView(context).apply { choiceMode = ListView.CHOICE_MODE_MULTIPLE }
        box.addView(progressBar)
        box.addView(listView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(400)))
        val listed = Ref.ObjectRef<List<AppEntry>>()
        listed.element = emptyList()
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(titleRes)
            .setView(box)
            .setPositiveButton(R.string.done) { _, _ ->
                val checked = LinkedHashSet<String>()
                val positions = listView.checkedItemPositions
                listed.element.forEachIndexed { i, app -> if (positions.get(i)) checked.add(app.packageName) }
                handler(checked)
                Toast.makeText(context, savedRes, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        val s = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main)
        s.launch {
            val pm = context.packageManager
            val apps = withContext(Dispatchers.IO) {
                val installed = try { pm.getInstalledApplications(0) } catch (_: Throwable) { emptyList() }
                installed.filter { it.packageName != context.packageName }
                    .map { AppEntry(it.packageName, runCatching { pm.getApplicationLabel(it).toString() }.getOrNull() ?: it.packageName) }
                    .sortedWith(compareBy<AppEntry, String>(String.CASE_INSENSITIVE_ORDER) { it.label }.thenBy { it.packageName })
            }
            AppListContinuation(dialog, progressBar, this@SettingsScreen, apps, listed, listView, saved)(this)
        }
    }

    /**
     * Asks for one package name and adds it to the blacklist ([blacklist] true) or the whitelist.
     */
    fun showPackageInputDialog(blacklist: Boolean) {
        val input = EditText(context).apply { setSingleLine(true); hint = "com.example.app" }
        MaterialAlertDialogBuilder(context)
            .setTitle(if (blacklist) R.string.lyrics_row_blacklist_add else R.string.lyrics_row_whitelist_add)
            .setView(input)
            .setPositiveButton(R.string.done) { _, _ ->
                val pkg = input.text.toString().trim()
                if (pkg.isNotEmpty()) {
                    if (blacklist) {
                        settings.setOverlayBlacklist(settings.getOverlayBlacklist() + pkg)
                        Toast.makeText(context, R.string.overlay_blacklist_saved, Toast.LENGTH_SHORT).show()
                    } else {
                        settings.setOverlayWhitelist(settings.getOverlayWhitelist() + pkg)
                        Toast.makeText(context, R.string.overlay_whitelist_saved, Toast.LENGTH_SHORT).show()
                    }
                    onChange()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Opens the system page where the user allows this app to draw over other apps. */
    fun openOverlayPermission() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val s = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope = s
        s.launch { ResetColorsContinuation(this@SettingsScreen)(this) }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }

    companion object {
        /** Tells the floating window and the second display to re-read the settings. */
        @JvmStatic
        fun requestOverlayRefresh() {
            MusicStateHolder.events.tryEmit(Unit)
        }

        @JvmStatic
        fun onChange() {
            MusicStateHolder.events.tryEmit(Unit)
        }

        /**
         * Paints [view] as the saturation/value panel of the hue in [hue]: white to the full hue
         * from left to right, darkening to black from top to bottom.
         */
        @JvmStatic
        fun applyGradientBackground(hue: Ref.FloatRef, view: View) {
            val pure = Color.HSVToColor(floatArrayOf(hue.element, 1f, 1f))
            val horizontal = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.WHITE, pure))
            val vertical = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.TRANSPARENT, Color.BLACK))
            view.background = LayerDrawable(arrayOf(horizontal, vertical))
        }

        /** Shows the colour of [hue], [sat] and [value] in [view] and hands it to [listener]. */
        @JvmStatic
        fun applyColorPreview(hue: Ref.FloatRef, sat: Ref.FloatRef, value: Ref.FloatRef, view: View, listener: ColorPresetListener) {
            val color = Color.HSVToColor(floatArrayOf(hue.element, sat.element, value.element))
            (view.background as? GradientDrawable)?.setColor(color)
            listener.invoke(color)
        }
    }
}
