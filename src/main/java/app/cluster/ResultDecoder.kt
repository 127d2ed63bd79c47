/*
 * Reads a reply parcel into a CommandResult, or null when the reply's presence flag is zero;
 * readException first rethrows any exception written into the reply.
 */
package app.cluster

import android.os.Parcel

// Decodes a reply parcel; the value's type is given by a class-name tag.
class ResultDecoder : kotlin.jvm.functions.Function1<Any?, CommandResult?> {
    override fun invoke(parcel: Any?): CommandResult? {
        val p: Parcel = parcel as Parcel
        p.readException()
        var out: CommandResult? = null
        if (p.readInt() != 0) {
            val exitCode = p.readInt()
            val value = p.readString()
            val tag = p.readString()
            // Fields are read in the writer's order: exit code, string, tag, then the value. Tag
            // java.lang.Boolean with int 1 gives true; an unknown or null tag reads nothing more
            // and gives null.
            val v: Any? = when (tag) {
                "java.lang.Integer" -> p.readInt()
                "java.lang.Boolean" -> p.readInt() != 0
                "java.lang.Double" -> p.readDouble()
                else -> null
            }
            out = CommandResult(v, value, exitCode)
        }
        return out
    }

    companion object {
        @JvmField
        val RESULT_DECODER: ResultDecoder = ResultDecoder()
    }
}
