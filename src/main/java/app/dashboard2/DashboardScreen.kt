/*
 * Renders the trip dashboard: a top bar with connection status, vehicle-type chips and period
 * toggles, a disclaimer, and a body split into a summary card over a background image on the left
 * and a chart plus recent-trip table on the right. All displayed data comes from one
 * InsightsViewModel whose uiState flow is collected with lifecycle awareness. User choices made in
 * this file go back to the view model through setVehicleType, setPeriod and refresh. The
 * background image path is read from the "settings_ui" shared preferences at first composition and
 * again on every resume, so a path saved elsewhere shows up when the screen returns to the
 * foreground. When that path is unset or unusable, a bundled drawable is shown instead.
 */
package app.dashboard2

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.foundation.Image
import app.dashboard2.ResultUtils.DrawLabel
import app.dashboard2.ResultUtils.TitleText
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.TripEntity
import app.dashboard.InsightsViewModel
import insights.PeriodType
import java.io.File
import app.repository.VehicleType
import theme.AccentColor
import theme.cardContainerColor
import theme.chipContainerColor
import theme.gradientEndColor
import theme.gradientStartColor
import theme.mutedTextColor
import theme.secondaryTextColor
import trips.TripRecordItem

const val DEFAULT_INT = 0

// ── DashboardScreen ──────────────────────────────────────────────────────────

/**
 * 主界面：行程仪表盘。
 */
@Composable
fun DashboardScreen(
    viewModel: InsightsViewModel = hiltViewModel(),
) {
    // Collection stops while the lifecycle is below STARTED and resumes afterwards; each new
    // uiState value recomposes every part of the screen that reads it.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Derived once per recomposition from the selected vehicle type and only passed on to
    // DashboardSummary, so it flips as soon as a different chip is chosen.
    val isDmi = uiState.vehicleType == VehicleType.DMI
    // The initial read lets the first frame use a saved path before the resume effect runs;
    // getString yields null when the key has never been written, which leads to the fallback
    // drawable.
    val bgPathState = remember {
        mutableStateOf(
            context
                .getSharedPreferences("settings_ui", Context.MODE_PRIVATE)
                .getString("dashboard_bg_path", null)
        )
    }

    val currentLifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the effect restarts only if the owner changes.
    // repeatOnLifecycle runs the block each time the state reaches RESUMED and cancels it on
    // pause. On first show, the path is therefore read twice and refresh runs once.
    LaunchedEffect(currentLifecycleOwner) {
        // 每次回到前台时重新读取背景图路径并刷新数据
        currentLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Assigning a new path changes the key of the remember block that decodes the image,
            // forcing a fresh decode. Assigning an unchanged string leaves that decoded bitmap in
            // place.
            bgPathState.value = context
                .getSharedPreferences("settings_ui", Context.MODE_PRIVATE)
                .getString("dashboard_bg_path", null)
            // Runs after the path update on every resume, so returning to the screen always asks
            // the view model to reload its data.
            viewModel.refresh()
        }
    }

    // ── 页面主体 ─────────────────────────────────────────────
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(gradientStartColor(), gradientEndColor())))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // ── 连接状态 ──────────────────────────────────────
        showConnectionStatus(
            connected = uiState.connected,
            enabled = uiState.enabled,
            status = uiState.status,
        )
        Spacer(Modifier.height(4.dp))

        // SpaceBetween pushes the vehicle chips to the left edge and the period toggles to the
        // right edge, leaving any spare width between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // ── 车型选择 ──────────────────────────────────────
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.dashboard_car_type_label),
                    color = secondaryTextColor(),
                    fontSize = 12.sp,
                )
                // One chip is created per VehicleType entry, in declaration order. Exactly one
                // chip is selected, because selection compares each entry against the single
                // uiState.vehicleType.
                VehicleType.entries.forEach { vt ->
                    val isSelected = uiState.vehicleType == vt
                    // Remembering the lambda keyed on viewModel and vt keeps the same instance
                    // across recompositions, so FilterChip is not handed a new onClick every time
                    // uiState changes.
                    val onClick = remember(viewModel, vt) { { viewModel.setVehicleType(vt) } }
                    FilterChip(
                        selected = isSelected,
                        onClick = onClick,
                        label = { Text(vt.name) },
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = chipContainerColor(),
                            labelColor = mutedTextColor(),
                            selectedContainerColor = AccentColor.copy(alpha = 0.2f),
                            selectedLabelColor = AccentColor,
                        ),
                    )
                }
            }

            // ── 日期范围 ──────────────────────────────────────
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each run block only scopes its own onClick. The integer given to setPeriod and
                // the PeriodType tested for checked are paired by hand: 0 with TODAY, 1 with WEEK,
                // 2 with MONTH, 3 with YEAR and 4 with ALL. Changing one side without the other
                // would make the highlighted toggle disagree with the period the click selects.
                run {
                    val onClick = remember(viewModel) { { viewModel.setPeriod(0) } }
                    showToggleRow(
                        title = stringResource(R.string.dashboard_period_day),
                        checked = uiState.period == PeriodType.TODAY,
                        onToggle = onClick,
                    )
                }
                run {
                    val onClick = remember(viewModel) { { viewModel.setPeriod(1) } }
                    showToggleRow(
                        title = stringResource(R.string.dashboard_period_week),
                        checked = uiState.period == PeriodType.WEEK,
                        onToggle = onClick,
                    )
                }
                run {
                    val onClick = remember(viewModel) { { viewModel.setPeriod(2) } }
                    showToggleRow(
                        title = stringResource(R.string.dashboard_period_month),
                        checked = uiState.period == PeriodType.MONTH,
                        onToggle = onClick,
                    )
                }
                run {
                    val onClick = remember(viewModel) { { viewModel.setPeriod(3) } }
                    showToggleRow(
                        title = stringResource(R.string.dashboard_period_year),
                        checked = uiState.period == PeriodType.YEAR,
                        onToggle = onClick,
                    )
                }
                run {
                    val onClick = remember(viewModel) { { viewModel.setPeriod(4) } }
                    showToggleRow(
                        title = stringResource(R.string.dashboard_period_all),
                        checked = uiState.period == PeriodType.ALL,
                        onToggle = onClick,
                    )
                }
            }
        }

        Text(
            text = stringResource(R.string.dashboard_data_disclaimer),
            modifier = Modifier.padding(start = 2.dp, top = 6.dp, bottom = 2.dp),
            color = mutedTextColor(),
            fontSize = 10.sp,
            lineHeight = 13.sp,
        )
        Spacer(Modifier.height(6.dp))

        // weight(1f) gives this row all vertical space left in the column after the header. Its
        // children then split the width 0.4 to 0.6 after the 16 dp gap. For example, 968 dp of
        // inner width minus 16 dp gives 380.8 dp and 571.2 dp.
        Row(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Box(modifier = Modifier.weight(0.4f)) {
                // ── 背景图片从已加载路径构建 ────────────────────────
                val bgImage = remember(bgPathState.value) {
                    bgPathState.value?.let { path ->
                        if (File(path).exists()) {
                            runCatching {
                                BitmapFactory.decodeFile(path)?.asImageBitmap()
                            }.getOrNull()
                        } else null
                    }
                }

                // The seal painter is resolved on every composition, even when a custom image is
                // present, so it is ready as the fallback.
                val sealPainter = painterResource(R.drawable.dashboard_bg_seal)

                // ── 背景图片展示 ──────────────────────────────────
                if (bgImage != null) {
                    // Crop scales the bitmap to cover the whole box while keeping its aspect
                    // ratio. clip = true stops the overflowing part from drawing outside the box.
                    Image(
                        bgImage,
                        null,
                        Modifier.fillMaxSize().graphicsLayer { clip = true },
                        Alignment.Center,
                        ContentScale.Crop,
                    )
                } else {
                    Image(
                        sealPainter,
                        null,
                        Modifier.fillMaxSize().graphicsLayer { clip = true },
                        Alignment.Center,
                        ContentScale.Crop,
                    )
                }

                // Declared after the image in the same Box, so it is drawn on top. The 0.92 alpha
                // on the container lets the background show through faintly.
                Card(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = cardContainerColor().copy(alpha = 0.92f)),
                    border = BorderStroke(1.5.dp, secondaryTextColor().copy(alpha = 0.3f)),
                ) {
                    // Receives the same view model and uiState as the rest of the screen, plus the
                    // isDmi flag computed above.
                    DashboardSummary(
                        viewModel = viewModel,
                        context = context,
                        uiState = uiState,
                        isDmi = isDmi,
                    )
                }
            }

            Column(
                modifier = Modifier.weight(0.6f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // BoxWithConstraints exposes the right column's measured width as maxWidth, so the
                // chart can size itself to the space it actually gets.
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    TripStatsChart(uiState = uiState, maxWidth = maxWidth)
                }

                DrawLabel(stringResource(R.string.dashboard_recent_trips_title))

                // 表格头部
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 时间
                    Text(
                        text = stringResource(R.string.dashboard_col_time),
                        modifier = Modifier.weight(2.5f),
                        color = secondaryTextColor(),
                        fontSize = 11.sp,
                    )
                    // 行驶
                    Text(
                        text = stringResource(R.string.dashboard_col_duration),
                        modifier = Modifier.weight(1f),
                        color = secondaryTextColor(),
                        fontSize = 11.sp,
                        textAlign = TextAlign.End,
                    )
                    // KM
                    Text(
                        text = stringResource(R.string.dashboard_unit_km),
                        modifier = Modifier.weight(1f),
                        color = secondaryTextColor(),
                        fontSize = 11.sp,
                        textAlign = TextAlign.End,
                    )
                    // KWH
                    Text(
                        text = stringResource(R.string.dashboard_unit_kwh),
                        modifier = Modifier.weight(1f),
                        color = secondaryTextColor(),
                        fontSize = 11.sp,
                        textAlign = TextAlign.End,
                    )
                    // KWH/100KM
                    Text(
                        text = stringResource(R.string.dashboard_col_per100),
                        modifier = Modifier.weight(1f),
                        color = secondaryTextColor(),
                        fontSize = 11.sp,
                        textAlign = TextAlign.End,
                    )
                    // This header shows uiState.unit directly rather than a string resource. It is
                    // the same value passed to every TripRecordItem below.
                    Text(
                        text = uiState.unit,
                        modifier = Modifier.weight(1f),
                        color = secondaryTextColor(),
                        fontSize = 11.sp,
                        textAlign = TextAlign.End,
                    )
                }

                // ── 行程记录 ──────────────────────────────────────
                if (uiState.trips.isNotEmpty()) {
                    // A plain Column composes every trip at once with no scrolling or laziness.
                    // Items carry no keys, so per-item remembered values follow list position.
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        uiState.trips.forEach { trip: TripEntity ->
                            val onItemClick = remember { {} }
                            // The remembered onClick is an empty lambda, so tapping a row does
                            // nothing here. Remembering it keeps its identity stable across
                            // recompositions.
                            TripRecordItem(
                                trip = trip,
                                onClick = onItemClick,
                                unit = uiState.unit,
                            )
                        }
                    }
                } else {
                    // Shown whenever the trip list is empty, taking the place of the rows. The
                    // column header above still stays visible.
                    TitleText(title = stringResource(R.string.dashboard_empty_no_trips))
                }
            }
        }
    }
}
