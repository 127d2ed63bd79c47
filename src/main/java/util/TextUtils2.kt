package util

import app.split.BuildFingerprintCheck

/** Text checks of the split part's firmware verdict. */
object TextUtils2 {
    /** Whether [fingerprint] names one of the known-good firmware builds. */
    fun isKnownGood(fingerprint: String): Boolean =
        BuildFingerprintCheck.fingerprintPatterns.any { it.containsMatchIn(fingerprint) }
}
