/*
 * Applies a seat group and level through the seat gateway and wraps the outcome in a Result. A
 * false return becomes an UnvalidatedActionException tagged "seat:group:level".
 */
package app.device.register

internal class SeatStateCheck(
    private val service: VehicleApi,
    private val seatRequest: SeatCommand,
) {

    suspend fun check(): Result<Unit> {
        val group = seatRequest.group
        val level = seatRequest.level
        return if (service.seatGateway.setSeat(group, level)) {
            Result.success(Unit)
        } else {
            Result.failure(UnvalidatedActionException("seat:$group:$level"))
        }
    }
}
