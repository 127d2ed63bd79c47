/*
 * Renders the content of one selectable item in one of three layouts chosen by mode. The selected
 * flag controls font weight, color and icon. Mode 0 draws a plain label, mode 1 an option card
 * with an icon over a fixed two-line label, and any other mode a sound-effect card built from a
 * SoundEffectItem. invoke emits the UI and always returns Unit.
 */
package app.blindspot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.amp.SoundEffectItem
import app.ui.theme.AppColors

/** Content of selectable buttons and cards; [mode] selects the layout. */
class SelectableCardContent : (Any?, Any?, Any?) -> Any? {
    /**
     * 0 is the button label and 1 the option card; any other value is the sound-effect card.
     */
    val mode: Int
    val selected: Boolean
    /**
     * Must be a String for modes 0 and 1 and a SoundEffectItem otherwise, or the cast in invoke
     * throws.
     */
    val text: Any?

    constructor(mode: Int, text: Any?, selected: Boolean) {
        // Accepts any mode, so the caller must pair it with a text of the type that mode casts to.
        this.mode = mode
        this.selected = selected
        this.text = text
    }

    constructor(text: String, selected: Boolean) {
        mode = 0
        this.text = text
        this.selected = selected
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (mode) {

            // Button label.
            0 -> Text(
                text = text as String,
                fontSize = 15.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )

            // Option card: icon above a two-line label.
            1 -> Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The content description is set only when selected; unselected, the icon has
                // none.
                Icon(
                    imageVector = if (selected) z0.c_2.t() else a.a_2.x(),
                    contentDescription = if (selected) "已选" else null,
                    modifier = Modifier.size(20.dp),
                    tint = if (selected) AppColors.Accent else AppColors.mutedIconColor(),
                )
                // Setting minLines and maxLines to 2 gives every card the same label height. With
                // softWrap off, only explicit line breaks start the second line, and longer text
                // ends in an ellipsis.
                Text(
                    text = text as String,
                    color = if (selected) AppColors.Accent else AppColors.mutedTextColor(),
                    fontSize = 11.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,
                    minLines = 2,
                )
            }

            // Sound effect card: icon above the effect name.
            else -> Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Larger than the option-card icon, at 24 dp instead of 20 dp, and without a
                // content description in either state.
                Icon(
                    imageVector = if (selected) s2.t_2.v() else a.a_2.x(),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = if (selected) AppColors.Accent else AppColors.mutedIconColor(),
                )
                // Selection uses SemiBold here instead of Bold, and the same fixed two-line height
                // as the option card.
                Text(
                    text = (text as SoundEffectItem).effectName,
                    color = if (selected) AppColors.Accent else AppColors.mutedTextColor(),
                    fontSize = 12.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,
                    minLines = 2,
                )
            }
        }
        return Unit
    }
}
