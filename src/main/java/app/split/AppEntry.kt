package app.split

import android.graphics.Bitmap

/** One launchable app of the pill's picker: its package, label and 64 px icon. */
data class AppEntry(val packageName: String, val label: String, val icon: Bitmap)
