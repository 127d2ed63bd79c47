package app.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The settings switch of the floating widget (the same steps as the settings dispatcher's kind 21):
 * on with the overlay permission writes the flag and shows the widget; without it the system page
 * that grants it opens and the flag stays off; off writes the flag and removes the widget.
 */
fun switchFloatingWidget(ctx: Context, settings: WidgetSettings, enable: Boolean) {
    val prefs = settings.prefs
    if (enable) {
        if (Settings.canDrawOverlays(ctx)) {
            prefs.edit().putBoolean("floating_widget_enabled", true).apply()
            WidgetController2.show(ctx)
        } else {
            val uri = Uri.parse("package:${ctx.packageName}")
            ctx.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    } else {
        prefs.edit().putBoolean("floating_widget_enabled", false).apply()
        WidgetController2.destroy()
    }
}
