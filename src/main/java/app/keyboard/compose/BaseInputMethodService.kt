package app.keyboard.compose

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.navigation.Screen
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
    }
}
