package adb.device

import android.util.Log
import java.io.DataInputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyPair

/**
 * One ADB connection to adbd on this device (host/port from the system properties
 * norririx.adb.host / norririx.adb.port, default 127.0.0.1:5555), authenticating with [keyPair].
 */
class AdbConnection(private val keyPair: KeyPair) {
    private var socket: Socket? = null
    private var input: DataInputStream? = null
    private var nextLocalId = 1

    val isConnected: Boolean get() = socket?.isConnected == true && socket?.isClosed == false

    @Synchronized
    fun connect(timeoutMs: Int = 5000) {
        if (isConnected) return
        val s = Socket()
        val din: DataInputStream
        try {
            s.connect(InetSocketAddress(host(), port()), timeoutMs)
            s.soTimeout = timeoutMs
            din = DataInputStream(s.getInputStream().buffered())
            val out = s.getOutputStream()
            AdbMessage(AdbMessage.CNXN, AdbMessage.VERSION, AdbMessage.MAX_DATA, "host::\u0000".toByteArray()).writeTo(out)
            var sentKey = false
            var signed = false
            while (true) {
                val m = AdbMessage.readFrom(din)
                when {
                    m.command == AdbMessage.CNXN -> break
                    m.command == AdbMessage.AUTH && m.arg0 == AdbMessage.AUTH_TOKEN && !signed -> {
                        signed = true
                        AdbMessage(AdbMessage.AUTH, AdbMessage.AUTH_SIGNATURE, 0, AdbKeys.sign(keyPair, m.payload)).writeTo(out)
                    }
                    m.command == AdbMessage.AUTH && m.arg0 == AdbMessage.AUTH_TOKEN && !sentKey -> {
                        sentKey = true
                        // The device asks the user to allow this key; the wait is longer.
                        s.soTimeout = 30_000
                        AdbMessage(AdbMessage.AUTH, AdbMessage.AUTH_RSAPUBLICKEY, 0, AdbKeys.publicKeyBlob(keyPair, "norririx@device")).writeTo(out)
                    }
                    else -> { s.close(); throw java.io.IOException("adb auth refused") }
                }
            }
            s.soTimeout = timeoutMs
        } catch (e: Throwable) {
            runCatching { s.close() }
            throw e
        }
        socket = s
        input = din
    }

    /** Runs `shell:cmd` and returns its output; throws on a broken link. */
    @Synchronized
    fun shell(cmd: String, timeoutMs: Int = 15_000): String {
        connect()
        val s = socket!!
        val din = input!!
        val out = s.getOutputStream()
        s.soTimeout = timeoutMs
        val localId = nextLocalId++
        AdbMessage(AdbMessage.OPEN, localId, 0, "shell:$cmd\u0000".toByteArray()).writeTo(out)
        val text = StringBuilder()
        var remoteId = 0
        while (true) {
            val m = AdbMessage.readFrom(din)
            if (m.arg1 != localId) continue
            when (m.command) {
                AdbMessage.OKAY -> remoteId = m.arg0
                AdbMessage.WRTE -> {
                    text.append(String(m.payload))
                    AdbMessage(AdbMessage.OKAY, localId, m.arg0).writeTo(out)
                }
                AdbMessage.CLSE -> {
                    AdbMessage(AdbMessage.CLSE, localId, m.arg0.takeIf { it != 0 } ?: remoteId).writeTo(out)
                    return text.toString()
                }
            }
        }
    }

    @Synchronized
    fun disconnect(reason: String) {
        Log.i("AdbConnection", "disconnect: $reason")
        runCatching { socket?.close() }
        socket = null
        input = null
    }

    companion object {
        @JvmStatic
        fun host(): String = System.getProperty("norririx.adb.host", "127.0.0.1")

        @JvmStatic
        fun port(): Int = System.getProperty("norririx.adb.port")?.toIntOrNull() ?: 5555
    }
}
