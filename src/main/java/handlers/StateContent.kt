package handlers

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R

/** A dialog's cancel button (kind 7): clears [state]. */
class StateContent(val state: MutableState<Boolean>, val kind: Int) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = { state.value = false }) { Text(stringResource(R.string.projection_extended_confirm_cancel)) }
    }
}
