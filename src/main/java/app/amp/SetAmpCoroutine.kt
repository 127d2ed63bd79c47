/*
 * Switches the amplifier route by first sending a one-line JSON setBodyworkProp request over TCP
 * to the VehicleDataEndpoint address. If that fails, it falls back to a direct isWriteAccepted
 * write through the helper. The socket path counts as success only when the reply is non-blank and
 * mentions neither "error" nor "fail". Connect and read errors, including timeouts, are logged and
 * treated as false.
 */
package app.amp

import app.device.register.BodyControlService
import app.logging.AppLog
import app.util.ErrorLogHelper
import com.fenvevia.norririx.helper.Obf
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket

internal class SetAmpCoroutine(
    private val host: AmpRouteController,
    private val enable: Boolean,
) {

    suspend fun run(): Boolean {
        val value = if (enable) 1 else 0
        val coreOk = runCatching {
            // use closes the socket on every path, including timeouts and exceptions.
            Socket().use { socket ->
                socket.connect(InetSocketAddress(VehicleDataEndpoint.host(), VehicleDataEndpoint.port()), 1500)
                // The read timeout matches the 1500 ms connect timeout, so the socket path can
                // take about 3 s before the fallback starts.
                socket.soTimeout = 1500
                val request = """{"command":"setBodyworkProp","mainId":1002,"subId":${Obf.ROUTE_FID},"value":$value}"""
                PrintWriter(socket.getOutputStream(), true).apply {
                    println(request)
                    flush()
                }
                // readLine waits for a newline, end of stream (null) or the timeout. A reply such
                // as "write failed" counts as rejected because of the case-insensitive checks
                // below.
                val response = BufferedReader(InputStreamReader(socket.getInputStream())).readLine()
                AppLog.debug("AmpBridge", "CoreService resp=$response")
                !response.isNullOrBlank() && !response.contains("error", ignoreCase = true) &&
                    !response.contains("fail", ignoreCase = true)
            }
        }.onFailure {
            ErrorLogHelper.logMessage("CoreService(8889) unavailable, try autoservice direct: ", it.message, "AmpBridge")
        }.getOrDefault(false)

        if (coreOk) {
            AppLog.info("AmpBridge", "setAmp $enable via CoreService(8889)")
            return true
        }

        // The fallback writes the same mainId 1002, Obf.ROUTE_FID and value. A helper that is not
        // a BodyControlService throws ClassCastException, which is caught and returns false.
        return try {
            val delivered = (host.helper as BodyControlService).isWriteAccepted(1002, Obf.ROUTE_FID, value)
            AppLog.info("AmpBridge", "setAmp $enable via autoservice write => $delivered")
            delivered
        } catch (t: Throwable) {
            AppLog.error("AmpBridge", "setAmp $enable via autoservice failed", t)
            false
        }
    }
}
