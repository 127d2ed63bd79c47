package app.device.register

/**
 * Every field is nullable, so a missing reading stays null, not zero.
 */
data class OfficialShellStats(
    val soc: Int?,
    val elecRangeKm: Int?,
    val totalMileageKm: Int?,
    val evMileageKm: Int?,
    val hevMileageKm: Int?,
    val totalElecKwh: Double?,
    val fuelPercent: Int?,
    val fuelRangeKm: Int?,
    val enginePowerKw: Int?,
    val engineRpm: Int?,
    val diag: String?,
) {
    /** Not in the daemon's reply; kept for the log line of readViaShell. */
    val chargingState: Int? get() = null
    val connectState: Int? get() = null
    val waitingEndTime: Long? get() = null

    companion object {
        /**
         * TX_OFFICIAL_READ reply: status, count (10), soc, range, mileage, ev, hev, total kWh
         * (double), fuel %, fuel range, engine power, engine rpm, diagnostics. Null unless status 0.
         */
        @JvmStatic
        fun readFrom(p: android.os.Parcel): OfficialShellStats? {
            if (p.dataAvail() < 8) return null
            val status = p.readInt()
            val n = p.readInt()
            if (status != 0 || n < 10) return null
            val soc = HelperClient.readOptionalInt(p)
            val range = HelperClient.readOptionalInt(p)
            val mileage = HelperClient.readOptionalInt(p)
            val ev = HelperClient.readOptionalInt(p)
            val hev = HelperClient.readOptionalInt(p)
            val kwh = p.readDouble().takeUnless { it.isNaN() }
            val fuel = HelperClient.readOptionalInt(p)
            val fuelRange = HelperClient.readOptionalInt(p)
            val power = HelperClient.readOptionalInt(p)
            val rpm = HelperClient.readOptionalInt(p)
            val diag = if (p.dataAvail() > 0) p.readString() else null
            return OfficialShellStats(soc, range, mileage, ev, hev, kwh, fuel, fuelRange, power, rpm, diag)
        }

        @JvmStatic
        fun fromReply(p: android.os.Parcel): OfficialShellStats? = readFrom(p)
    }
}
