package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date and time of [ts] (epoch ms) as "yyyy-MM-dd HH:mm" in the default time zone. */
fun formatDateTime(ts: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(ts))
