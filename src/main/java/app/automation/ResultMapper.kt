/*
 * Applies one of many small conversions to the single argument of invoke, chosen by the kind fixed
 * at construction. Most kinds decode a reply Parcel. They check dataAvail before each readInt, so
 * a short reply yields null or false instead of a read past the end. They read fields strictly in
 * order, because Parcel reads are sequential. Other kinds take an action's displayName or a
 * Throwable's cause, or describe a DeviceProbe, and several simply return Unit.
 */
package app.automation

import activity.RequestCodeGenerator
import android.os.Parcel
import app.blindspot.callbacks.OneArgFunction
import app.device.register.HelperClient
import app.device.register.OfficialShellStats
import app.device.register.TaskInfo
import app.text.TextJoiner
import app.util.StringUtils
import app.vehicle.probe.DeviceProbe
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class ResultMapper(private val kind: Int) : OneArgFunction {
    /**
     * Each kind casts arg1 to the type it expects, and a wrong type throws ClassCastException. Any
     * kind outside 0 to 28, including negative values, falls to the last branch and is read as a
     * status Parcel.
     */
    override fun invoke(arg1: Any?): Any? {
        when (kind) {
            0 -> return (arg1 as AutomationAction).displayName
            1 -> return (arg1 as AutomationAction).displayName
            2 -> return (arg1 as AutomationAction).displayName
            3 -> return !StringUtils.isBlank(arg1 as String?)
            4 -> return RequestCodeGenerator.instance()
            5 -> return arg1 == null
            // The hard cast requires a CoroutineContext.Element; the safe cast then yields null
            // for any element that is not a dispatcher.
            6 -> return (arg1 as CoroutineContext.Element) as? CoroutineDispatcher
            7 -> return (arg1 as Throwable).cause
            8 -> return (arg1 as Throwable).cause
            9 -> {
                val probe = arg1 as DeviceProbe
                // Example: label "gps", resolved true and note null give "gps=class"; a non-null
                // note appends the result of TextJoiner.join.
                val status = if (probe.resolved) "class" else "MISSING"
                val parenSuffix = probe.note?.let { TextJoiner.join("(", it, ")") } ?: ""
                return probe.label + "=" + status + parenSuffix
            }
            10 -> {
                val probe = arg1 as DeviceProbe
                // Class.forName tries to load the named class, and runCatching turns any failure
                // into "MISSING", so a missing class never escapes as an exception.
                val ok = runCatching { Class.forName(probe.className) }.isSuccess
                return probe.label + "=" + (if (ok) "present" else "MISSING")
            }
            11 -> return (arg1 as Throwable).cause
            12 -> return (arg1 as Throwable).cause
            13 -> return Unit
            14 -> {
                val data = arg1 as Parcel
                // A status int is read first, and a non-zero status gives null. With status 0, the
                // next int maps to true when it is non-zero, and a missing second int gives null.
                return if (data.dataAvail() >= 4) {
                    val status = data.readInt()
                    if (status != 0) return null
                    if (data.dataAvail() >= 4) data.readInt() != 0 else null
                } else {
                    null
                }
            }
            15 -> return Unit
            16 -> {
                val data = arg1 as Parcel
                // Success check: true only when at least 4 bytes remain and the first int is 0, so
                // an empty reply counts as false.
                return if (data.dataAvail() < 4) false else data.readInt() == 0
            }
            17 -> {
                val data = arg1 as Parcel
                var result: TaskInfo? = null
                if (data.dataAvail() >= 4) {
                    val status = data.readInt()
                    // Needs status 0 and at least 24 more bytes for the six required ints. When a
                    // further 4 bytes remain, a seventh int fills flags; otherwise flags is 0.
                    if (status == 0 && data.dataAvail() >= 24) {
                        val taskId = data.readInt()
                        val displayId = data.readInt()
                        val width = data.readInt()
                        val height = data.readInt()
                        val layer = data.readInt()
                        val type = data.readInt()
                        val flags = if (data.dataAvail() >= 4) data.readInt() else 0
                        result = TaskInfo(taskId, displayId, width, height, layer, type, flags)
                    }
                }
                return result
            }
            18 -> {
                val data = arg1 as Parcel
                return if (data.dataAvail() < 4) false else data.readInt() == 0
            }
            19 -> {
                val data = arg1 as Parcel
                return if (data.dataAvail() < 4) false else data.readInt() == 0
            }
            20 -> {
                val data = arg1 as Parcel
                return if (data.dataAvail() < 4) false else data.readInt() == 0
            }
            21 -> return Unit
            22 -> {
                val data = arg1 as Parcel
                var result: OfficialShellStats? = null
                if (data.dataAvail() >= 4) {
                    val status = data.readInt()
                    // A non-zero status logs a warning with an optional message string and leaves
                    // the result null.
                    if (status != 0) {
                        val message = if (data.dataAvail() >= 4)
                            runCatching { data.readString() }.getOrNull()
                        else null
                        android.util.Log.w("HelperClient", "readOfficialViaShell: status=$status $message")
                    } else {
                        val available = if (data.dataAvail() >= 4) data.readInt() else 0
                        // available decides how many fields follow. Under 6 gives null, and 6 to 8
                        // reads the first five values and the double. 9 adds the three PSS values,
                        // and 10 or more also adds fds. Example: available 9 reads dataPss, libPss
                        // and soPss, leaving fdCount null.
                        if (available >= 6) {
                            val bytes = HelperClient.readOptionalInt(data)
                            val growArea = HelperClient.readOptionalInt(data)
                            val dalviki = HelperClient.readOptionalInt(data)
                            val heapAlloc = HelperClient.readOptionalInt(data)
                            val heapFree = HelperClient.readOptionalInt(data)
                            val rawDouble = data.readDouble()
                            // A NaN double is reported as a null heapUtilization.
                            val heapUtil = if (rawDouble.isNaN()) null else rawDouble
                            val dataPss = if (available >= 9) HelperClient.readOptionalInt(data) else null
                            val libPss = if (available >= 9) HelperClient.readOptionalInt(data) else null
                            val soPss = if (available >= 9) HelperClient.readOptionalInt(data) else null
                            val fds = if (available >= 10) HelperClient.readOptionalInt(data) else null
                            // The version string is read only when at least 4 bytes remain, and a
                            // failed read gives null.
                            val soVersion = if (data.dataAvail() >= 4) {
                                runCatching { data.readString() }.getOrNull()
                            } else {
                                null
                            }
                            result = OfficialShellStats(
                                bytesAllocated = bytes,
                                growArenaBytes = growArea,
                                dalvikFreeBytes = dalviki,
                                allocatedBytes = heapAlloc,
                                freeBytes = heapFree,
                                heapUtilization = heapUtil,
                                dataPssKb = dataPss,
                                libPssKb = libPss,
                                soPssKb = soPss,
                                fdCount = fds,
                                soaVersion = soVersion,
                            )
                        }
                    }
                }
                return result
            }
            23 -> {
                val data = arg1 as Parcel
                return if (data.dataAvail() >= 4) {
                    val status = data.readInt()
                    // Unlike the other status readers, this kind does not check the status. Both
                    // ints go back in a Pair, with value 0 when only the status is present.
                    val value = if (data.dataAvail() >= 4) data.readInt() else 0
                    Pair(status, value)
                } else {
                    null
                }
            }
            24 -> {
                val p = arg1 as Parcel
                // Writes the int 102 into the parcel instead of reading from it.
                p.writeInt(102)
                return Unit
            }
            25 -> {
                val data = arg1 as Parcel
                var result: Int? = null
                // Both ints must be present, and value is returned only when status is 0;
                // otherwise the result is null.
                if (data.dataAvail() >= 8) {
                    val status = data.readInt()
                    val value = data.readInt()
                    if (status == 0) result = value
                }
                return result
            }
            26 -> return Unit
            27 -> {
                val data = arg1 as Parcel
                return if (data.dataAvail() < 4) false else data.readInt() == 0
            }
            28 -> return Unit
            else -> {
                val data = arg1 as Parcel
                return if (data.dataAvail() < 4) false else data.readInt() == 0
            }
        }
    }
}
