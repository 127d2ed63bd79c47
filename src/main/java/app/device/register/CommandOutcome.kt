package app.device.register

/** What a register write did, from the car's result code. */
enum class CommandOutcome {
    REAL,
    NOOP,
    TRANSIENT,
    PERMANENT_DENIED;

    companion object {
        /** 1 or more: changed; 0: already so; -10011: refused for good; anything else: retry. */
        @JvmStatic
        fun fromCode(code: Int?): CommandOutcome = when {
            code == null -> TRANSIENT
            code >= 1 -> REAL
            code == 0 -> NOOP
            code == -10011 -> PERMANENT_DENIED
            else -> TRANSIENT
        }
    }
}
