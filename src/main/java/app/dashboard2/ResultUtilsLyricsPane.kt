/*
 * Compose helpers and plain utilities for a dashboard. LyricsPane keeps its tab mode and selection
 * in remembered state, registers a directory-tree picker on the hosting activity's result
 * registry, hands the launcher to ModeTabContent, and unregisters it when the launcher leaves
 * composition. BackHandlerEffect builds one BackProgressCallback and keeps its handler, scope and
 * enabled flag current. It attaches the callback to the dispatcher for the current lifecycle
 * owner. The other functions find cursor columns with a descriptive error, pick a drawable by
 * resource id before the typed array's own value, and cache a WrappedDatabase in a ContentHolder.
 */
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
        // The settings database is looked up once per composition and is given the application
        // context, not the activity.
        val settings = remember { OverlaySettings.getDatabase(context.applicationContext) }

        // Keyed on the activity, so a new activity instance gets a fresh registration. When the
        // context is not a ComponentActivity the launcher is null. LyricsDirectoryLoader receives
        // the picked tree Uri, or null if the picker is cancelled.
        val launcher = remember(activity) {
            activity?.activityResultRegistry?.register(
                "lyrics_pane_local_dir",
                ActivityResultContracts.OpenDocumentTree(),
                LyricsDirectoryLoader(settings, context)
            )
        }
        // This registration has no lifecycle owner, so it stays until unregistered. Keying on the
        // launcher unregisters an old launcher before a replacement is used.
        DisposableEffect(launcher) {
            onDispose { launcher?.unregister() }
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
            // Tabs appear in enum declaration order, and the row scrolls sideways when they
            // overflow.
            LyricsMode.entries.forEach { mode ->
                val isSelected = mode == selected

                // The selected tab gets the accent fill and no border. Every other tab gets the
                // card colour with a 1dp border.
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
        // True in previews, and passed on so observeVisibility can act differently there.
        val isInspecting = LocalInspectionMode.current

        // One lifecycle observer per item, re-registered when its lifecycle changes
        items.forEach { item ->
            DisposableEffect(item.lifecycle) {
                // The result of observeVisibility is the effect's dispose result. Effects in this
                // loop have no key, so they are matched by position, and inserting an item
                // restarts the effects of every item after it.
                observeVisibility(item, visibleItems, isInspecting)
            }
        }
    }

    @Composable
    fun BackHandlerEffect(enabled: Boolean, onBack: suspend (Flow<BackEventCompat>) -> Unit) {
        // The callback always calls the newest lambda without being rebuilt on every
        // recomposition.
        val currentOnBack by rememberUpdatedState(onBack)
        val onBackScope = rememberCoroutineScope()

        // Built only once, so the enabled value from the first composition applies until the
        // LaunchedEffect below updates it.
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

        // Runs after composition whenever enabled changes. For example, going from true to false
        // turns the callback off on that run.
        LaunchedEffect(enabled) {
            callback.isEnabled = enabled
        }

        // Throws IllegalStateException with this message when nothing provides a dispatcher owner.
        val dispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
            "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
        }.onBackPressedDispatcher
        val lifecycleOwner = LocalLifecycleOwner.current

        // Adding the callback with a lifecycle owner makes it active only while that lifecycle is
        // at least started. A new owner or dispatcher removes the callback and adds it again.
        DisposableEffect(lifecycleOwner, dispatcher) {
            dispatcher.addCallback(lifecycleOwner, callback)
            onDispose { callback.remove() }
        }
    }
    /** Throws if missing with detailed message including available columns. */
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
        // Any non-negative index counts as found.
        val idx = getColumnIndexSafe(cursor, name)
        if (idx >= 0) return idx
        // A null array or any exception while reading the names becomes "unknown", so the
        // missing-column error is still thrown. For example, a missing "title" with columns _id
        // and artist gives "column 'title' does not exist. Available columns: _id, artist".
        val available = try {
            cursor.columnNames?.joinToString(", ") ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
        throw IllegalArgumentException("column '$name' does not exist. Available columns: $available")
    }

    /** Resolve drawable from attrs or resource, giving resource priority. */
    fun resolveDrawable(context: Context, arr: TypedArray, index: Int): Drawable? {
        if (arr.hasValue(index)) {
            val resId = arr.getResourceId(index, 0)
            // A resource id of 0 means the attribute holds no resource reference, as with an
            // inline colour value, so it falls through to getDrawable.
            if (resId != 0) {
                val drawable = loadDrawable(context, resId)
                if (drawable != null) return drawable
            }
        }
        // Also reached when loadDrawable returns null. The result may itself be null.
        return arr.getDrawable(index)
    }

    /** Return the wrapper for the database, creating or replacing it if the database changed. */
    fun getOrCreateWrapper(refHolder: ContentHolder, sqLiteDatabase: SQLiteDatabase): WrappedDatabase {
        var wrapper = refHolder.database
        // A wrapper is built only when none is cached or the cached one wraps a different
        // database. Repeated calls with the same database return the same wrapper.
        if (wrapper == null || wrapper.delegate != sqLiteDatabase) {
            wrapper = WrappedDatabase(sqLiteDatabase)
            refHolder.database = wrapper
        }
        return wrapper
    }
}
