package components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.Accent
import theme.textMuted
import theme.textPrimary
import theme.textSecondary

/** A small selectable chip for a type choice (AC/DC). */
@Composable
fun TypeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label, fontSize = 13.sp) },
        shape = RoundedCornerShape(8.dp),
        colors = FilterChipDefaults.filterChipColors(
            labelColor = textSecondary(),
            selectedContainerColor = Accent.copy(alpha = 0.2f),
            selectedLabelColor = Accent,
        ),
    )
}

/** Colours of the edit dialogs' text fields: accent when focused, muted otherwise. */
@Composable
fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = textPrimary(),
    unfocusedTextColor = textPrimary(),
    disabledTextColor = textMuted(),
    focusedBorderColor = Accent,
    unfocusedBorderColor = textMuted(),
    cursorColor = Accent,
)
