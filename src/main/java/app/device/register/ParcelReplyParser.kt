package app.device.register

import android.os.Parcel

/**
 * Small kind-indexed functions of the helper client: request writers that write nothing (5, 12),
 * the top-task reply reader (7), and value checks for the vehicle data reader (14 lock state,
 * 15 turn-light flash, 16 left-front lock).
 */
class ParcelReplyParser(val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        5, 12 -> Unit
        7 -> readTopTask(arg as Parcel)
        // Lock states: 1 unlocked, 2 locked.
        14, 16 -> (arg as Int) in 1..2
        15 -> (arg as Int) >= 0
        else -> throw IllegalArgumentException("ParcelReplyParser kind $kind")
    }

    private fun readTopTask(p: Parcel): TopTaskReply? {
        if (p.dataAvail() < 4 || p.readInt() != 0) return null
        val pkg = p.readString() ?: return null
        if (p.dataAvail() < 20) return null
        return TopTaskReply(pkg, p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt() != 0)
    }
}

/** A text value: as a request writer it writes the text ([kind] 3: a package name). */
class StringEvent(val text: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        (arg as Parcel).writeString(text)
        return Unit
    }
}

/** A switch value: as a request writer it writes 1 or 0. */
class BooleanAction(val kind: Int, val value: Boolean) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        (arg as Parcel).writeInt(if (value) 1 else 0)
        return Unit
    }
}
