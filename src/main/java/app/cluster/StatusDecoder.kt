/*
 * Reads the same reply layout as ResultDecoder up to the string, keeping only the exit code and
 * string; no tag or typed value is read, so the value stays null.
 */
package app.cluster

import android.os.Parcel

class StatusDecoder : kotlin.jvm.functions.Function1<Any?, CommandResult?> {
    override fun invoke(parcel: Any?): CommandResult? {
        val p: Parcel = parcel as Parcel
        p.readException()
        var out: CommandResult? = null
        if (p.readInt() != 0) {
            val exitCode = p.readInt()
            out = CommandResult(null, p.readString(), exitCode)
        }
        return out
    }

    companion object : kotlin.jvm.functions.Function1<Any?, CommandResult?> by StatusDecoder() {
        @JvmField
        val STATUS_DECODER: StatusDecoder = StatusDecoder()
    }
}
