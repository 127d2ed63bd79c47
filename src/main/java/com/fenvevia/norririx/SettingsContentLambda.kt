package com.fenvevia.norririx

import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import app.keyboard.compose.BaseInputMethodService
import app.launcher.ui.SettingCategory
import app.widget.WidgetPrefListener
import theme.ThemeProvider
import java.util.Locale

/**
 * Composable content of [MainActivity]; [caseIndex] 0 is the update-check screen,
 * any other value the themed main content using the stored app language
 * ("zh" when none is stored).
 */
class SettingsContentLambda(
    private val activity: MainActivity,
    private val caseIndex: Int,
) : (Any?, Any?) -> Any? {

    /** The content below as a composable lambda; the Composer and change flags come in through [invoke]. */
    private val content: @Composable () -> Unit = { Content() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?): Any? =
        (content as (Composer, Int) -> Unit)(p0 as Composer, (p1 as Number).toInt())

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() = when (caseIndex) {
        0 -> {
            BaseInputMethodService.UpdateCheckScreen(
                activity.settingsRepository,
                activity.updateChecker,
            )
        }
        else -> {
            val initialCategory = SettingCategory.INITIAL

            // The producer is rebuilt when the activity instance changes, so the produced
            // state follows the current activity.
            val producer = remember(activity) { MainStateProducer(activity, null) }
            // The state holds SettingCategory.INITIAL until the producer emits a value.
            val producedState = produceState<Any?>(
                initialCategory,
                producer as suspend ProduceStateScope<Any?>.() -> Unit,
            )

            // The prefs are fetched once and kept for the life of this composition, even if
            // the activity changes.
            val preferences = remember {
                activity.getApplicationContext().getSharedPreferences("norririx_locale", 0)
            }

            // The stored language is read only on first composition. After that the state
            // lives in language, which is passed to the listener effect below.
            val language = remember {
                var androidLanguage = preferences.getString("app_language", null)
                if (androidLanguage == null) {
                    androidLanguage = "zh"
                }
                mutableStateOf(androidLanguage)
            }

            // Keyed on preferences only: a new prefs instance disposes the old handle and
            // registers again. The handle is the DisposableEffect result for the language listener
            // (UiCallbackLambda's case 0, which stays out of the build).
            DisposableEffect(preferences) {
                val listener = WidgetPrefListener(activity, 6, language as MutableState<Any?>)
                // SharedPreferences keeps listeners only weakly, so the handle returned below must
                // hold a reference to the listener for it to stay registered.
                preferences.registerOnSharedPreferenceChangeListener(listener)
                PreferenceListenerHandle(preferences, listener)
            }

            val value = language.value
            // Rebuilt only when the language value changes. The copy of the activity's
            // configuration leaves the activity's own resources untouched.
            val configuration = remember(value) {
                val localeConfiguration = Configuration(activity.getResources().getConfiguration())
                // The stored tag becomes the locale, e.g. "zh" gives a Chinese locale.
                localeConfiguration.setLocale(Locale.forLanguageTag(language.value))
                localeConfiguration
            }

            // Theme content receives the locale configuration together with the produced
            // category state.
            val content = ThemeContentLambda(configuration, producedState as MutableState<Any?>, activity)
            ThemeProvider.provide(
                rememberComposableLambda(-223153648, true, content) as @Composable () -> Unit,
            )
        }
    }
}
