package app.split

import android.os.Build
import util.TextUtils2
import java.util.regex.Pattern

/**
 * Build fingerprint check: whether the current firmware fingerprint is a known-good build.
 */
class BuildFingerprintCheck {

	/**
	 * A null fingerprint is replaced with an empty string, so the check never receives null.
	 */
	val knownGood: Boolean = TextUtils2.isKnownGood(Build.FINGERPRINT ?: "")

	/**
	 * Known-good builds use a limit of 1; all other builds use 3.
	 */
	val recentsLimit: Int = if (knownGood) 1 else 3

	/**
	 * Label follows the same knownGood switch as recentsLimit.
	 */
	val strategyLabel: String = if (knownGood) "standard(known-good)" else "recents(fallback)"

	companion object {
		/**
		 * Each entry becomes one quoted pattern in fingerprintPatterns.
		 */
		val knownGoodFingerprints: List<String> =
			listOf("eng.build.20260106")

		/** Literal fingerprint matches that are not followed by a letter or digit. */
		val fingerprintPatterns: List<Regex> =
			knownGoodFingerprints.map { Regex(Pattern.quote(it) + "(?![0-9A-Za-z])") }
	}
}
