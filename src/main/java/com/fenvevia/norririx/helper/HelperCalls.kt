package com.fenvevia.norririx.helper

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import android.view.Surface
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

// Daemon-side operations HelperBinder dispatches to. They run in the helper process (shell uid):
// car values go through the "autoservice" binder, tasks through the hidden activity-task service
// (by reflection), the rest through shell commands.

private const val TAG = "norririx_helper"
private const val APP_PKG = "com.fenvevia.norririx"

/** Car property call on the autoservice binder: writes (dev, fid[, value]), reads (status, value). */
fun autoserviceTransact(svc: IBinder, iface: String, code: Int, dev: Int, fid: Int, value: Int, withValue: Boolean): Pair<Int, Int> {
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    try {
        data.writeInterfaceToken(iface)
        data.writeInt(dev)
        data.writeInt(fid)
        if (withValue) data.writeInt(value)
        if (!svc.transact(code, data, reply, 0)) return Pair(-1, 0)
        val status = if (reply.dataAvail() >= 4) reply.readInt() else -1
        val v = if (reply.dataAvail() >= 4) reply.readInt() else 0
        return Pair(status, v)
    } finally {
        data.recycle()
        reply.recycle()
    }
}

/** Request n×(tx, dev, fid); reply n, then n×(status, value). */
fun readBatchIntoReply(data: Parcel, reply: Parcel?, read: (Int, Int, Int) -> Pair<Int, Int>) {
    val n = data.readInt()
    val items = (0 until n).map { Triple(data.readInt(), data.readInt(), data.readInt()) }
    val results = items.map { (tx, dev, fid) -> runCatching { read(tx, dev, fid) }.getOrDefault(Pair(-1, 0)) }
    reply?.writeInt(results.size)
    results.forEach { (s, v) -> reply?.writeInt(s); reply?.writeInt(v) }
}

// ---- shell ----

/** A shell for `sh -c cmd` with args as $1, $2…; the system property norririx.shell.path goes in front of PATH. */
private fun shell(cmd: String, args: Array<out String>): ProcessBuilder {
    val pb = ProcessBuilder(listOf("sh", "-c", cmd, "sh") + args)
    System.getProperty("norririx.shell.path")?.takeIf { it.isNotBlank() }?.let { extra ->
        pb.environment()["PATH"] = extra + ":" + (pb.environment()["PATH"] ?: "/system/bin")
    }
    return pb
}

/** Reads stdout on a side thread while waiting up to 30 s for the process to exit. */
private fun readOutput(p: Process): String {
    val out = java.util.concurrent.atomic.AtomicReference("")
    val t = Thread { runCatching { out.set(p.inputStream.bufferedReader().readText()) } }
    t.isDaemon = true
    t.start()
    if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroy()
    t.join(5_000L)
    return out.get()
}

/** Runs `sh -c cmd` with args as $1, $2…; stdout kept, stderr dropped. */
fun shExec(cmd: String, vararg args: String): CmdResult {
    val p = shell(cmd, args).redirectErrorStream(false)
        .redirectError(ProcessBuilder.Redirect.to(java.io.File("/dev/null"))).start()
    val out = readOutput(p)
    return CmdResult(runCatching { p.exitValue() }.getOrDefault(-1), out)
}

/** Same as shExec with stderr merged; returns the trimmed text. */
fun shExecMerged(cmd: String, vararg args: String): String {
    val p = shell(cmd, args).redirectErrorStream(true).start()
    val out = readOutput(p)
    return out.trim()
}

/** Runs `am` with the given argument text. */
fun getAmShell(): (String) -> CmdResult = { args ->
    shExec("am \"\$@\"", *args.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.toTypedArray())
}

// ---- official statistics by reflection ----

private const val STATISTIC_DEVICE = "android.hardware.bydauto.statistic.BYDAutoStatisticDevice"

private fun deviceInstance(ctx: Context?, className: String): Any? {
    val cls = Class.forName(className)
    return cls.getMethod("getInstance", Context::class.java).invoke(null, ctx)
}

fun statGetIntOn(ctx: Context?, className: String, method: String, diag: StringBuilder): Int = try {
    val dev = deviceInstance(ctx, className) ?: throw IllegalStateException("no instance")
    (dev.javaClass.getMethod(method).invoke(dev) as Number).toInt()
} catch (e: Throwable) {
    diag.append(method).append('=').append((e.cause ?: e).javaClass.simpleName).append(';')
    Int.MIN_VALUE
}

fun statGetInt(ctx: Context?, method: String, diag: StringBuilder): Int = statGetIntOn(ctx, STATISTIC_DEVICE, method, diag)

fun statGetDouble(ctx: Context?, method: String, diag: StringBuilder): Double = try {
    val dev = deviceInstance(ctx, STATISTIC_DEVICE) ?: throw IllegalStateException("no instance")
    (dev.javaClass.getMethod(method).invoke(dev) as Number).toDouble()
} catch (e: Throwable) {
    diag.append(method).append('=').append((e.cause ?: e).javaClass.simpleName).append(';')
    Double.NaN
}

// ---- field dump ----

private val DUMP_CLASSES = listOf(
    STATISTIC_DEVICE,
    "android.hardware.bydauto.energy.BYDAutoEnergyDevice",
    "android.hardware.bydauto.tyre.BYDAutoTyreDevice",
    "android.hardware.bydauto.charging.BYDAutoChargingDevice",
    "android.hardware.bydauto.audio.BYDAutoAudioDevice",
    "android.hardware.bydauto.special.BYDAutoSpecialDevice",
    "android.hardware.bydauto.light.BYDAutoLightDevice",
    "android.hardware.bydauto.gearbox.BYDAutoGearboxDevice",
    "android.hardware.bydauto.adas.BYDAutoADASDevice",
)

@Volatile var dumpFidsCache: String? = null

/** Every static int field of the car's device classes, one `Class.FIELD=value` a line. */
fun dumpFidsCore(load: (String) -> Class<*>?): String = buildString {
    for (name in DUMP_CLASSES) {
        val cls = load(name)
        if (cls == null) { append(name).append(": MISSING\n"); continue }
        for (f in cls.fields) {
            if (!java.lang.reflect.Modifier.isStatic(f.modifiers) || f.type != Int::class.javaPrimitiveType) continue
            append(cls.simpleName).append('.').append(f.name).append('=')
            append(runCatching { f.getInt(null).toString() }.getOrDefault("?")).append('\n')
        }
    }
}

const val DUMP_FIDS_CHUNK = 32 * 1024

fun dumpFidsChunkBytes(all: ByteArray, idx: Int): ByteArray {
    val from = idx * DUMP_FIDS_CHUNK
    if (idx < 0 || from >= all.size) return ByteArray(0)
    return all.copyOfRange(from, minOf(all.size, from + DUMP_FIDS_CHUNK))
}

// ---- audio / focus ----

fun setKaraokeExterior(ctx: Context?, open: Boolean): String = try {
    val dev = deviceInstance(ctx, "android.hardware.bydauto.audio.BYDAutoAudioDevice") ?: throw IllegalStateException("no audio device")
    val r = dev.javaClass.getMethod("setKaraokeMode", Int::class.javaPrimitiveType).invoke(dev, if (open) 1 else 0)
    "OK setKaraokeMode(${if (open) 1 else 0}) -> $r"
} catch (e: Throwable) {
    "FAIL setKaraokeMode: ${(e.cause ?: e).javaClass.simpleName} ${(e.cause ?: e).message}"
}

fun playDradaNoWav(ctx: Context?, path: String): String {
    if (ctx == null) return "FAIL no system context"
    val f = java.io.File(path)
    if (!f.isFile) return "FAIL no such file: $path"
    var created: android.media.MediaPlayer? = null
    return try {
        val player = android.media.MediaPlayer().also { created = it }
        val attrs = runCatching {
            val bam = Class.forName("android.media.BydAudioManager").getConstructor(Context::class.java).newInstance(ctx)
            bam.javaClass.getMethod("getAudioAttributes", Int::class.javaPrimitiveType).invoke(bam, 1) as? android.media.AudioAttributes
        }.getOrNull()
        if (attrs != null) player.setAudioAttributes(attrs)
        player.setDataSource(f.absolutePath)
        player.setOnCompletionListener { it.release() }
        player.prepare()
        player.start()
        "OK playing $path" + if (attrs == null) " (default route)" else ""
    } catch (e: Throwable) {
        created?.release()
        "FAIL play: ${e.javaClass.simpleName} ${e.message}"
    }
}

/** Event id the special device takes for the navigation audio focus lock. */
const val NAV_FOCUS_EVENT = 0x1150

fun navFocusLock(ctx: Context?, lock: Boolean): String = try {
    val dev = deviceInstance(ctx, "android.hardware.bydauto.special.BYDAutoSpecialDevice") ?: throw IllegalStateException("no special device")
    val m = dev.javaClass.getMethod("postEvent", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
    val r = m.invoke(dev, NAV_FOCUS_EVENT, if (lock) 1 else 0, 0, null)
    "OK nav focus ${if (lock) "locked" else "released"} -> $r"
} catch (e: Throwable) {
    "FAIL nav focus: ${(e.cause ?: e).javaClass.simpleName} ${(e.cause ?: e).message}"
}

// ---- settings / grants ----

private const val A11Y_SERVICE = "$APP_PKG/com.fenvevia.norririx.cluster.SteeringWheelKeyService"
private const val LISTENER_SERVICE = "$APP_PKG/com.fenvevia.norririx.media.MediaSessionListenerService"

fun enableAccessibilityService(): Boolean {
    val current = shExec("settings get secure enabled_accessibility_services").stdout.trim()
    val list = current.split(':').filter { it.isNotBlank() && it != "null" }
    val next = if (A11Y_SERVICE in list) list else list + A11Y_SERVICE
    val a = shExec("settings put secure enabled_accessibility_services \"$1\"", next.joinToString(":")).code == 0
    val b = shExec("settings put secure accessibility_enabled 1").code == 0
    return a && b
}

fun enableNotificationListener(): Boolean = shExec("cmd notification allow_listener \"$1\"", LISTENER_SERVICE).code == 0

/** Global settings the app may write, each with the values it may take. */
private val GLOBAL_SETTINGS = mapOf(
    "enable_freeform_support" to 0..1,
    "force_resizable_activities" to 0..1,
)

fun globalSettingAllowed(key: String, value: Int): Boolean = GLOBAL_SETTINGS[key]?.contains(value) == true

fun setHotspot(ctx: Context, on: Boolean): Boolean =
    if (on) shExec("cmd wifi start-softap \"$1\" open", "norririx").code == 0
    else shExec("cmd wifi stop-softap").code == 0

fun setDisplayDensity(displayId: Int, dpi: Int): Boolean =
    (if (dpi > 0) shExec("wm density \"$1\" -d \"$2\"", dpi.toString(), displayId.toString())
     else shExec("wm density reset -d \"$1\"", displayId.toString())).code == 0

fun autoContainerCall(code: Int): Boolean = shExec("service call autocontainer \"$1\"", code.toString()).code == 0

fun createVirtualDisplay(
    ctx: Context, displays: ConcurrentHashMap<Int, VirtualDisplay>, name: String,
    w: Int, h: Int, dpi: Int, surface: Surface, flags: Int,
): Int {
    val dm = ctx.getSystemService(DisplayManager::class.java) ?: return -1
    val vd = dm.createVirtualDisplay(name, w, h, dpi, surface, flags) ?: return -1
    val id = vd.display.displayId
    displays[id] = vd
    return id
}

// ---- packages ----

/** Launch component "pkg/cls" of a package, from `cmd package resolve-activity`. */
fun resolveLaunchComponent(pkg: String): String? {
    val out = shExec("cmd package resolve-activity --brief -c android.intent.category.LAUNCHER \"$1\"", pkg).stdout
    return out.lines().map { it.trim() }.lastOrNull { it.contains('/') }
}

fun launchApp(pkg: String): Boolean {
    val comp = resolveLaunchComponent(pkg) ?: return false
    return shExec("am start -n \"$1\"", comp).code == 0
}

fun forceStopPackage(pkg: String) {
    shExec("am force-stop \"$1\"", pkg)
}

// ---- tasks (hidden activity-task service, by reflection) ----

/** IActivityTaskManager over the "activity_task" service, as shell tools reach it. */
fun activityTaskManager(): Any {
    val b = Class.forName("android.os.ServiceManager").getMethod("getService", String::class.java)
        .invoke(null, "activity_task") as? IBinder ?: throw IllegalStateException("activity task service unavailable")
    return Class.forName("android.app.IActivityTaskManager\$Stub").getMethod("asInterface", IBinder::class.java).invoke(null, b)
        ?: throw IllegalStateException("activity task service unavailable")
}

private fun Any.callNamed(name: String, vararg args: Any?): Any? {
    val m = javaClass.methods.firstOrNull { it.name == name && it.parameterTypes.size == args.size }
        ?: throw NoSuchMethodException(name)
    return m.invoke(this, *args)
}

private fun field(o: Any?, name: String): Any? = o?.let { runCatching { it.javaClass.getField(name).get(it) }.getOrNull() }

/** The running tasks, top first. */
fun runningTasks(): List<Any> {
    val atm = activityTaskManager()
    val m = atm.javaClass.methods.filter { it.name == "getTasks" }.minByOrNull { -it.parameterTypes.size }
        ?: return emptyList()
    val args: Array<Any?> = m.parameterTypes.mapIndexed { i, t ->
        when {
            i == 0 -> 100
            t == Boolean::class.javaPrimitiveType -> false
            else -> -1
        }
    }.toTypedArray()
    @Suppress("UNCHECKED_CAST")
    return (m.invoke(atm, *args) as? List<Any>).orEmpty()
}

private fun taskPackage(t: Any): String? =
    ((field(t, "baseActivity") ?: field(t, "topActivity")) as? android.content.ComponentName)?.packageName

private fun taskIdOf(t: Any): Int = (field(t, "taskId") as? Int) ?: -1

private fun windowConfig(t: Any): Any? = field(field(t, "configuration"), "windowConfiguration")

private fun taskWindowingMode(t: Any): Int =
    windowConfig(t)?.let { runCatching { it.callNamed("getWindowingMode") as Int }.getOrNull() } ?: 0

private fun taskBounds(t: Any): Rect =
    windowConfig(t)?.let { runCatching { it.callNamed("getBounds") as Rect }.getOrNull() } ?: Rect()

private fun taskDisplay(t: Any): Int = (field(t, "displayId") as? Int) ?: 0

private fun taskById(taskId: Int): Any? = runningTasks().firstOrNull { taskIdOf(it) == taskId }

fun findTaskId(pkg: String): Int = runningTasks().firstOrNull { taskPackage(it) == pkg }?.let(::taskIdOf) ?: -1

fun packageForTask(taskId: Int): String? = taskById(taskId)?.let(::taskPackage)

fun taskActivityType(taskId: Int): Int = taskById(taskId)?.let { (field(it, "topActivityType") as? Int) } ?: 0

fun taskModeState(taskId: Int): TaskModeState? = taskById(taskId)?.let { TaskModeState(taskWindowingMode(it), taskDisplay(it)) }

/** A task that is not visible (covered by a full-screen task) has no window: its bounds read empty. */
fun findTaskState(pkg: String): TaskWindowState? = runningTasks().firstOrNull { taskPackage(it) == pkg }?.let { t ->
    val b = if (field(t, "isVisible") as? Boolean == false) Rect() else taskBounds(t)
    TaskWindowState(taskIdOf(t), taskWindowingMode(t), b.left, b.top, b.right, b.bottom, taskDisplay(t))
}

fun topTaskPackage(): String? = runningTasks().firstOrNull()?.let(::taskPackage)

fun topTaskInfo(): TopTaskInfo? = runningTasks().firstOrNull()?.let { t ->
    TopTaskInfo(
        taskPackage(t).orEmpty(), taskIdOf(t), taskWindowingMode(t),
        (field(t, "topActivityType") as? Int) ?: 0, taskDisplay(t),
        if (field(t, "isVisible") as? Boolean != false) 1 else 0,
    )
}

fun moveTaskToDisplayReflect(taskId: Int, displayId: Int) {
    activityTaskManager().callNamed("moveRootTaskToDisplay", taskId, displayId)
}

fun setTaskBoundsReflect(taskId: Int, left: Int, top: Int, right: Int, bottom: Int) {
    activityTaskManager().callNamed("resizeTask", taskId, Rect(left, top, right, bottom), 0)
}

fun setFocusedTaskReflect(taskId: Int) {
    activityTaskManager().callNamed("setFocusedTask", taskId)
}

fun setTaskWindowingModeReflect(taskId: Int, windowingMode: Int) {
    activityTaskManager().callNamed("setTaskWindowingMode", taskId, windowingMode, true)
}

/** Optional trailing int of a request (pane type); null when the client sent none. */
fun readTrailingPaneType(data: Parcel): Int? = if (data.dataAvail() >= 4) data.readInt() else null

/** Optional trailing to-top flag; absent means true. */
fun readTrailingToTop(data: Parcel): Boolean = if (data.dataAvail() >= 4) data.readInt() != 0 else true

/** Polls the task's mode until it reaches [mode] or about 1 s passes. */
private fun awaitMode(taskId: Int, mode: Int, sleep: (Long) -> Unit, modeState: (Int) -> TaskModeState?): Boolean {
    repeat(10) {
        if (modeState(taskId)?.windowingMode == mode) return true
        sleep(100L)
    }
    return modeState(taskId)?.windowingMode == mode
}

/**
 * Sets a task's windowing mode; a task that does not take the mode (standard activities only) is
 * relaunched into it through `am start` when its launch component is known.
 */
fun handleSetWindowingModeTx(
    taskId: Int, mode: Int, paneType: Int?,
    setMode: (Int, Int) -> Unit,
    component: () -> String?,
    am: (String) -> CmdResult,
    activityType: (Int) -> Int,
    sleep: (Long) -> Unit,
    modeState: (Int) -> TaskModeState?,
) {
    // Platforms without the direct call fall through to the relaunch below.
    runCatching { setMode(taskId, mode) }.onFailure { Log.w(TAG, "setTaskWindowingMode($taskId, $mode): $it") }
    if (awaitMode(taskId, mode, sleep, modeState)) return
    if (activityType(taskId) > 1) throw IllegalStateException("task $taskId is not a standard activity")
    val comp = component() ?: throw IllegalStateException("no component for task $taskId")
    val display = modeState(taskId)?.displayId ?: 0
    Log.i(TAG, "setWindowingMode: relaunch $comp mode=$mode pane=$paneType")
    if (am("start -n $comp --windowingMode $mode --display $display").code != 0) throw IllegalStateException("am start failed")
}

/** Raises a package's existing task into freeform on [displayId]; false when it has none. */
fun raiseFreeformTaskCore(
    pkg: String, displayId: Int, paneType: Int?,
    resolve: (String) -> String?,
    am: (String) -> CmdResult,
    taskIdOf: (String) -> Int,
    activityType: (Int) -> Int,
    sleep: (Long) -> Unit,
    modeState: (Int) -> TaskModeState?,
): Boolean {
    val tid = taskIdOf(pkg)
    if (tid <= 0) return false
    if (activityType(tid) > 1) return false
    val comp = resolve(pkg) ?: return false
    Log.i(TAG, "raiseFreeformTask: $pkg task=$tid pane=$paneType")
    if (am("start -n $comp --windowingMode 5 --display $displayId").code != 0) return false
    if (!awaitMode(tid, 5, sleep, modeState)) {
        runCatching { setTaskWindowingModeReflect(tid, 5) }
        if (!awaitMode(tid, 5, sleep, modeState)) return false
    }
    return modeState(tid)?.displayId == displayId
}

/** Starts a component and forces its task onto a display and mode. */
fun launchAndForce(component: String, taskId: Int, displayId: Int, mode: Int): Boolean {
    if (taskId > 0) {
        runCatching { moveTaskToDisplayReflect(taskId, displayId) }
        runCatching { setTaskWindowingModeReflect(taskId, mode) }
    }
    if (component.isBlank()) return taskId > 0
    return shExec("am start -n \"$1\" --windowingMode \"$2\" --display \"$3\"", component, mode.toString(), displayId.toString()).code == 0
}

/**
 * Launches a package in freeform on a display with the given bounds.
 * Returns FreeformResultCodes.OK, UNAVAILABLE (no launchable activity) or FAILED.
 */
fun launchFreeform(pkg: String, displayId: Int, left: Int, top: Int, right: Int, bottom: Int, paneType: Int?): Int {
    val comp = resolveLaunchComponent(pkg) ?: return FreeformResultCodes.UNAVAILABLE
    Log.i(TAG, "launchFreeform: $comp display=$displayId [$left,$top,$right,$bottom] pane=$paneType")
    val r = shExec("am start -n \"$1\" --windowingMode 5 --display \"$2\"", comp, displayId.toString())
    if (r.code != 0) return FreeformResultCodes.FAILED
    var tid = -1
    repeat(20) { if (tid <= 0) { tid = findTaskId(pkg); if (tid <= 0) Thread.sleep(100L) } }
    if (tid <= 0) return FreeformResultCodes.FAILED
    if (right > left && bottom > top) runCatching { setTaskBoundsReflect(tid, left, top, right, bottom) }
    return FreeformResultCodes.OK
}

/** Split support of a package: 1 resizeable, 0 not, -1 unknown package. */
fun queryStatusBarSplitSupport(pkg: String): Int {
    val out = shExec("cmd package dump \"$1\"", pkg)
    if (out.code != 0 || out.stdout.isBlank()) return -1
    val m = Regex("resizeMode=(\\S+)").find(out.stdout) ?: return 1
    return if (m.groupValues[1].contains("UNRESIZEABLE", ignoreCase = true)) 0 else 1
}

// ---- vendor split (3/7 split) ----

/** Area ids in reply order: narrow, wide, full. */
val SPLIT37_AREA_IDS = listOf(1, 2, 3)

fun splitMethod(atm: Any, name: String, argc: Int): Method? =
    atm.javaClass.methods.firstOrNull { it.name == name && it.parameterTypes.size == argc }

fun screenAreaMode(atm: Any): Int =
    runCatching { splitMethod(atm, "getScreenAreaMode", 0)?.invoke(atm) as? Int }.getOrNull() ?: -1

fun rootTaskInfosSnapshot(atm: Any): List<Any>? = runCatching {
    @Suppress("UNCHECKED_CAST")
    (splitMethod(atm, "getAllRootTaskInfos", 0)?.invoke(atm) as? List<Any>)
}.getOrNull()

fun rootTaskBounds(tasks: List<Any>, rootTaskId: Int): Rect? =
    tasks.firstOrNull { ((field(it, "taskId") ?: field(it, "rootTaskId")) as? Int) == rootTaskId }
        ?.let { (field(it, "bounds") as? Rect) ?: taskBounds(it) }

fun writeAreaInfoFailure(reply: Parcel?, status: Int) {
    reply?.writeInt(status); reply?.writeInt(-1)
    SPLIT37_AREA_IDS.forEach { _ -> repeat(5) { i -> reply?.writeInt(if (i == 0) -1 else 0) } }
}

/** Moves a task into a split area: vendor method when present, else bounds. 0 ok, 1 error, 2 no method. */
fun split37MoveTaskCore(
    taskId: Int, areaId: Int, left: Int, top: Int, right: Int, bottom: Int, toTop: Boolean,
    am: (String) -> CmdResult,
    setBounds: (Int, Int, Int, Int, Int) -> Unit,
): Int {
    val atm = activityTaskManager()
    val m = splitMethod(atm, "moveTaskToSplitArea", 3)
    if (m != null) { m.invoke(atm, taskId, areaId, toTop); return 0 }
    if (right <= left || bottom <= top) return 2
    setBounds(taskId, left, top, right, bottom)
    if (toTop) runCatching { setFocusedTaskReflect(taskId) }
    return 0
}
