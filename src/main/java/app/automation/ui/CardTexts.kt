package app.automation.ui

import android.content.Context
import android.view.KeyEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A steering-wheel key code as text, e.g. 87 → "MEDIA_NEXT (87)". */
fun steeringKeyName(context: Context, keyCode: Int): String =
    KeyEvent.keyCodeToString(keyCode).removePrefix("KEYCODE_") + " ($keyCode)"

/** A rule's last run time as "MM-dd HH:mm". */
fun formatTimestamp(millis: Long, context: Context): String =
    SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
