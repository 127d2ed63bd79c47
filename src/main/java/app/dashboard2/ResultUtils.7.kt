package app.dashboard2

import android.content.Context
import android.content.res.TypedArray
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.activity.BackEventCompat
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import app.back.BackProgressCallback
import app.cover.ModeTabContent
import app.db.ContentHolder
import app.db.WrappedDatabase
import app.drawables.loadDrawable
import app.lyrics.LyricsDirectoryLoader
import app.lyrics.LyricsMode
import app.lyrics.OverlaySettings
import app.theme.AccentColor
import app.theme.OnAccentColor
import app.theme.backgroundEnd
import app.theme.backgroundStart
import app.theme.borderColor
import app.theme.cardColor
import app.theme.textPrimary
import app.theme.textSecondary
import app.tracks.TrackItem
import app.tracks.observeVisibility
import kotlinx.coroutines.flow.Flow

/**
 * Helpers for the dashboard screens: composables for the lyrics pane,
 * mode tabs and power figures, cursor and database lookups, colour
 * checks and drawable resolution.
 */
object ResultUtils {

    @Composable
    fun LyricsPane() {
        val context = LocalContext.current
        var mode by remember { mutableStateOf(LyricsMode.General) }
        var selected by remember { mutableStateOf<app.lyrics.LyricItem?>(null) }

        // Directory picker, registered on the activity's result registry.
        val activity = context as? ComponentActivity
        val settings = remember { OverlaySettings.getDatabase(context.applicationContext) }

        // This is null when the context is not a ComponentActivity. It is registered again only if
        // the activity changes.
        val launcher = remember(activity) {
            activity?.activityResultRegistry?.register(
                "lyrics_pane_local_dir",
                ActivityResultContracts.OpenDocumentTree(),
                LyricsDirectoryLoader(settings, context)
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(backgroundStart(), backgroundEnd())))
        ) {
            ModeTabContent(
                mode = mode,
                selected = selected,
                launcher = launcher
            )
        }
    }

    @Composable
    fun ModeTabs(
        selected: LyricsMode,
        onSelect: (LyricsMode) -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tabs follow the enum's declaration order. The selected one takes the accent colours
            // and drops its border.
            LyricsMode.entries.forEach { mode ->
                val isSelected = mode == selected

                Surface(
                    onClick = { onSelect(mode) },
                    shape = RoundedCornerShape(10),
                    color = if (isSelected) AccentColor else cardColor(),
                    contentColor = if (isSelected) OnAccentColor else textPrimary(),
                    border = if (isSelected) null else BorderStroke(1.dp, borderColor())
                ) {
                    TitleText(mode.name)
                }
            }
        }
    }

    @Composable
    fun TrackList(
        visibleItems: SnapshotStateList<TrackItem>,
        items: List<TrackItem>,
    ) {
        val isInspecting = LocalInspectionMode.current

        // One lifecycle observer per item, re-registered when its lifecycle changes
        items.forEach { item ->
            DisposableEffect(item.lifecycle) {
                observeVisibility(item, visibleItems, isInspecting)
            }
        }
    }

    @Composable
    fun PowerStat(
        label: String,
        value: Double?,
        color: ComposeColor,
        modifier: Modifier,
        unit: String = "kW"
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                // Null shows a dash. Other values are rounded to a whole number, so 12.6 shows as
                // "13".
                Text(
                    text = if (value != null) "%.0f".format(value) else "—",
                    color = color,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
                Spacer(modifier = Modifier.width(2.dp))
                Text(
                    text = unit,
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = textSecondary(),
                    fontSize = 10.sp,
                )
            }

            Text(
                text = label,
                color = textSecondary(),
                fontSize = 10.sp,
            )
        }
    }

    @Composable
    fun BackHandlerEffect(enabled: Boolean, onBack: suspend (Flow<BackEventCompat>) -> Unit) {
        val currentOnBack by rememberUpdatedState(onBack)
        val onBackScope = rememberCoroutineScope()

        // The callback is created once and kept across recompositions, so its registration with
        // the dispatcher stays the same object.
        val callback = remember {
            BackProgressCallback(enabled).apply {
                scope = onBackScope
                this.onBack = currentOnBack
            }
        }

        // Keep the callback pointed at the latest handler and scope
        remember(currentOnBack, onBackScope) {
            callback.onBack = currentOnBack
            callback.scope = onBackScope
        }

        // The enabled flag is applied after composition. Until then the callback keeps its
        // previous state.
        LaunchedEffect(enabled) {
            callback.isEnabled = enabled
        }

        // This fails fast when no dispatcher owner is in the composition, rather than silently
        // ignoring back gestures.
        val dispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
            "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
        }.onBackPressedDispatcher
        val lifecycleOwner = LocalLifecycleOwner.current

        // Registering against the lifecycle owner means the dispatcher uses the callback only
        // while that owner is started. Disposing removes it, so a change of owner or dispatcher
        // never leaves two registrations.
        DisposableEffect(lifecycleOwner, dispatcher) {
            dispatcher.addCallback(lifecycleOwner, callback)
            onDispose { callback.remove() }
        }
    }

    fun isLargeFontScale(context: Context): Boolean {
        // The boundary is inclusive, so a scale of exactly 1.3 counts as large.
        return context.resources.configuration.fontScale >= 1.3f
    }

    fun isColorLight(color: Int): Boolean {
        // Only the exact value 0 returns early here. Any other colour is judged on RGB alone, and
        // its alpha is ignored.
        if (color == Color.TRANSPARENT) return false
        val r = Color.red(color); val g = Color.green(color); val b = Color.blue(color)
        // sRGB → linear
                fun lin(c: Int): Double {
            // Converts a 0–255 sRGB channel to linear light using the piecewise sRGB curve: a
            // linear segment below 0.04045 and a 2.4 power above it. For example, 128 gives about
            // 0.216.
            val s = c / 255.0; return if (s < 0.04045) s / 12.92 else Math.pow((s + 0.055) / 1.055, 2.4)
        }
        val lr = lin(r); val lg = lin(g); val lb = lin(b)
        // relative luminance (Y of CIE XYZ)
        val y = (lr * 0.2126 + lg * 0.7152 + lb * 0.0722) * 100
        // The colour counts as light only when its relative luminance is above half. Mid grey
        // (128,128,128) gives about 0.216 and is dark; white gives 1.0 and is light.
        return (y / 100.0) > 0.5
    }

    const val DEFAULT_INDEX = 0

    /** Scales the alpha of [color] by [alpha] and composites it over [bg]. */
    fun blendAlpha(alpha: Float, bg: Int, color: Int): Int {
        // The existing alpha is scaled, not replaced. Alpha 200 with a factor of 0.5 becomes 100.
        // A factor outside 0..1 can push the result outside 0..255, and ColorUtils rejects that.
        return ColorUtils.compositeColors(
            ColorUtils.setAlphaComponent(
                color,
                Math.round(Color.alpha(color) * alpha)
            ),
            bg
        )
    }

    /** Throws if missing with detailed message including available columns. */
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
        val idx = getColumnIndexSafe(cursor, name)
        if (idx >= 0) return idx
        // Listing columns is best effort. If it fails, the missing-column error is still thrown,
        // with "unknown" as the list.
        val available = try {
            cursor.columnNames?.joinToString(", ") ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
        throw IllegalArgumentException("column '$name' does not exist. Available columns: $available")
    }

    /** Resolve drawable from attrs or resource, giving resource priority. */
    fun resolveDrawable(context: Context, arr: TypedArray, index: Int): Drawable? {
        // A resource id wins when present and loadable. Plain values, or a resource that fails to
        // load, fall back to the attribute's own drawable, which is null when the index has no
        // value.
        if (arr.hasValue(index)) {
            val resId = arr.getResourceId(index, 0)
            if (resId != 0) {
                val drawable = loadDrawable(context, resId)
                if (drawable != null) return drawable
            }
        }
        return arr.getDrawable(index)
    }

    /** Return the wrapper for the database, creating or replacing it if the database changed. */
    fun getOrCreateWrapper(refHolder: ContentHolder, sqLiteDatabase: SQLiteDatabase): WrappedDatabase {
        var wrapper = refHolder.database
        // A different database object gets a fresh wrapper stored in the holder. The same database
        // reuses the existing one.
        if (wrapper == null || wrapper.delegate != sqLiteDatabase) {
            wrapper = WrappedDatabase(sqLiteDatabase)
            refHolder.database = wrapper
        }
        return wrapper
    }
}
