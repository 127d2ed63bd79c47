/*
 * Holds the whole guidance state as one immutable value, with Long time stamps kept beside the
 * maneuver, the speed limit and the last update. Its companion has a static copy helper, so Java
 * callers can build a changed Snapshot by passing a bit mask that picks which fields stay from the
 * original.
 */
package app.syrara

data class Snapshot(
    @JvmField val active: Boolean, @JvmField val maneuverGaode: Int, @JvmField val maneuverGaodeMs: Long,
    @JvmField val distanceMeters: Int, @JvmField val road: String, @JvmField val etaSeconds: Int,
    @JvmField val totalDistMeters: Int, @JvmField val speedLimit: Int, @JvmField val speedLimitMs: Long,
    @JvmField val lastUpdateMs: Long, @JvmField val maneuverPng: ByteArray?,
    @JvmField val cameraAlert: String, @JvmField val cameraDistanceMeters: Int, @JvmField val cameraIconPng: ByteArray?
) {
    companion object {
        /**
         * The data-class copy as Java calls it: bit i of [mask] set keeps field i of [s], clear
         * takes the value given for it.
         */
        @JvmStatic
        fun `copy$default`(
            s: Snapshot, active: Boolean, maneuverGaode: Int, maneuverGaodeMs: Long,
            distanceMeters: Int, road: String?, etaSeconds: Int,
            totalDistMeters: Int, speedLimit: Int, speedLimitMs: Long,
            lastUpdateMs: Long, maneuverPng: ByteArray?,
            cameraAlert: String?, cameraDistanceMeters: Int, cameraIconPng: ByteArray?, mask: Int,
        ): Snapshot {
            // Example: mask 0b101 keeps active (bit 0) and maneuverGaodeMs (bit 2) from s, and
            // takes every other field from the arguments.
            fun keep(i: Int) = mask and (1 shl i) != 0
            // Arguments and bits follow the order the fields are declared in. If bit 4 or bit 11
            // is clear, road or cameraAlert must be non-null, or !! throws NullPointerException.
            return Snapshot(
                if (keep(0)) s.active else active,
                if (keep(1)) s.maneuverGaode else maneuverGaode,
                if (keep(2)) s.maneuverGaodeMs else maneuverGaodeMs,
                if (keep(3)) s.distanceMeters else distanceMeters,
                if (keep(4)) s.road else road!!,
                if (keep(5)) s.etaSeconds else etaSeconds,
                if (keep(6)) s.totalDistMeters else totalDistMeters,
                if (keep(7)) s.speedLimit else speedLimit,
                if (keep(8)) s.speedLimitMs else speedLimitMs,
                if (keep(9)) s.lastUpdateMs else lastUpdateMs,
                if (keep(10)) s.maneuverPng else maneuverPng,
                if (keep(11)) s.cameraAlert else cameraAlert!!,
                if (keep(12)) s.cameraDistanceMeters else cameraDistanceMeters,
                if (keep(13)) s.cameraIconPng else cameraIconPng,
            )
        }
    }
}
