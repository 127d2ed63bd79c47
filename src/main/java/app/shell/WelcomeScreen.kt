package app.shell

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.automation.ui.OverlayAction2
import app.welcome.WelcomeContentLambda
import app.welcome.WelcomeViewModel
import app.welcome.completeSetup
import com.fenvevia.norririx.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import theme.Palette

/** Currencies offered by the wizard: code and symbol. */
private val CURRENCIES = listOf("CNY" to "¥", "USD" to "$", "EUR" to "€")

/** The last step of the wizard; its button is DONE instead of NEXT. */
private const val LAST_STEP = 3

/**
 * The first-start wizard (route "welcome"): 1 battery, currency and tariffs, 2 autostart
 * instructions, 3 permissions. DONE saves through [completeSetup]; once it has finished,
 * [onFinish] opens the dashboard.
 */
@Composable
fun WelcomeScreen(vm: WelcomeViewModel? = null, onFinish: () -> Unit) {
    val viewModel = vm ?: hiltViewModel<WelcomeViewModel>()
    val state by viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    val palette = Palette.current()

    LaunchedEffect(state.isCompleted) {
        if (state.isCompleted) onFinish()
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            stringResource(R.string.welcome_title),
            color = palette.textPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            stringResource(R.string.welcome_step_counter, state.currentStep, LAST_STEP),
            color = palette.textSecondary,
            fontSize = 14.sp
        )
        Column(
            modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            when (state.currentStep) {
                1 -> VehicleStep(viewModel)
                2 -> AutostartStep()
                else -> PermissionStep()
            }
            state.statusMessage?.let {
                Text(it, color = palette.textSecondary, fontSize = 14.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Spacer(Modifier.weight(1f))
                val isLast = state.currentStep >= LAST_STEP
                Button(
                    enabled = !state.isSaving,
                    colors = ButtonDefaults.buttonColors(containerColor = Palette.Accent),
                    onClick = {
                        if (isLast) {
                            scope.launch { viewModel.completeSetup() }
                        } else {
                            viewModel._uiState.update { it.copy(currentStep = it.currentStep + 1) }
                        }
                    },
                    content = if (isLast) WelcomeContentLambda.DONE_BUTTON else WelcomeContentLambda.NEXT_BUTTON
                )
            }
        }
    }
}

/** Step 1: battery capacity, currency, home and DC tariffs and the tariff trips are costed with. */
@Composable
private fun VehicleStep(viewModel: WelcomeViewModel) {
    val state by viewModel.uiState.collectAsState()
    val palette = Palette.current()
    val decimal = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    Text(stringResource(R.string.welcome_vehicle_step_title), color = palette.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    OutlinedTextField(
        value = state.batteryCapacity,
        onValueChange = { v -> viewModel._uiState.update { it.copy(batteryCapacity = v) } },
        label = { Text(stringResource(R.string.welcome_battery_capacity_label)) },
        singleLine = true,
        keyboardOptions = decimal,
        modifier = Modifier.fillMaxWidth()
    )
    Text(stringResource(R.string.welcome_currency_label), color = palette.textSecondary, fontSize = 14.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CURRENCIES.forEach { (code, symbol) ->
            FilterChip(
                selected = state.selectedCurrencyCode == code,
                onClick = {
                    viewModel._uiState.update { it.copy(selectedCurrencyCode = code, selectedCurrencySymbol = symbol) }
                },
                label = { Text("$symbol $code") }
            )
        }
    }
    OutlinedTextField(
        value = state.homeTariff,
        onValueChange = { v -> viewModel._uiState.update { it.copy(homeTariff = v) } },
        label = { Text(stringResource(R.string.welcome_home_tariff_label, state.selectedCurrencySymbol)) },
        singleLine = true,
        keyboardOptions = decimal,
        modifier = Modifier.fillMaxWidth()
    )
    OutlinedTextField(
        value = state.dcTariff,
        onValueChange = { v -> viewModel._uiState.update { it.copy(dcTariff = v) } },
        label = { Text(stringResource(R.string.welcome_dc_tariff_label, state.selectedCurrencySymbol)) },
        singleLine = true,
        keyboardOptions = decimal,
        modifier = Modifier.fillMaxWidth()
    )
    Text(stringResource(R.string.welcome_trip_tariff_label), color = palette.textSecondary, fontSize = 14.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(
            "home" to R.string.welcome_trip_tariff_home,
            "dc" to R.string.welcome_trip_tariff_dc,
            "custom" to R.string.welcome_trip_tariff_custom
        ).forEach { (key, label) ->
            FilterChip(
                selected = state.selectedTariff == key,
                onClick = { viewModel._uiState.update { it.copy(selectedTariff = key) } },
                label = { Text(stringResource(label)) }
            )
        }
    }
    if (state.selectedTariff != "home" && state.selectedTariff != "dc") {
        OutlinedTextField(
            value = state.customTariff,
            onValueChange = { v -> viewModel._uiState.update { it.copy(customTariff = v) } },
            label = { Text(stringResource(R.string.welcome_custom_tariff_label, state.selectedCurrencySymbol)) },
            singleLine = true,
            keyboardOptions = decimal,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/** Step 2: how to keep the app allowed to start by itself, with a button to the app's system settings. */
@Composable
private fun AutostartStep() {
    val context = LocalContext.current
    val palette = Palette.current()
    Text(stringResource(R.string.welcome_autostart_step_title), color = palette.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Card(colors = CardDefaults.cardColors(containerColor = palette.panel), content = WelcomeContentLambda.CARD)
    Button(
        colors = ButtonDefaults.buttonColors(containerColor = Palette.Accent),
        onClick = {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        },
        content = WelcomeContentLambda.OPEN_SETTINGS_BUTTON
    )
}

/** Step 3: the overlay permission (checked again on every resume) and the notification permission. */
@Composable
private fun PermissionStep() {
    val context = LocalContext.current
    val palette = Palette.current()
    val overlayGranted = remember { mutableStateOf(Settings.canDrawOverlays(context)) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        overlayGranted.value = Settings.canDrawOverlays(context)
    }
    Text(stringResource(R.string.welcome_permission_step_title), color = palette.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Card(colors = CardDefaults.cardColors(containerColor = palette.panel)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(stringResource(R.string.welcome_overlay_step_description), color = palette.textTertiary, fontSize = 13.sp)
            Text(
                stringResource(if (overlayGranted.value) R.string.welcome_overlay_granted else R.string.welcome_overlay_not_granted),
                color = if (overlayGranted.value) Palette.Accent else Palette.Warning,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
    if (!overlayGranted.value) {
        // OverlayAction2 kind 0 opens the system's overlay permission page.
        val grantAction = remember(context) { OverlayAction2(context, mutableStateOf<Any?>(false), 0) }
        Button(
            colors = ButtonDefaults.buttonColors(containerColor = Palette.Accent),
            onClick = grantAction,
            content = WelcomeContentLambda.GRANT_BUTTON
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
        Text(stringResource(R.string.welcome_notification_permission_description), color = palette.textTertiary, fontSize = 13.sp)
        Button(
            colors = ButtonDefaults.buttonColors(containerColor = Palette.Accent),
            onClick = { launcher.launch(Manifest.permission.POST_NOTIFICATIONS) },
            content = WelcomeContentLambda.PERMISSION_BUTTON
        )
    }
}
