package app.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import u3.ErrorColor

/** The trash zone shown at the bottom while the widget is dragged; red while the widget is over it. */
@Composable
fun TrashTarget() {
    val over = WidgetController2.hideState.value
    Box(
        modifier = Modifier
            .padding(bottom = 36.dp)
            .size(if (over) 72.dp else 56.dp)
            .background(if (over) ErrorColor else Color(0x99000000), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
    }
}
