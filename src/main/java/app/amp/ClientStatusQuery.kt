/*
 * Returns the nav focus owner reported by the helper, used as a BodyControlService. Any throwable,
 * including a failed cast, is caught and returned as a CLIENT_EXC text instead.
 */
package app.amp

import app.device.register.BodyControlService

internal class ClientStatusQuery(
    private val host: AmpRouteController,
    private val enable: Boolean,
) {

    suspend fun query(): String {
        return try {
            (host.helper as BodyControlService).getNavFocusOwner(enable)
        } catch (t: Throwable) {
            "CLIENT_EXC ${t.javaClass.simpleName}: ${t.message}"
        }
    }
}
