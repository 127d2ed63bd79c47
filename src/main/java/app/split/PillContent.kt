package app.split

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The pill window's content: the handle with its menu, and the picker when it is shown. */
@Composable
fun PillContent(pill: PillWindow) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(120.dp, 28.dp)
                .background(Color(0xCC202124), RoundedCornerShape(14.dp))
                .clickable { pill.onTap() }
        ) {
            showSplitMenu(pill.menuOpen.value, pill.onDismiss) { item -> pill.onAction(item) }
        }
        if (pill.pickerShown.value) {
            val target = pill.content.value
            if (target != null) {
                titledSelector(pill.pickerTitle.value, pill.selectedIndex.value, pill.options.value) { pkg -> pill.onPick(pkg) }
            }
        }
    }
}

/** The pill menu: one entry per [FeatureItem]. */
@Composable
fun showSplitMenu(open: Boolean, onDismiss: () -> Unit, onSelect: (FeatureItem) -> Unit) {
    DropdownMenu(expanded = open, onDismissRequest = onDismiss) {
        for (item in FeatureItem.entries) {
            DropdownMenuItem(text = { Text(item.name) }, onClick = { onSelect(item) })
        }
    }
}

/** The app picker: a title and the apps, each with its icon and label. */
@Composable
fun titledSelector(titleRes: Int, selectedIndex: Int, items: List<AppEntry>, onSelect: (String) -> Unit) {
    Column(
        modifier = Modifier
            .width(360.dp)
            .background(Color(0xF0202124), RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        if (titleRes != 0) {
            Text(stringResource(titleRes), color = Color.White)
            Spacer(Modifier.height(8.dp))
        }
        LazyColumn(modifier = Modifier.height(480.dp)) {
            itemsIndexed(items) { index, app ->
                Row(
                    modifier = Modifier
                        .clickable { onSelect(app.packageName) }
                        .background(if (index == selectedIndex) Color(0x33FFFFFF) else Color.Transparent)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(app.icon.asImageBitmap(), contentDescription = null, modifier = Modifier.size(32.dp))
                    Spacer(Modifier.width(10.dp))
                    Text(app.label, color = Color.White)
                }
            }
        }
    }
}
