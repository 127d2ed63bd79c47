/*
 * Wraps the private widget preference file and gives the collectors typed readers for hidden apps,
 * left-tap mode and the floating switch. The constructor migrates old keys before any reader can
 * run.
 */
package app.widget

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * ウィジェット設定（SharedPreferences）をラップするクラス。
 *
 */
class WidgetSettings(context: Context) {
    /**
     * Declared above init because Kotlin runs initializers in source order and migration reads
     * this.
     */
    val prefs: SharedPreferences =
        context.getSharedPreferences("norririx_widget", Context.MODE_PRIVATE)

    companion object {
        val YOUTUBE_PACKAGES = setOf(
            "anddea.youtube",
            "com.google.android.youtube",
            "com.google.android.youtube.tv",
            "app.revanced.android.youtube",
            "app.rvx.android.youtube"
        )
    }

    // 旧設定キーからの移行。旧 "YT非表示" スイッチ（boolean）は非表示対象アプリ一覧（Set）へ移す。
    // UI からの参照より先に実行しておく。
    init {
        // The old navigator flag moves to the zoning key unless zoning is already set; the old key
        // is removed either way.
        if (prefs.contains("widget_left_tap_navigator")) {
            val previous = prefs.getBoolean("widget_left_tap_navigator", false)
            prefs.edit {
                remove("widget_left_tap_navigator")
                if (!prefs.contains("widget_left_tap_zoning")) {
                    putBoolean("widget_left_tap_zoning", previous)
                }
            }
        }
        
        // The old switch is always removed; if true, YOUTUBE_PACKAGES is merged in, so {x} becomes
        // {x} plus all five.
        if (prefs.contains("widget_hide_on_youtube")) {
            val legacyValue = prefs.getBoolean("widget_hide_on_youtube", false)
            prefs.edit {
                remove("widget_hide_on_youtube")
                if (legacyValue) {
                    putStringSet("widget_hidden_apps", getHiddenApps() + YOUTUBE_PACKAGES)
                }
            }
        }
    }

    fun getHiddenApps(): Set<String> {
        // A missing key yields an empty set; toSet returns a separate set.
        return prefs.getStringSet("widget_hidden_apps", emptySet())?.toSet() ?: emptySet()
    }

    /**
     * 「左タップ」で押す先を返す。未設定または不正な値なら APP。
     */
    fun getLeftTapMode(): ConnectParams {
        // valueOf matches names exactly; an unknown name throws, which runCatching turns into null
        // and then APP.
        return prefs.getString("widget_left_tap_mode", null)
            ?.let { runCatching { ConnectParams.valueOf(it) }.getOrNull() }
            ?: ConnectParams.APP
    }

    fun isFloatingWidgetEnabled(): Boolean {
        return prefs.getBoolean("floating_widget_enabled", false)
    }
}
