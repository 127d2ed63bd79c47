package app.amp

/** One megaphone sound effect: its name, its id (the name's hash) and the file it plays. */
data class SoundEffectItem(
    @JvmField val effectName: String,
    @JvmField val effectId: Int,
    @JvmField val filePath: String?,
)
