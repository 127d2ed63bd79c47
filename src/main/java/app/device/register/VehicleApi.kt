package app.device.register

import javax.inject.Inject

/**
 * The car's vehicle command service, held by the lock-sound monitor (DradaNoController). Its seat
 * and named-command calls (seatGateway.setSeat, sendCommand) belong to the seat files, which are
 * out of the build; nothing in the build calls it yet.
 */
class VehicleApi @Inject constructor()
