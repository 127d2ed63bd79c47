package app.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.TripEntity
import theme.AppColors
import util.formatDateTime

/** Content of the bottom sheet shown for a trip, offering to delete it. */
internal fun tripActionsSheetContent(
    trip: TripEntity,
    onDelete: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Copying the value into a local lets the null check and the format below see the same
        // value, and it allows the smart cast to a non-null number.
        val distanceKm = trip.distanceKm
        Text(
            formatDateTime(trip.startTs) + " \u2022 " +
                (if (distanceKm != null) String.format("%.1f", distanceKm) else "-") + " " +
                stringResource(R.string.trips_col_km),
            color = AppColors.textTertiary(),
            fontSize = 12.sp,
        )
        // The whole row is clickable, not just the text. Padding after clickable makes the 12 dp
        // band on each side part of the touch target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onDelete)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.charges_action_delete),
                color = AppColors.Danger,
                fontSize = 16.sp,
            )
        }
        // This is the trailing gap below the delete row at the bottom of the sheet.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
