/*
 * Sends the karaoke-exterior switch to the helper through callBoolean, using the
 * TX_SET_KARAOKE_EXTERIOR transaction and a BooleanAction, and returns whether it was accepted.
 * Any throwable, including a failed cast of the helper, is logged and reported as false.
 */
package app.amp

import app.device.register.BodyControlService
import app.device.register.BooleanAction
import app.logging.AppLog
import com.fenvevia.norririx.helper.HelperBinderProtocol

internal class SetKaraokeExteriorCoroutine(
    private val host: AmpRouteController,
    private val enable: Boolean,
) {

    suspend fun run(): Boolean {
        return try {
            val accepted = (host.helper as BodyControlService).callBoolean(HelperBinderProtocol.TX_SET_KARAOKE_EXTERIOR, BooleanAction(1, enable))
            AppLog.info("AmpBridge", "setKaraokeExterior $enable => $accepted")
            accepted
        } catch (t: Throwable) {
            AppLog.error("AmpBridge", "setKaraokeExterior $enable failed", t)
            false
        }
    }
}
