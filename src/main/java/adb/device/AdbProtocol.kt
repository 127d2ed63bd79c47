package adb.device

import java.io.DataInputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** ADB wire messages: a 24-byte little-endian header (command, arg0, arg1, length, checksum, magic) and a payload. */
class AdbMessage(val command: Int, val arg0: Int, val arg1: Int, val payload: ByteArray = ByteArray(0)) {
    fun writeTo(out: OutputStream) {
        val b = ByteBuffer.allocate(24 + payload.size).order(ByteOrder.LITTLE_ENDIAN)
        b.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.size)
        b.putInt(payload.fold(0) { acc, x -> acc + (x.toInt() and 0xff) })
        b.putInt(command xor -1)
        b.put(payload)
        out.write(b.array())
        out.flush()
    }

    companion object {
        const val CNXN = 0x4e584e43
        const val AUTH = 0x48545541
        const val OPEN = 0x4e45504f
        const val OKAY = 0x59414b4f
        const val CLSE = 0x45534c43
        const val WRTE = 0x45545257
        const val VERSION = 0x01000000
        const val MAX_DATA = 256 * 1024
        const val AUTH_TOKEN = 1
        const val AUTH_SIGNATURE = 2
        const val AUTH_RSAPUBLICKEY = 3

        fun readFrom(input: DataInputStream): AdbMessage {
            val h = ByteArray(24)
            input.readFully(h)
            val b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN)
            val cmd = b.int; val a0 = b.int; val a1 = b.int; val len = b.int
            b.int; val magic = b.int
            if (magic != (cmd xor -1)) throw java.io.IOException("bad adb header")
            if (len < 0 || len > MAX_DATA) throw java.io.IOException("bad adb length $len")
            val p = ByteArray(len)
            input.readFully(p)
            return AdbMessage(cmd, a0, a1, p)
        }
    }
}
