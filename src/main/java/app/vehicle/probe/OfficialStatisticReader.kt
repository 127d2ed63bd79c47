/*
 * Reads vehicle statistics from platform device classes through reflection, and falls back to a
 * helper service over a binder transaction when the direct reads return nothing. Device classes
 * are found by name from a fixed probe list, and each one is turned into an instance through a
 * static getInstance(Context) call. Failures are written back onto the matching probe's note.
 * readOfficialStats reads the getters through the companion helpers, range-checks the values and
 * builds an OfficialStats. readViaShell wraps it, merges helper values over the direct ones and
 * caches the merged result, while buildDiagnostics reports per-device class and instance status.
 */
package app.vehicle.probe

import app.device.register.HelperClient
import app.device.register.OfficialShellStats
import app.logging.AppLog
import android.content.Context
import com.fenvevia.norririx.helper.HelperBinderProtocol

/**
 * Public-SDK statistic / energy / tyre / charging reader.
 */
class OfficialStatisticReader(
    private val context: Context,
    private val helperClient: HelperClient,
) {
    /**
     * The labels are the keys that loadDeviceClass and recordProbeFailure search for, so renaming
     * one breaks those lookups. The list order sets the order of diagnostic lines. Only the first
     * four devices are read for stats; the other five appear only in diagnostics and in the
     * all-unavailable log.
     */
    private val devices = listOf(
        DeviceProbe("statistic", "android.hardware.bydauto.statistic.BYDAutoStatisticDevice"),
        DeviceProbe("energy", "android.hardware.bydauto.energy.BYDAutoEnergyDevice"),
        DeviceProbe("tyre", "android.hardware.bydauto.tyre.BYDAutoTyreDevice"),
        DeviceProbe("charging", "android.hardware.bydauto.charging.BYDAutoChargingDevice"),
        DeviceProbe("audio", "android.hardware.bydauto.audio.BYDAutoAudioDevice"),
        DeviceProbe("special", "android.hardware.bydauto.special.BYDAutoSpecialDevice"),
        DeviceProbe("light", "android.hardware.bydauto.light.BYDAutoLightDevice"),
        DeviceProbe("gearbox", "android.hardware.bydauto.gearbox.BYDAutoGearboxDevice"),
        DeviceProbe("adas", "android.hardware.bydauto.adas.BYDAutoADASDevice"),
    )

    /**
     * Lazy, so Class.forName runs once per device on first access. A null result for a missing
     * class is also kept, so that class is not looked up again through these properties.
     */
    private val statisticClass by lazy { loadDeviceClass("statistic") }
    private val energyClass by lazy { loadDeviceClass("energy") }
    private val tyreClass by lazy { loadDeviceClass("tyre") }
    private val chargingClass by lazy { loadDeviceClass("charging") }

    /**
     * Both cache fields are written only after a successful helper read in readViaShell, with the
     * timestamp written first.
     */
    @Volatile private var cachedStats: OfficialStats? = null
    @Volatile private var cachedAtMillis: Long = 0L

    fun buildDiagnostics(): List<String> = buildList {
        devices.forEach { dev ->
            val cls = kotlin.runCatching { Class.forName(dev.className) }.getOrNull()
            val instanceState = when {
                cls == null -> "class=MISSING"
                // A note left by loadDeviceClass or recordProbeFailure skips the live getInstance
                // call, so a device that failed once keeps reporting its stored error here.
                dev.note != null -> "instanceError=${dev.note}"
                else -> {
                    val result = kotlin.runCatching {
                        cls.getMethod("getInstance", Context::class.java).invoke(null, context)
                    }
                    val inst = result.getOrNull()
                    if (inst != null) "instance=ok"
                    else {
                        // Walks to the innermost cause, because reflection wraps the real failure
                        // in InvocationTargetException. root is null only when invoke succeeded
                        // but returned null.
                        val root = generateSequence(result.exceptionOrNull()) { it.cause }.lastOrNull()
                        if (root == null) "instance=null"
                        else "instanceError=${root.javaClass.simpleName}: ${root.message}"
                    }
                }
            }
            // Example: "device tyre: class=present instance=ok
            // android.hardware.bydauto.tyre.BYDAutoTyreDevice".
            val line = buildString {
                append("device ").append(dev.label).append(": ")
                append("class=").append(if (cls != null) "present" else "MISSING")
                append(" ").append(instanceState)
                append(" ").append(dev.className)
            }
            add(line)
        }
        val statistic = statisticClass
        if (statistic != null) {
            // Keeps only public get/set/is names and sorts them, so the list is stable from run to
            // run.
            val names = statistic.methods.map { it.name }
                .filter { it.startsWith("get") || it.startsWith("set") || it.startsWith("is") }
                .sorted()
            add("statistic_methods(${names.size}): ${names.joinToString(",")}")
            // getStatisticInstance may set the statistic probe's note as a side effect, which
            // changes what later diagnostic runs print for that device.
            val inst = getStatisticInstance()
            if (inst != null) add("probe " + probeGetter(inst, "getGetPermission"))
            if (inst != null) add("probe " + probeGetter(inst, "getSetPermission"))
            if (inst != null) add("probe " + probeGetter(inst, "getElecPercentageValue"))
            if (inst != null) add("probe " + probeGetter(inst, "getTotalMileageValue"))
            if (inst != null) add("probe " + probeGetter(inst, "getElecDrivingRangeValue"))
        }
    }

    private fun loadDeviceClass(key: String): Class<*>? {
        // An unknown key returns null without touching any probe. A missing class sets the note,
        // which later short-circuits the instance check in buildDiagnostics.
        val dev = devices.firstOrNull { it.label == key } ?: return null
        val cls = kotlin.runCatching { Class.forName(dev.className) }
            .onFailure { dev.note = "classNotFound: ${it.javaClass.simpleName}" }
            .getOrNull()
        dev.resolved = cls != null
        return cls
    }

    private fun recordProbeFailure(label: String, e: Throwable) {
        // The sequence starts at e, so it is never empty and last() cannot throw. The new note
        // replaces any earlier one.
        val cause = generateSequence(e) { it.cause }.last()
        devices.firstOrNull { it.label == label }?.apply {
            note = "${cause.javaClass.simpleName}: ${cause.message}"
        }
        AppLog.warn(TAG, "probe $label getInstance failed: ${cause.javaClass.simpleName}: ${cause.message}")
    }

    /**
     * Each device instance is fetched fresh on every call. Only the class lookup is cached.
     */
    fun readOfficialStats(): OfficialStats {
        val statistic = getStatisticInstance()
        val energy = energyClass?.let { cls ->
            kotlin.runCatching {
                cls.getMethod("getInstance", Context::class.java).invoke(null, context)
            }.onFailure { recordProbeFailure("energy", it) }.getOrNull()
        }
        val tyre = tyreClass?.let { cls ->
            kotlin.runCatching {
                cls.getMethod("getInstance", Context::class.java).invoke(null, context)
            }.onFailure { recordProbeFailure("tyre", it) }.getOrNull()
        }
        val charging = chargingClass?.let { cls ->
            kotlin.runCatching {
                cls.getMethod("getInstance", Context::class.java).invoke(null, context)
            }.onFailure { recordProbeFailure("charging", it) }.getOrNull()
        }

        // This branch runs only when all four instances are null, either because the class is
        // absent or because getInstance failed or returned null.
        if (statistic == null && energy == null && tyre == null && charging == null) {
            // None of the official devices answered: log the status of every known device.
            val failedDevices = devices.filter { it.label in listOf("statistic", "energy", "tyre", "charging") }
                .joinToString(", ") { dev ->
                    val cls = kotlin.runCatching { Class.forName(dev.className) }.getOrNull()
                    // getInstance is retried here without recordProbeFailure, so this status pass
                    // changes no notes. "noInst" means the class loaded but no instance came back.
                    val inst = if (cls != null) kotlin.runCatching {
                        cls.getMethod("getInstance", Context::class.java).invoke(null, context)
                    }.getOrNull() else null
                    "${dev.label}=${if (cls != null && inst != null) "ok" else if (cls != null) "noInst" else "MISS"}"
                }
            // The same status check is run for devices never read for stats, to show in the log
            // which devices do respond.
            val systemDevices = devices.filter { it.label in listOf("audio", "special", "light", "gearbox", "adas") }
                .joinToString(", ") { dev ->
                    val cls = kotlin.runCatching { Class.forName(dev.className) }.getOrNull()
                    val inst = if (cls != null) kotlin.runCatching {
                        cls.getMethod("getInstance", Context::class.java).invoke(null, context)
                    }.getOrNull() else null
                    "${dev.label}=${if (inst != null) "ok" else if (cls != null) "noInst" else "MISS"}"
                }
            AppLog.warn(TAG, "official devices unavailable: [$failedDevices]; known-working=[$systemDevices]")
            // An OfficialStats built entirely from constructor defaults.
            return OfficialStats()
        }

        // invokeNoArg returns null for a null instance or a failing call, so a missing device
        // simply leaves its fields null. A state of charge outside 0..100 is dropped; for example,
        // 101 becomes null.
        val soc = (invokeNoArg(statistic, "getElecPercentageValue") as? Number)?.toInt()?.takeIf { it in 0..100 }
        val range = (invokeNoArg(statistic, "getElecDrivingRangeValue") as? Number)?.toInt()
        val fuel = (invokeNoArg(statistic, "getFuelPercentageValue") as? Number)?.toInt()?.takeIf { it in 0..100 }
        val fuelRange = (invokeNoArg(statistic, "getFuelDrivingRangeValue") as? Number)?.toInt()
        val lastPhm = (invokeNoArg(statistic, "getLastElecConPHMValue") as? Number)?.toDouble()
        val totPhm = (invokeNoArg(statistic, "getTotalElecConPHMValue") as? Number)?.toDouble()
        val totElec = (invokeNoArg(statistic, "getTotalElecConValue") as? Number)?.toDouble()
        val totMile = (invokeNoArg(statistic, "getTotalMileageValue") as? Number)?.toInt()
        val evMile = (invokeNoArg(statistic, "getEVMileageValue") as? Number)?.toInt()
        // The energy instance feeds only this one field.
        val energyMode = (invokeNoArg(energy, "getEnergyMode") as? Number)?.toInt()
        // Tyre pressure values outside 100..500 are treated as invalid.
        val tireFL = tirePressure(1, tyre)?.takeIf { it in 100..500 }
        // Wheels are passed as indexes 1 to 4, in the order FL, FR, RL, RR; for example, a reading
        // of 520 for wheel 2 gives tireFR = null.
        val tireFR = tirePressure(2, tyre)?.takeIf { it in 100..500 }
        val tireRL = tirePressure(3, tyre)?.takeIf { it in 100..500 }
        val tireRR = tirePressure(4, tyre)?.takeIf { it in 100..500 }
        // Tyre states are kept raw, with no range check.
        val tyreSys = (invokeNoArg(tyre, "getTyreSystemState") as? Number)?.toInt()
        val tyreTemp = (invokeNoArg(tyre, "getTyreTemperatureState") as? Number)?.toInt()
        val gun = (invokeNoArg(charging, "getChargingGunState") as? Number)?.toInt()
        // A capacity of 0.0 or below becomes null. For the battery capacity that follows, the
        // first candidate name that returns non-null wins, and 0.5 or 301.0 are dropped.
        val chgCap = (invokeNoArg(charging, "getChargingCapacity") as? Number)?.toDouble()?.takeIf { it > 0.0 }
        // Battery nominal capacity — try several BYDAutoStatisticDevice method names.
        val batCap = (invokeFirstAvailable(statistic,
            "getBatteryCapacityValue",
            "getBatteryCapacity",
            "getElecBatteryCapacityValue",
            "getBatteryNominalCapacity"
        ) as? Number)?.toDouble()?.takeIf { it >= 1.0 && it <= 300.0 }

        // Engine RPM; non-positive values are dropped.
        val engRpm = (invokeFirstAvailable(statistic,
            "getEngineSpeedValue",
            "getEngineRotateSpeedValue",
            "getEngineRpmValue"
        ) as? Number)?.toInt()?.takeIf { it > 0 }

        // hevMileageKm and enginePowerKw are not passed here, so the direct read always leaves
        // them at their constructor defaults; only readViaShell can fill them.
        val stats = OfficialStats(
            socPercent = soc,
            elecDrivingRangeKm = range,
            fuelPercent = fuel,
            fuelDrivingRangeKm = fuelRange,
            lastElecConPHM = lastPhm,
            totalElecConPHM = totPhm,
            totalElecConKwh = totElec,
            totalMileageKm = totMile,
            evMileageKm = evMile,
            energyMode = energyMode,
            tirePressFL = tireFL,
            tirePressFR = tireFR,
            tirePressRL = tireRL,
            tirePressRR = tireRR,
            tyreSystemState = tyreSys,
            tyreTemperatureState = tyreTemp,
            chargingGunState = gun,
            chargingCapacityKwh = chgCap,
            batteryCapacityKwh = batCap,
            engineRpm = engRpm,
        )
        // Logs only when the stats carry data, so an empty read stays quiet.
        if (stats.hasData) {
            AppLog.debug(TAG, "official stats: soc=$soc range=$range mileage=$totMile tire=[$tireFL,$tireFR,$tireRL,$tireRR] gun=$gun cap=$chgCap battery=$batCap")
        }
        return stats
    }

    private fun getStatisticInstance(): Any? {
        // Returns null when the class is absent. Otherwise getInstance is called on every call,
        // and failures are recorded on the statistic probe.
        val cls = statisticClass ?: return null
        return kotlin.runCatching {
            cls.getMethod("getInstance", Context::class.java).invoke(null, context)
        }.onFailure { recordProbeFailure("statistic", it) }.getOrNull()
    }

    /** Falls back to the helper service when direct reads are empty; caches the merged result for 10 s. */
    suspend fun readViaShell(): OfficialStats {
        val direct = readOfficialStats()
        // Direct data is returned as soon as hasData is true or a front-left pressure exists, and
        // the cache is not consulted in that case.
        if (direct.hasData || direct.tirePressFL != null) return direct
        val now = System.currentTimeMillis()
        // Example: a result cached at t is reused up to t+9999 ms; at t+10000 the helper is asked
        // again.
        cachedStats?.let { if (now - cachedAtMillis < 10_000L) return it }
        // Any exception, including a timeout, becomes null here, so the method then returns the
        // direct result.
        val shell = kotlin.runCatching {
            // Allow the helper up to 2 s to answer.
            helperClient.transactWithTimeout<OfficialShellStats>(
                HelperBinderProtocol.TX_OFFICIAL_READ,
                { reply -> OfficialShellStats.fromReply(reply) },
                2000L,
                formatResult = { s ->
                    buildString {
                        // formatResult only builds the log text for the reply, writing "null" for
                        // each missing field.
                        append("soc=").append(s.soc ?: "null")
                        append(" rangeKm=").append(s.elecRangeKm ?: "null")
                        append(" totalMileageKm=").append(s.totalMileageKm ?: "null")
                        append(" evMileageKm=").append(s.evMileageKm ?: "null")
                        append(" totalElecKwh=").append(s.totalElecKwh ?: "null")
                        append(" fuelPercent=").append(s.fuelPercent ?: "null")
                        append(" fuelRangeKm=").append(s.fuelRangeKm ?: "null")
                        append(" hevMileageKm=").append(s.hevMileageKm ?: "null")
                        append(" enginePowerKw=").append(s.enginePowerKw ?: "null")
                        append(" chargingState=").append(s.chargingState ?: "null")
                        append(" connectState=").append(s.connectState ?: "null")
                        append(" waitingEndTime=").append(s.waitingEndTime ?: "null")
                    }
                },
            )
        }.getOrNull()
        // At least one of soc, range or total mileage must come back. Otherwise the direct result
        // is returned and the cache is left unchanged.
        if (shell != null && (shell.soc != null || shell.elecRangeKm != null || shell.totalMileageKm != null)) {
            // Shell values win; direct values fill the gaps.
            val soc = shell.soc ?: direct.socPercent
            val range = shell.elecRangeKm ?: direct.elecDrivingRangeKm
            val mileage = shell.totalMileageKm ?: direct.totalMileageKm
            // The value 1048575 from the helper is treated as absent, so the direct value is used
            // instead; hevMileageKm below gets the same treatment.
            val evMileage = shell.evMileageKm?.takeIf { it != 1048575 } ?: direct.evMileageKm
            AppLog.debug(TAG, "official stats via shell: soc=$soc range=$range mileage=$mileage totalElec=${shell.totalElecKwh ?: direct.totalElecConKwh}")
            // Consumption per hundred, energy mode, tyre, charging and battery fields come only
            // from the direct read; the helper reply supplies none of them.
            val merged = OfficialStats(
                socPercent = soc,
                elecDrivingRangeKm = range,
                fuelPercent = shell.fuelPercent ?: direct.fuelPercent,
                fuelDrivingRangeKm = shell.fuelRangeKm ?: direct.fuelDrivingRangeKm,
                lastElecConPHM = direct.lastElecConPHM,
                totalElecConPHM = direct.totalElecConPHM,
                totalElecConKwh = shell.totalElecKwh ?: direct.totalElecConKwh,
                totalMileageKm = mileage,
                evMileageKm = evMileage,
                energyMode = direct.energyMode,
                tirePressFL = direct.tirePressFL,
                tirePressFR = direct.tirePressFR,
                tirePressRL = direct.tirePressRL,
                tirePressRR = direct.tirePressRR,
                tyreSystemState = direct.tyreSystemState,
                tyreTemperatureState = direct.tyreTemperatureState,
                chargingGunState = direct.chargingGunState,
                chargingCapacityKwh = direct.chargingCapacityKwh,
                batteryCapacityKwh = direct.batteryCapacityKwh,
                hevMileageKm = shell.hevMileageKm?.takeIf { it != 1048575 } ?: direct.hevMileageKm,
                enginePowerKw = shell.enginePowerKw ?: direct.enginePowerKw,
                engineRpm = shell.engineRpm ?: direct.engineRpm,
            )
            // Only the merged result is cached, so a later direct-read failure within 10 s returns
            // it without a binder call.
            cachedAtMillis = now; cachedStats = merged
            return merged
        }
        // The helper failed or returned none of the three key fields.
        return direct
    }

    private companion object {
        private const val TAG = "OfficialStatisticReader"

        // Each reflective helper looks up a declared method first, then falls back to public (inherited) ones.
        fun invokeNoArg(instance: Any?, methodName: String): Any? {
            // getDeclaredMethod sees only methods declared on the runtime class, including private
            // ones; getMethod adds inherited public ones. A missing getter and a throwing getter
            // both yield null.
            if (instance == null) return null
            return kotlin.runCatching {
                val cls = instance.javaClass
                val m = try {
                    cls.getDeclaredMethod(methodName)
                } catch (e: NoSuchMethodException) {
                    cls.getMethod(methodName)
                }
                // Needed so that private declared methods can be invoked.
                if (!m.isAccessible) m.isAccessible = true
                m.invoke(instance)
            }.getOrNull()
        }

        /**
         * Tries the names in order. A getter that exists but returns null moves on to the next
         * name, so null from this helper means no name gave a value.
         */
        fun invokeFirstAvailable(instance: Any?, vararg names: String): Any? {
            if (instance == null) return null
            for (name in names) {
                val result = kotlin.runCatching {
                    val cls = instance.javaClass
                    val m = try {
                        cls.getDeclaredMethod(name)
                    } catch (e: NoSuchMethodException) {
                        cls.getMethod(name)
                    }
                    if (!m.isAccessible) m.isAccessible = true
                    m.invoke(instance)
                }.getOrNull()
                if (result != null) return result
            }
            return null
        }

        /**
         * The int primitive type is used so the lookup matches an int parameter rather than
         * Integer. A non-Number result becomes null.
         */
        fun tirePressure(wheel: Int, instance: Any?): Int? {
            if (instance == null) return null
            return kotlin.runCatching {
                val cls = instance.javaClass
                val m = try {
                    cls.getDeclaredMethod("getTyrePressureValue", Int::class.javaPrimitiveType)
                } catch (e: NoSuchMethodException) {
                    cls.getMethod("getTyrePressureValue", Int::class.javaPrimitiveType)
                }
                if (!m.isAccessible) m.isAccessible = true
                (m.invoke(instance, wheel) as? Number)?.toInt()
            }.getOrNull()
        }

        /**
         * Unlike the other helpers, failures become text instead of null. The innermost cause is
         * reported as "name=THROWS Type: message", and a null return becomes "name=null".
         */
        fun probeGetter(instance: Any, name: String): String {
            return runCatching {
                val cls = instance.javaClass
                val m = try {
                    cls.getDeclaredMethod(name)
                } catch (e: NoSuchMethodException) {
                    cls.getMethod(name)
                }
                if (!m.isAccessible) m.isAccessible = true
                "$name=${m.invoke(instance) ?: "null"}"
            }.getOrElse { error ->
                val cause = generateSequence(error) { it.cause }.last()
                "$name=THROWS ${cause.javaClass.simpleName}: ${cause.message}"
            }
        }
    }
}
