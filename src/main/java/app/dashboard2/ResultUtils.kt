package app.dashboard2

import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import androidx.savedstate.SavedStateRegistryOwner
import app.theme.AppColors
import app.settings2.MessageLevel
import com.fenvevia.norririx.R
import java.util.Collections
import java.util.concurrent.RejectedExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object ResultUtils {

const val DEFAULT_INT = 0
const val DefaultDirtyMask = 0b00
const val DEFAULT_INCOMING_MEASURE_SPEC = 0

    /**
     * Clears indices from fromIndex up to, but not including, toIndex. An empty or reversed range
     * changes nothing, and an index outside the array throws.
     */
    fun resetRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
        for (index in fromIndex until toIndex) {
            array[index] = null
        }
    }

    // Row with a title, a main action button and an optional secondary button before it.
    @Composable
    fun ActionSettingRow(
        title: String,
        subtitle: String?,
        buttonLabel: String,
        onClick: () -> Unit,
        style: MessageLevel = MessageLevel.Secondary,
        enabled: Boolean = true,
        secondaryLabel: String? = null,
        onSecondaryClick: (() -> Unit)? = null,
        secondaryEnabled: Boolean = enabled,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1f))
            // The secondary button appears only when both its label and its callback are given.
            // secondaryEnabled follows enabled unless set.
            if (secondaryLabel != null && onSecondaryClick != null) {
                ActionButton(secondaryLabel, onSecondaryClick, MessageLevel.Secondary, secondaryEnabled)
                Spacer(Modifier.width(8.dp))
            }
            ActionButton(buttonLabel, onClick, style, enabled)
        }
    }

fun setViewTreeSavedStateRegistryOwner(view: View, owner: SavedStateRegistryOwner?) {
        // Stores the owner as a view tag, and passing null clears it.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }

    // Row with a title, an optional help button and a horizontally scrollable list of options.
    @Composable
    fun OptionSettingRow(
        title: String,
        subtitle: String?,
        options: List<String>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit,
        enabled: Boolean = true,
        onHelp: (() -> Unit)? = null,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TitleWithSubtitle(title, null, enabled, Modifier.weight(1f))
            if (onHelp != null) {
                HelpButton(onHelp)
            }
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // A selectedIndex outside the list leaves no option shown as selected.
                options.forEachIndexed { index, option ->
                    val selected = index == selectedIndex
                    // Keyed on enabled, onSelect and index, so the handler is rebuilt when any of
                    // them changes. While disabled, taps do nothing, but the options still render.
                    val onItemClick = remember(enabled, onSelect, index) {
                        { if (enabled) onSelect(index) }
                    }
                    showSwitchItem(option, selected, onItemClick)
                }
            }
        }
    }

fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)

    // Card with a switch; tapping the title shows or hides the extra content.
    @Composable
    fun ExpandableSwitchCard(
        title: String,
        subtitle: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        content: @Composable () -> Unit,
    ) {
        // Starts collapsed. The flag is held only by remember, so it resets when the card leaves
        // composition.
        var expanded by remember { mutableStateOf(false) }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors.surfaceColor()),
            border = BorderStroke(1.dp, AppColors.outlineColor())
        ) {
            Column(Modifier.padding(12.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only the title area toggles expansion. The switch reports checked changes
                    // separately.
                    TitleWithSubtitle(
                        title,
                        subtitle,
                        true,
                        Modifier
                            .weight(1f)
                            .clickable { expanded = !expanded }
                    )
                    Switch(checked = checked, onCheckedChange = onCheckedChange)
                }
                if (expanded) {
                    content()
                }
            }
        }
    }

    fun withShadow(modifier: Modifier, elevation: Dp, shape: Shape): Modifier {
        // The shadow clips content to the shape only for positive elevations. For example, 4.dp
        // clips, while 0.dp leaves the content unclipped.
        val clip = elevation > 0.dp
        return modifier.shadow(elevation, shape, clip, DefaultShadowColor, DefaultShadowColor)
    }

    @Composable
    fun SectionDivider() {
        HorizontalDivider(
            thickness = 1.dp,
            color = AppColors.outlineColor().copy(alpha = 0.6f)
        )
    }

/**
 * The Nothing return type lets callers use this in expression position, for example after ?:.
 */
fun throwIllegalArgument(message: String): Nothing {
    return throw IllegalArgumentException(message)
}

    // Small round "?" button.
    @Composable
    fun HelpButton(onClick: () -> Unit) {
        // Remembered so that the same source survives recomposition. With a null indication, a tap
        // shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .size(18.dp)
                .border(1.5.dp, AppColors.mutedColor(), CircleShape)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "?",
                color = AppColors.mutedColor(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun throwOnFailure(value: Any?) {
        // The value is expected in Result's unboxed form. Only a Result.Failure throws its
        // exception, and any other value is a success and passes through.
        if (value is Result.Failure) {
            throw value.exception
        }
    }

@Composable
fun BodyText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        color = AppColors.mutedColor(),
        fontSize = 12.sp,
        lineHeight = 16.sp
    )
}

/**
 * A transaction already open in this coroutine is reused by switching to its dispatcher, so the
 * block runs on the thread that holds it and beginTransaction nests inside it.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
suspend fun <R> runInTransaction(db: RoomDatabase, block: suspend () -> R): R {
    // The commit is marked only after the block returns normally. endTransaction always runs, so
    // an exception from the block ends the transaction without committing.
    val transactionBlock: suspend CoroutineScope.() -> R = {
        db.beginTransaction()
        try {
            val result = block()
            db.setTransactionSuccessful()
            result
        } finally {
            db.endTransaction()
        }
    }
    val transactionContext =
        coroutineContext[TransactionElement]?.transactionDispatcher
    if (transactionContext != null) {
        return withContext(transactionContext, transactionBlock)
    }

    // No transaction running yet: run the block on a thread of the transaction executor.
    val callerContext = coroutineContext
    return suspendCancellableCoroutine { continuation ->
        try {
            db.transactionExecutor.execute {
                try {
                    // The caller's dispatcher is removed so that runBlocking runs on the executor
                    // thread itself. The caller's other context elements are kept.
                    val result = runBlocking(callerContext.minusKey(ContinuationInterceptor)) {
                        transactionBlock()
                    }
                    continuation.resume(result)
                } catch (ex: Throwable) {
                    // Any failure from the block or from ending the transaction reaches the
                    // suspended caller through this cancellation.
                    continuation.cancel(ex)
                }
            }
        } catch (ex: RejectedExecutionException) {
            // If the executor refuses the task, the caller gets an IllegalStateException wrapping
            // the rejection, and the block never runs.
            continuation.resumeWithException(
                IllegalStateException(
                    "Unable to acquire a thread to perform the database transaction.",
                    ex
                )
            )
        }
    }
}
}
