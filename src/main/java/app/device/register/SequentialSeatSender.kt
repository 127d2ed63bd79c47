/*
 * Sends each item through sendCommand in list order, waiting 150 ms before every send after the
 * first. A failure does not stop the loop.
 */
package app.device.register

import kotlin.jvm.internal.Ref

internal class SequentialSeatSender(
    private val items: List<CommandParam>,
    private val seatService: VehicleApi,
    private val resultHolder: Ref.ObjectRef<Throwable?>,
) {

    suspend fun send() {
        items.forEachIndexed { index, item ->
            if (index > 0) {
                kotlinx.coroutines.delay(150L)
            }
            val result = seatService.sendCommand(item.key, item.value)
            // Only the first failure is stored; later ones are ignored, and so is any failure when
            // resultHolder already held an error before send began.
            if (result.isFailure && resultHolder.element == null) {
                resultHolder.element = result.exceptionOrNull()
            }
        }
    }
}
