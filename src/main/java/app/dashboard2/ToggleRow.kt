package app.dashboard2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * Selectable chip labelled with [title].
 */
@Composable
fun showToggleRow(
    title: String,
    checked: Boolean,
    onToggle: () -> Unit,
) {
    FilterChip(
        selected = checked,
        onClick = onToggle,
        label = { Text(title, fontSize = 12.sp) },
        shape = RoundedCornerShape(8.dp),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = AppColors.cardBackground(),
            labelColor = AppColors.chipLabel(),
            selectedContainerColor = AppColors.selectedContainer,
            selectedLabelColor = Color.White,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = checked,
            borderColor = Color.Transparent,
            selectedBorderColor = Color.Transparent,
        ),
    )
}
