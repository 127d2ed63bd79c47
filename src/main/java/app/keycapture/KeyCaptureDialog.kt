package app.keycapture

import android.view.KeyEvent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Asks for a key: the next key pressed while the dialog shows (other than Back, which closes it)
 * is named through [keyLabel] while held and handed to [onKeyCaptured] when released.
 */
@Composable
fun KeyCaptureDialog(
    onKeyCaptured: (Int) -> Unit,
    onDismiss: () -> Unit,
    keyLabel: (Int) -> String = { "键$it" },
) {
    val focusRequester = remember { FocusRequester() }
    val pressed = remember { mutableStateOf<Int?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("设置按键") },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onPreviewKeyEvent { event ->
                        val code = event.key.nativeKeyCode
                        if (code == KeyEvent.KEYCODE_BACK) {
                            false
                        } else {
                            when (event.type) {
                                KeyEventType.KeyDown -> pressed.value = code
                                KeyEventType.KeyUp -> if (pressed.value == code) onKeyCaptured(code)
                            }
                            true
                        }
                    }
                    .focusRequester(focusRequester)
                    .focusable()
            ) {
                Text("请按下要使用的方向盘按键")
                pressed.value?.let { Text("已按下：" + keyLabel(it)) }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        }
    )
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}
