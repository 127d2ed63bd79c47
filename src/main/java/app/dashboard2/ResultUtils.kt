/*
 * Holds a settings-row composable and a helper that runs a suspending block inside a Room database
 * transaction. The row shows a title, an optional help button and a scrollable set of option
 * items, and reports clicks by index. The transaction helper joins a transaction already running
 * in the caller's coroutine context. Otherwise it starts a new one on the database's transaction
 * executor and keeps all of the block's work on that one thread.
 */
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
        // The minimum height of 48dp keeps the row tall enough to tap even when the title and
        // options are short.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title has weight 1f, so it takes whatever width is left after the help button
            // and the options row are measured.
            TitleWithSubtitle(title, subtitle, enabled, Modifier.weight(1f))
            if (onHelp != null) {
                HelpButton(onHelp)
            }
            // With horizontalScroll, a long list of options scrolls sideways instead of squeezing
            // the title.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                options.forEachIndexed { index, option ->
                    val selected = index == selectedIndex
                    // The click lambda is remembered per index and rebuilt only when enabled or
                    // onSelect changes. When the row is disabled, clicks are ignored but the items
                    // are still drawn.
                    val onItemClick = remember(enabled, onSelect, index) {
                        { if (enabled) onSelect(index) }
                    }
                    showSwitchItem(option, selected, onItemClick)
                }
            }
        }
    }

/**
 * These suppressions allow access to Room's internal TransactionElement, which tells the helper
 * whether a transaction is already open.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
suspend fun <R> runInTransaction(db: RoomDatabase, block: suspend () -> R): R {
    // The block is marked successful only if it returns without throwing. endTransaction runs in
    // finally, so a throwing block ends the transaction without that mark.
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
    // A TransactionElement in the context means this call is nested in an open transaction.
    // Switching to its dispatcher runs the block on that transaction's thread, so the block joins
    // the outer transaction.
    if (transactionContext != null) {
        return withContext(transactionContext, transactionBlock)
    }

    // No transaction running yet: run the block on a thread of the transaction executor.
    val callerContext = coroutineContext
    return suspendCancellableCoroutine { continuation ->
        try {
            db.transactionExecutor.execute {
                try {
                    // The caller's dispatcher is removed, so runBlocking's own event loop on this
                    // executor thread becomes the interceptor. All suspensions of the block then
                    // resume on this same thread.
                    val result = runBlocking(callerContext.minusKey(ContinuationInterceptor)) {
                        // Wrapping that loop in a TransactionElement lets nested runInTransaction
                        // calls inside the block find it and reuse the thread.
                        val dispatcher = coroutineContext[ContinuationInterceptor]!!
                        withContext(TransactionElement(dispatcher), transactionBlock)
                    }
                    continuation.resume(result)
                } catch (ex: Throwable) {
                    // Any failure, including one thrown by block, cancels the waiting caller with
                    // that exception as the cause.
                    continuation.cancel(ex)
                }
            }
        } catch (ex: RejectedExecutionException) {
            // If the executor refuses the task, the caller gets an IllegalStateException that
            // wraps the rejection.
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
