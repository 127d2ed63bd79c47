package app.keyboard.compose

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.automation.ui.OverlayAction2
import app.navigation.AdaptiveScreenContent
import app.navigation.AppNavGraph
import app.navigation.Screen
import app.navigation.StartupRouteCheck
import app.navigation.UpdateDonationCheck
import app.repository.SettingsRepository
import com.fenvevia.norririx.R
import com.fenvevia.norririx.UpdateChecker
import theme.Palette

/** Composables and helpers of the app's shell: the root screen, the nav host, the rail and the welcome cards. */
object BaseInputMethodService {

    /** The side rail of wide layouts: one item per screen, [current] highlighted. */
    @JvmStatic
    @Composable
    fun AppScaffold(current: Screen?, onSelect: (Screen) -> Unit, modifier: Modifier) {
        NavigationRail(modifier = modifier) {
            Screen.list.forEach { screen ->
                val label = stringResource(screen.labelRes)
                NavigationRailItem(
                    selected = screen == current,
                    onClick = { onSelect(screen) },
                    icon = { Icon(screen.icon, contentDescription = label) },
                    label = { Text(label, fontSize = 12.sp) }
                )
            }
        }
    }

    /** A numbered instruction card of the welcome wizard: the step number, a title and a body text. */
    @JvmStatic
    @Composable
    fun MessageCard(step: String, title: String, body: String) {
        val palette = Palette.current()
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = palette.card)
        ) {
            Row(
                modifier = Modifier.padding(14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier.size(28.dp).background(Palette.Accent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(step, color = Palette.OnAccent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(title, color = palette.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(body, color = palette.textSecondary, fontSize = 14.sp)
                }
            }
        }
    }

    /** Starts the lock/unlock sound service (a foreground service). */
    @JvmStatic
    fun startDradaNoService(context: Context) {
        // Named by class name: the service is started the same way from the start-up job and from
        // its keep-alive worker.
        val intent = Intent().setClassName(context, "com.fenvevia.norririx.service.DradaNoService")
        ContextCompat.startForegroundService(context, intent)
        // The keep-alive worker restarts the service if it dies while the switch is on; KEEP leaves
        // a schedule that is already there.
        runCatching {
            androidx.work.WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "DradaNoKeepAlive",
                androidx.work.ExistingPeriodicWorkPolicy.KEEP,
                androidx.work.PeriodicWorkRequest.Builder(
                    com.fenvevia.norririx.service.DradaNoKeepAliveWorker::class.java, 15, java.util.concurrent.TimeUnit.MINUTES,
                ).build(),
            )
        }.onFailure { app.logging.AppLog.warn("DradaNoKeepAlive", "keepalive schedule failed: ${it.message}") }
    }


    /**
     * Root content of MainActivity: picks the start route (welcome or dashboard) with
     * StartupRouteCheck, then hosts the navigation in an adaptive scaffold. A failed check shows
     * the error text instead.
     */
    @JvmStatic
    @Composable
    fun UpdateCheckScreen(settingsRepository: SettingsRepository, updateChecker: UpdateChecker) {
        val context = LocalContext.current
        val routeState = remember { mutableStateOf<String?>(null) }
        val errorState = remember { mutableStateOf<String?>(null) }
        val donationState = remember { mutableStateOf(false) }
        LaunchedEffect(settingsRepository) {
            StartupRouteCheck(settingsRepository, context, routeState, errorState).run()
        }
        val error = errorState.value
        val route = routeState.value
        when {
            error != null -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text(error, color = Palette.Danger, fontSize = 16.sp)
            }
            route == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            else -> {
                // The donation prompt is asked about once the start route is known; the version is
                // recorded as seen afterwards, so the first start of a version never asks.
                LaunchedEffect(route) {
                    UpdateDonationCheck(context, updateChecker.currentVersion, routeState, donationState).run()
                    updateChecker.markCurrentVersionSeen()
                }
                val navController = rememberNavController()
                val backStackEntry by navController.currentBackStackEntryAsState()
                val destination = backStackEntry?.destination
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    // A compact width (under 600 dp) uses the bottom bar; a wider one the side rail.
                    val hasBottomBar = maxWidth < 600.dp
                    val screenFilter: (Screen) -> Boolean = { screen ->
                        destination?.hierarchy?.any { it.route == screen.route } == true
                    }
                    AdaptiveScreenContent(
                        screenFilter,
                        hasBottomBar,
                        AppNavGraph(navController, 1),
                        navController,
                        routeState
                    )(this)
                }
                // The donation prompt UpdateDonationCheck asked for: later closes it, already
                // donated opts out of it for good.
                if (donationState.value) {
                    AlertDialog(
                        onDismissRequest = { donationState.value = false },
                        confirmButton = { TextButton(onClick = { donationState.value = false }) { Text(stringResource(R.string.donate_later_button)) } },
                        dismissButton = {
                            @Suppress("UNCHECKED_CAST")
                            TextButton(onClick = OverlayAction2(context, donationState as MutableState<Any?>, 2)) { Text(stringResource(R.string.donate_already_button)) }
                        },
                        text = { Text(stringResource(R.string.donate_dialog_text)) },
                    )
                }
            }
        }
    }

    /** The navigation host: every route of AppNavGraph, starting at [startRoute]. */
    @JvmStatic
    @Composable
    fun NavHostScreen(navController: NavHostController, startRoute: String, modifier: Modifier) {
        NavHost(
            navController = navController,
            startDestination = startRoute,
            modifier = modifier,
            builder = AppNavGraph(navController, 0)
        )
    }
}
