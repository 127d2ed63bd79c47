package app.dashboard2

import android.media.AudioAttributes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.logging.AppLog
import app.theme.ContentHolder

object ResultUtils {
    // Title with an optional subtitle below it; both texts take the dimmed color when disabled.
    @Composable
    fun TitleWithSubtitle(
        title: String,
        subtitle: String?,
        enabled: Boolean,
        modifier: Modifier,
    ) {
        Column(
            modifier = modifier.padding(end = 12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = if (enabled) ContentHolder.titleColor() else ContentHolder.disabledColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // A null subtitle adds no second Text, so no 2dp gap appears under the title.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    color = if (enabled) ContentHolder.subtitleColor() else ContentHolder.disabledColor(),
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
        }
    }

    /**
     * Sets a hidden int field of [AudioAttributes] by reflection and logs
     * whether it was applied or failed.
     */
    fun setIntField(attrs: AudioAttributes, name: String, value: Int) {
        // Any failure, such as a missing field, a non-int field or a runtime block on hidden
        // members, is only logged, and attrs keeps its previous value.
        try {
            val f = AudioAttributes::class.java.getDeclaredField(name)
            // The field is not public, so access checks must be lifted first; without this, setInt
            // throws IllegalAccessException.
            f.isAccessible = true
            f.setInt(attrs, value)
            // The value is also logged in hex; for example, 256 logs as 0x100 and -1 as 0x-1.
            AppLog.info("ExteriorAudio", "reflected $name=$value (0x${value.toString(16)})")
        } catch (t: Throwable) {
            AppLog.error("ExteriorAudio", "reflect $name failed: ${t.message}", t)
        }
    }
}
