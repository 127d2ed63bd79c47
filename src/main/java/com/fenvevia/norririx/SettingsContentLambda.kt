package com.fenvevia.norririx

import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import app.keyboard.compose.BaseInputMethodService
import launcher.SettingCategory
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

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?): Any? = when (caseIndex) {
        0 -> {
            val composer = p0 as Composer
            val changed = (p1 as Number).toInt()
            // (changed and 3) == 2 means the parameters are unchanged. The body is skipped only if
            // the composer is also skipping; e.g. changed=2 while skipping goes to skipToGroupEnd.
            if ((changed and 3) != 2 || !composer.skipping) {
                BaseInputMethodService.UpdateCheckScreen(
                    activity.settingsRepository,
                    activity.updateChecker,
                    composer,
                    72,
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        else -> {
            val composer = p0 as Composer
            if ((p1 as Number).toInt() and 3 != 2 || !composer.skipping) {
                val initialCategory = SettingCategory.INITIAL
                val empty = Composer.Empty

                // Each remembered value gets its own replace group, so its slot is found at the
                // same place on every recomposition.
                composer.startReplaceGroup(810668483)
                val activityChanged = composer.changedInstance(activity)
                var producer = composer.rememberedValue()
                // The producer is rebuilt when the activity instance changes, so the produced
                // state follows the current activity.
                if (activityChanged || producer === empty) {
                    producer = MainStateProducer(activity, null)
                    composer.updateRememberedValue(producer)
                }
                composer.endReplaceGroup()
                // The state holds SettingCategory.INITIAL until the producer emits a value.
                val producedState = produceState(
                    initialCategory,
                    producer as suspend ProduceStateScope<Any?>.() -> Unit,
                    composer,
                )

                composer.startReplaceGroup(810708114)
                var rememberedPrefs = composer.rememberedValue()
                // The prefs are fetched once and kept for the life of this composition, even if
                // the activity changes.
                if (rememberedPrefs === empty) {
                    rememberedPrefs = activity.getApplicationContext().getSharedPreferences("norririx_locale", 0)
                    composer.updateRememberedValue(rememberedPrefs)
                }
                val preferences = rememberedPrefs as SharedPreferences
                composer.endReplaceGroup()

                composer.startReplaceGroup(810714120)
                var rememberedLanguage = composer.rememberedValue()
                // The stored language is read only on first composition. After that the state
                // lives in language, which is passed to the listener effect below.
                if (rememberedLanguage === empty) {
                    var androidLanguage = preferences.getString("app_language", null)
                    if (androidLanguage == null) {
                        androidLanguage = "zh"
                    }
                    rememberedLanguage = mutableStateOf(androidLanguage)
                    composer.updateRememberedValue(rememberedLanguage)
                }
                val language = rememberedLanguage as MutableState<String>
                composer.endReplaceGroup()

                composer.startReplaceGroup(810720062)
                val listenerChanged = composer.changedInstance(activity) or composer.changedInstance(preferences)
                var rememberedEffect = composer.rememberedValue()
                // A new callback is built when either the activity or the prefs instance changes.
                if (listenerChanged || rememberedEffect === empty) {
                    rememberedEffect = UiCallbackLambda(
                        captured0 = preferences,
                        captured1 = activity,
                        captured2 = language,
                        caseIndex = 0,
                    )
                    composer.updateRememberedValue(rememberedEffect)
                }
                val languageEffect = rememberedEffect as DisposableEffectScope.() -> DisposableEffectResult
                composer.endReplaceGroup()
                // Keyed on preferences only: a new prefs instance disposes the old handle and
                // registers again, but a new callback alone does not restart the effect.
                DisposableEffect(preferences, languageEffect, composer)

                val value = language.value
                composer.startReplaceGroup(810751640)
                val valueChanged = composer.changed(value)
                var rememberedConfiguration = composer.rememberedValue()
                // Rebuilt only when the language value changes. The copy of the activity's
                // configuration leaves the activity's own resources untouched.
                if (valueChanged || rememberedConfiguration === empty) {
                    val localeConfiguration = Configuration(activity.getResources().getConfiguration())
                    // The stored tag becomes the locale, e.g. "zh" gives a Chinese locale.
                    localeConfiguration.setLocale(Locale.forLanguageTag(language.value))
                    rememberedConfiguration = localeConfiguration
                    composer.updateRememberedValue(rememberedConfiguration)
                }
                val configuration = rememberedConfiguration as Configuration
                composer.endReplaceGroup()

                // Theme content receives the locale configuration together with the produced
                // category state.
                val content = ThemeContentLambda(configuration, producedState, activity)
                ThemeProvider.provide(
                    composableLambda(composer, -223153648, true, content),
                    composer,
                    6,
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
