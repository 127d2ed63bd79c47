package app.logging

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Returns a context using the app's locale from SharedPreferences. */
fun Context.withAppLocale(): Context {
    val prefs = getSharedPreferences("norririx_locale", Context.MODE_PRIVATE)
    val lang = prefs.getString("app_language", null) ?: "zh"  // default to Chinese
    // Works on a copy, leaving the receiver's configuration unchanged.
    val config = Configuration(resources.configuration)
    config.setLocale(Locale.forLanguageTag(lang))
    // Returns a new context and does not change the receiver.
    return createConfigurationContext(config)
}
