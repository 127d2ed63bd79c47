package app.settings2

import com.fenvevia.norririx.R

/** The sections of the settings screen, in tab order; the last one opened is kept in prefs. */
enum class SettingsSection(val titleRes: Int) {
    GENERAL(R.string.settings_section_general),
    DISPLAY(R.string.settings_section_display),
    AUDIO(R.string.settings_section_audio),
    LYRICS(R.string.settings_section_lyrics),
    DRIVING(R.string.settings_section_driving),
    DATA(R.string.settings_section_data),
    ACCOUNT(R.string.settings_section_account),
    ABOUT(R.string.settings_section_about);

    companion object {
        /** The first section, opened when none was saved. */
        @JvmField val OVERVIEW = GENERAL
    }
}
