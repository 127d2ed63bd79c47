package app.automation

import javax.inject.Inject
import javax.inject.Singleton

/**
 * STAND-IN for the car's voice-command service, which the tree names only as
 * `dispatcher.sendMessage(text)` (no transport): it records each command text in [sent] and
 * answers success. Runs and tests read [sent] to see what the app sent.
 */
@Singleton
class VoiceCommandChannel @Inject constructor() {
    val sent: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun sendMessage(text: String): Result<Unit> {
        sent.add(text)
        return Result.success(Unit)
    }
}
