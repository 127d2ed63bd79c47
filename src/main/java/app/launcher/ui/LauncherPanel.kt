/*
 * Draws an app launcher panel: a search field bound to queryState, an optional row that toggles
 * minimizedState and reports the new value through onMinimizeClick, and a scrolling list of apps.
 * The field writes typed text into queryState, but the list filters on the separate query
 * parameter, so the caller must pass the current text back as query for filtering to follow
 * typing. Tapping an app hands its package name and label to onItemSelected. Colours come from the
 * passed TextFieldColors and from TextColorsHolder.
 */
package app.launcher.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextColorsHolder
import com.fenvevia.norririx.R

@Composable
fun LauncherPanel(
    textStyle: TextFieldColors,
    showMinimizeButton: Boolean,
    onMinimizeClick: (Boolean) -> Unit,
    items: List<AppItem>,
    query: String,
    onItemSelected: (String, String) -> Unit,
    queryState: MutableState<String>,
    minimizedState: MutableState<Boolean>,
)
{
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start)
    {
        // Reading queryState.value during composition makes this composable recompose whenever the
        // text changes.
        val text = queryState.value
        val keptShape = RoundedCornerShape(8.dp)
        val keptModifier2 = Modifier.fillMaxWidth()

        // Built once and kept in the slot, since no input is checked for changes here.
        val valueSetter = remember { { value: String -> queryState.value = value } }

        OutlinedTextField(
            value = text,
            onValueChange = valueSetter,
            modifier = keptModifier2,
            label = { Text(stringResource(R.string.applauncher_search_label)) },
            singleLine = true,
            shape = keptShape,
            colors = textStyle,
        )

        if (showMinimizeButton)
        {
            val keptModifier3 = Modifier.fillMaxWidth()
            // Keyed on onMinimizeClick, so a new callback instance rebuilds the lambda. It flips
            // minimizedState first and then reports the new value: false becomes true, and
            // onMinimizeClick(true) runs.
            val tempVal = remember(onMinimizeClick) {
                {
                    val minimized = !minimizedState.value
                    minimizedState.value = minimized
                    onMinimizeClick(minimized)
                }
            }

            // The whole box takes clicks, while the checkbox has its own callback; both use the
            // same onMinimizeClick and minimizedState.
            Row(
                modifier = keptModifier3.clickable(onClick = tempVal).padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            )
            {
                // The checkbox's checked value always comes from minimizedState.
                val checkedState = minimizedState.value

                // Same rule as the box callback: only a changed onMinimizeClick rebuilds it.
                val tempVal2 = remember(onMinimizeClick) {
                    { checked: Boolean ->
                        minimizedState.value = checked
                        // The checkbox supplies the target state itself, so it is stored as given
                        // rather than negated, which leaves this path and the row click agreeing
                        // on the result.
                        onMinimizeClick(checked)
                    }
                }
                // Accent and text colours come from the theme; the check mark colour is a
                // fixed TextColorsHolder value.
                Checkbox(
                    checked = checkedState,
                    onCheckedChange = tempVal2,
                    colors = CheckboxDefaults.colors(
                        checkmarkColor = TextColorsHolder.thumbColor,
                        checkedColor = TextColorsHolder.accentColor(),
                        uncheckedColor = TextColorsHolder.textColor(),
                    ),
                )

                Text(
                    text = stringResource(R.string.applauncher_minimize_label),
                    color = TextColorsHolder.textColor(),
                    fontSize = 13.sp,
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The list is capped at 320 dp tall and scrolls within that space.
        val modifier6 = Modifier.fillMaxWidth().height(320.dp)
        LazyColumn(modifier = modifier6)
        {
            // One row per app, keyed on its package; the row is drawn only when its label or
            // package holds the query.
            items(items, key = { it.packageName }) { item ->
                val matches = query.isBlank() ||
                    item.label.contains(query, ignoreCase = true) ||
                    item.packageName.contains(query, ignoreCase = true)
                // Filtering happens per item rather than on the list, so a non-matching app still
                // holds a keyed lazy slot but draws nothing. A blank query such as "  " shows
                // every row, and the query "cam" matches the label "Camera" regardless of case.
                if (matches)
                {
                    // The package name is passed first and the label second, in the order
                    // onItemSelected takes them.
                    Text(
                        text = item.label,
                        color = TextColorsHolder.textColor(),
                        modifier = Modifier.fillMaxWidth()
                            .clickable { onItemSelected(item.packageName, item.label) }
                            .padding(vertical = 8.dp),
                    )
                }
            }
            // An empty list gets one placeholder item.
            if (items.isEmpty())
            {
                // Only an empty list gets this text; when apps exist but none match the query, the
                // list shows nothing at all.
                item { Text(stringResource(R.string.applauncher_empty), color = TextColorsHolder.textColor()) }
            }
        }
    }
}
