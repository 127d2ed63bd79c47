/*
 * Receives binder transactions from a single allowed UID and sends each numbered code to task,
 * display, shell, vehicle statistic, audio and split-screen helpers. Every call first checks the
 * caller UID and the interface token. It then reads arguments from the parcel in a fixed order and
 * writes a reply that usually starts with a status int. Most branches wrap their work in
 * runCatching, so a thrown exception becomes a failure reply instead of escaping. The virtual
 * display map is passed into createVirtualDisplay and entries are removed from it on release.
 * dumpFidsCache keeps text between the chunked dump calls.
 */
package com.fenvevia.norririx.helper

import android.content.Context
import android.hardware.display.VirtualDisplay
import android.os.Binder
import android.os.Environment
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import android.view.Surface
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 守护进程侧的 Binder：只处理 expectedUid 的调用，按交易码分发到各项操作。
 * 回包通常为 (status, value)，status 0=成功 / -1=失败。
 */
class HelperBinder(
    private val expectedUid: Int, // 只允许该 UID 调用
    private val svc: IBinder,
    private val autoIface: String,
    private val systemContext: Context?,
    private val virtualDisplays: ConcurrentHashMap<Int, VirtualDisplay>,
) : Binder() {

    /**
     * reply is nullable, so every write uses ?. and a call made without a reply parcel still runs
     * its side effects but sends nothing back.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Returning false before the parcel is read rejects other callers without writing any
        // reply.
        if (getCallingUid() != expectedUid) return false
        // Parcel.enforceInterface throws SecurityException when the token differs; this happens
        // outside every runCatching, so such a call fails with an exception rather than a status
        // reply.
        data.enforceInterface("com.fenvevia.norririx.helper.IHelper")
        when (code) {
            // Liveness check: a successful call writes a single 0, while the failure path writes
            // two ints.
            1 -> runCatching { reply?.writeInt(0) }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            2 -> runCatching {
                // The three ints are passed through in parcel order, the same (code, dev, fid)
                // order the batch lambda below uses, with 0 and false as the fixed trailing
                // arguments; the returned pair is written back as two ints.
                val (k, t) = autoserviceTransact(svc, autoIface, data.readInt(), data.readInt(), data.readInt(), 0, false)
                reply?.writeInt(k); reply?.writeInt(t)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_READ_BATCH -> runCatching {
                // The lambda does the same single read as code 2, so every batch entry goes
                // through the same autoserviceTransact call; on failure only one int 0 is written,
                // unlike the two-int failure replies elsewhere.
                readBatchIntoReply(data, reply, { code, dev, fid -> autoserviceTransact(svc, autoIface, code, dev, fid, 0, false) })   // 批量读
            }.onFailure { reply?.writeInt(0) }
            3 -> runCatching {
                // Same call shape as code 2, but the first argument is fixed at 6, the three
                // parcel ints fill the remaining slots and the final flag is true.
                val (k, t) = autoserviceTransact(svc, autoIface, 6, data.readInt(), data.readInt(), data.readInt(), true)
                reply?.writeInt(k); reply?.writeInt(t)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            9 -> runCatching {   // findTaskId(packageName) -> (status, taskId)
                val pkg = data.readString().orEmpty()
                // Status is 0 whenever findTaskId returns without throwing, so callers must judge
                // the task id itself.
                val tid = findTaskId(pkg)
                reply?.writeInt(0); reply?.writeInt(tid)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            10 -> runCatching {   // moveTaskToDisplay
                // Reads the task id and then the display id, the order LaunchFreeformDisplayMover
                // also uses; success always replies (0, 0).
                moveTaskToDisplayReflect(data.readInt(), data.readInt()); reply?.writeInt(0); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            11 -> runCatching {   // setTaskBounds
                // Arguments are read as taskId, left, top, right, bottom, matching the
                // setTaskBoundsReflect signature.
                setTaskBoundsReflect(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt())
                reply?.writeInt(0); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            12 -> runCatching {   // 焦点：setFocusedTaskReflect
                setFocusedTaskReflect(data.readInt()); reply?.writeInt(0); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            13 -> runCatching {   // setWindowingMode
                val tid = data.readInt()
                val mode = data.readInt()
                // The pane type is an optional trailing parcel value; the component lambda yields
                // null when packageForTask finds no package for tid, and the remaining lambdas
                // supply activity type, sleeping and mode state lookups.
                handleSetWindowingModeTx(
                    tid, mode, readTrailingPaneType(data),
                    ::setTaskWindowingModeReflect,
                    { packageForTask(tid)?.let { resolveLaunchComponent(it) } },
                    getAmShell(),
                    { taskActivityType(it) },
                    { Thread.sleep(it) },
                    { taskModeState(it) },
                )
                reply?.writeInt(0); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            6 -> runCatching {   // createVirtualDisplay
                // A missing name falls back to Norririx_VD. The parcel order is name, w, h, dpi,
                // flags, then a Surface.
                val name = data.readString() ?: "Norririx_VD"
                // All four ints must be read before the Surface, so writers must keep this exact
                // order.
                val w = data.readInt(); val h = data.readInt(); val dpi = data.readInt(); val flags = data.readInt()
                val surface = Surface.CREATOR.createFromParcel(data)
                // Without a system context or with an invalid surface, nothing is created and disp
                // is -1; an exception from createVirtualDisplay also maps to -1.
                val disp = if (systemContext != null && surface.isValid)
                    try { createVirtualDisplay(systemContext, virtualDisplays, name, w, h, dpi, surface, flags) } catch (e: Exception) { -1 }
                else -1
                // Only a positive id counts as success; for example a returned 0 gives reply (-1,
                // 0) and releases the surface, because no display took it over.
                if (disp > 0) { reply?.writeInt(0); reply?.writeInt(disp) }
                else { surface.release(); reply?.writeInt(-1); reply?.writeInt(0) }   // 失败才释放
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            7 -> runCatching {   // releaseVirtualDisplay
                // Removing before releasing means a second release of the same id finds null and
                // replies -1 without touching anything.
                val disp = virtualDisplays.remove(data.readInt())
                disp?.release()
                reply?.writeInt(if (disp != null) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            8 -> runCatching {   // launchApp
                // A missing string becomes an empty package name, which is passed to launchApp as
                // is.
                val ok = launchApp(data.readString().orEmpty())
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            14 -> runCatching {   // grantAppOps：悬浮窗 + 投屏
                // $1 is not a Kotlin template (identifiers cannot start with a digit), so the text
                // reaches shExec unchanged with the package as an extra argument.
                val norririxPower = "com.fenvevia.norririx"
                val a = shExec("appops set \"$1\" SYSTEM_ALERT_WINDOW allow", norririxPower)
                val b = shExec("appops set \"$1\" PROJECT_MEDIA allow", norririxPower)
                // Success needs both appops commands to exit 0.
                reply?.writeInt(if (a.code == 0 && b.code == 0) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_GRANT_READ_LOGS -> runCatching {   // 授予 READ_LOGS
                val a = shExec("pm grant \"$1\" android.permission.READ_LOGS", "com.fenvevia.norririx")
                reply?.writeInt(if (a.code == 0) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_GRANT_BYDAUTO -> runCatching {   // 授予 BYDAUTO 权限：pm grant 失败时改用 appops allow；随后结束除 keepPid 外的同名进程
                // keepPid is the one com.fenvevia.norririx process the kill loop below leaves running.
                val keepPid = data.readInt()
                var ok = true
                for (p in listOf(
                    "android.permission.BYDAUTO_STATISTIC_GET", "android.permission.BYDAUTO_STATISTIC_SET",
                    "android.permission.BYDAUTO_STATISTIC_COMMON", "android.permission.BYDAUTO_TYRE_GET",
                    "android.permission.BYDAUTO_TYRE_COMMON", "android.permission.BYDAUTO_CHARGING_GET",
                    "android.permission.BYDAUTO_CHARGING_COMMON",
                )) {
                    // An empty merged output is taken as success; any output text counts as a
                    // failure and triggers the appops fallback.
                    val modern = shExecMerged("pm grant \"$1\" \"$2\"", "com.fenvevia.norririx", p)
                    if (modern.isEmpty()) {
                        Log.i("norririx_helper", "TX_GRANT_BYDAUTO: pm grant $p ok")
                        continue
                    }
                    // The op name is derived from the permission, for example
                    // android.permission.BYDAUTO_TYRE_GET becomes bydauto_tyre_get.
                    Log.w("norririx_helper", "TX_GRANT_BYDAUTO: pm grant $p -> $modern"); val op = p.removePrefix("android.permission.").lowercase(Locale.ROOT)
                    val r = shExecMerged("appops set \"$1\" \"$2\" allow", "com.fenvevia.norririx", op)
                    if (r.isEmpty()) {
                        Log.i("norririx_helper", "TX_GRANT_BYDAUTO: appops $op allow ok")
                    } else {
                        Log.w("norririx_helper", "TX_GRANT_BYDAUTO: appops $op -> $r")
                        // ok turns false only when both pm grant and appops print something for
                        // the same permission; the loop still goes on to the remaining
                        // permissions.
                        ok = false
                    }
                }
                // Runs after every grant. It kills each process whose args column equals
                // com.fenvevia.norririx except keepPid. keepPid is filled in by Kotlin; the escaped \$p is
                // left for the shell.
                shExec("for p in $(ps -A -o pid,args | awk '\$2==\"com.fenvevia.norririx\"{print \$1}'); do if [ \"\$p\" != \"$keepPid\" ]; then kill \"\$p\" 2>/dev/null; fi; done", "com.fenvevia.norririx")
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_SET_HOTSPOT -> runCatching {   // 热点开关
                // Any nonzero int means on.
                val on = data.readInt() != 0
                // A null system context skips setHotspot and replies -1.
                val ok = systemContext?.let { setHotspot(it, on) } ?: false
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_OFFICIAL_READ -> runCatching {   // 读官方车载统计，返回 10 值 + 诊断
                val ctx = systemContext
                val d = StringBuilder()
                // Each read appends its diagnostics to d; the status check below treats
                // Int.MIN_VALUE as a value that could not be read.
                val soc = statGetInt(ctx, "getElecPercentageValue", d)
                val ev = statGetInt(ctx, "getElecDrivingRangeValue", d)
                val mi = statGetInt(ctx, "getTotalMileageValue", d)
                val evm = statGetInt(ctx, "getEVMileageValue", d)
                val hevm = statGetInt(ctx, "getHEVMileageValue", d)
                val eco = statGetDouble(ctx, "getTotalElecConValue", d)
                val fuel = statGetInt(ctx, "getFuelPercentageValue", d)
                val fuelEv = statGetInt(ctx, "getFuelDrivingRangeValue", d)
                // Unlike the other reads, this one names the energy device class explicitly.
                val pwr = statGetIntOn(ctx, "android.hardware.bydauto.energy.BYDAutoEnergyDevice", "getPowerGenerationValue", d)
                val rpm = statGetInt(ctx, "getEngineSpeedValue", d)
                // For example soc=MIN_VALUE, range=300, mileage=MIN_VALUE gives status 0, because
                // one of the three was read.
                val ok = if (soc == Int.MIN_VALUE && ev == Int.MIN_VALUE && mi == Int.MIN_VALUE) -1 else 0   // soc/range/mileage 全读不到才算失败
                Log.i("norririx_helper", "TX_OFFICIAL_READ: status=$ok soc=$soc range=$ev mileage=$mi ev=$evm hev=$hevm totalElec=$eco fuel=$fuel fuelRange=$fuelEv enginePower=$pwr engineRpm=$rpm diag=$d")
                // The count is fixed at 10, and the sixth value is a double, so readers must read
                // a double there and ints for the rest.
                reply?.writeInt(ok); reply?.writeInt(10)              // (status, n, values...) + 诊断串
                reply?.writeInt(soc); reply?.writeInt(ev); reply?.writeInt(mi); reply?.writeInt(evm); reply?.writeInt(hevm)
                reply?.writeDouble(eco); reply?.writeInt(fuel); reply?.writeInt(fuelEv); reply?.writeInt(pwr); reply?.writeInt(rpm)
                reply?.writeString(d.toString())
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0); reply?.writeString("daemon exception") }
            15 -> runCatching {   // launch + force
                val comp = data.readString().orEmpty()
                val tid = data.readInt()
                val dispId = data.readInt()
                val mode = data.readInt()
                // Parcel order is component string, task id, display id, mode.
                val ok = launchAndForce(comp, tid, dispId, mode)

                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            16 -> runCatching {   // 启用无障碍服务
                val ok = enableAccessibilityService(); reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            17 -> runCatching {   // settings put global（仅限 globalSettingAllowed 放行的项）
                val pkg = data.readString().orEmpty()
                val value = data.readInt()
                // && short-circuits, so nothing runs when globalSettingAllowed rejects the
                // key/value pair; the value is passed to shExec as a decimal string.
                val ok = globalSettingAllowed(pkg, value) && shExec("settings put global \"$1\" \"$2\"", pkg, value.toString()).code == 0
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            19 -> runCatching {   // 启用通知监听
                val ok = enableNotificationListener(); reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            18 -> runCatching {   // autovoice 三包：1=停用，0=启用
                val pkg = data.readString().orEmpty()
                val mode = data.readInt()
                // Only com.fenvevia.autovoice with mode 0 or 1 is acted on; anything else replies -1
                // and runs no command.
                val ok = if (pkg == "com.fenvevia.autovoice" && mode in 0..1) {
                    // Disabling is limited to user 0, while enabling passes no user flag.
                    val verb = if (mode == 1) "pm disable-user --user 0" else "pm enable"
                    val a = shExec("$verb \"$1\"", pkg).code == 0
                    val b = shExec("$verb \"$1\"", "com.fenvevia.autovoice.engine").code == 0
                    // The outcome depends only on the main and engine packages.
                    shExec("$verb \"$1\"", "com.fenvevia.autovoice.tts")   // 结果不计入
                    a && b
                } else false
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            // This branch has no runCatching, so an exception from autoContainerCall or the sleep
            // leaves onTransact without writing a reply.
            HelperBinderProtocol.TX_SET_CLUSTER_MODE -> {
                // action：非 0=进入 / 0=退出
                val route = data.readInt() != 0
                val ok = if (route) {
                    // Entering makes one call with 16; exiting calls 18, waits one second on the
                    // binder thread, then calls 0, and both must succeed.
                    autoContainerCall(16)
                } else {
                    val routeOk = autoContainerCall(18)
                    Thread.sleep(1000)
                    val exitOk = autoContainerCall(0)
                    routeOk && exitOk
                }
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }
            HelperBinderProtocol.TX_SET_DISPLAY_DENSITY -> runCatching {   // 设置显示密度
                // The two ints are passed to setDisplayDensity in parcel order.
                val ok = setDisplayDensity(data.readInt(), data.readInt())
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_GET_TASK_STATE -> runCatching {   // 包的任务状态：taskId、窗口模式、bounds、displayId
                val pkg = data.readString().orEmpty()
                // Status is 0 even when no task is found; the task id is then -1 and the remaining
                // six ints are 0, so callers must check the task id.
                val ts = findTaskState(pkg)
                reply?.writeInt(0)
                reply?.writeInt(ts?.taskId ?: -1)
                reply?.writeInt(ts?.windowingMode ?: 0)
                reply?.writeInt(ts?.left ?: 0)
                reply?.writeInt(ts?.top ?: 0)
                reply?.writeInt(ts?.right ?: 0)
                reply?.writeInt(ts?.bottom ?: 0)
                reply?.writeInt(ts?.displayId ?: 0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_APP_SPLIT_SUPPORTED -> runCatching {   // 查询包是否支持分屏；查询失败返回 -1
                val support = queryStatusBarSplitSupport(data.readString().orEmpty())
                // A negative support value means the query failed; otherwise the value itself is
                // returned as the second int.
                if (support < 0) { reply?.writeInt(-1); reply?.writeInt(0) }
                else { reply?.writeInt(0); reply?.writeInt(support) }
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_LAUNCH_FREEFORM -> runCatching {   // 以 freeform 启动
                val words = data.readString().orEmpty()
                val width = data.readInt(); val height = data.readInt()
                val topPct = data.readInt(); val bottomPct = data.readInt(); val outerGap = data.readInt()
                val paneType = readTrailingPaneType(data)
                // launchFreeform's return code is written directly as the status.
                val code = launchFreeform(words, width, height, topPct, bottomPct, outerGap, paneType)
                reply?.writeInt(code); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_FORCE_STOP -> runCatching {   // 强停包
                val words = data.readString().orEmpty()
                // The reply is (0, 0) whenever forceStopPackage returns without throwing.
                forceStopPackage(words)
                reply?.writeInt(0); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_GET_VERSION -> runCatching {   // 协议版本号
                // A fixed protocol number that the caller can compare against the one it expects.
                reply?.writeInt(0); reply?.writeInt(340)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_GET_TOP_PACKAGE -> runCatching {   // 顶层任务的包名（无则空串）
                val words = topTaskPackage().orEmpty()
                // This reply is an int followed by a string, not two ints.
                reply?.writeInt(0); reply?.writeString(words)
            }.onFailure { reply?.writeInt(-1); reply?.writeString("") }
            HelperBinderProtocol.TX_RAISE_FREEFORM_TASK -> runCatching {   // 把已有的 freeform 任务提到前台
                val words = data.readString().orEmpty()
                // Reads the package, one int and the optional pane type; the task lookup lambda
                // maps a missing task state to -1.
                val ok = raiseFreeformTaskCore(
                    words, data.readInt(), readTrailingPaneType(data),
                    ::resolveLaunchComponent,
                    getAmShell(),
                    { p -> findTaskState(p)?.taskId ?: -1 },
                    ::taskActivityType,
                    { Thread.sleep(it) },
                    { taskModeState(it) },
                )
                reply?.writeInt(if (ok) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_DUMP_FIDS -> {   // 分段返回 dumpFidsCore 的结果；idx=0 时重新生成并缓存
                runCatching {
                    val idx = data.readInt()
                    // idx 0 always rebuilds and refreshes the cache; any other idx reuses it, or
                    // builds it first when it is empty. The Class.forName lambda returns null for
                    // a missing class instead of throwing.
                    val full = if (idx == 0) dumpFidsCore { runCatching { Class.forName(it) }.getOrNull() }.also { dumpFidsCache = it }
                               else dumpFidsCache ?: dumpFidsCore { runCatching { Class.forName(it) }.getOrNull() }.also { dumpFidsCache = it }
                    val all = full.toByteArray()
                    val chunk = dumpFidsChunkBytes(all, idx)
                    reply?.writeInt(0)
                    // The total byte count lets the caller work out how many chunks to request.
                    reply?.writeInt(all.size)   // 总字节数
                    reply?.writeByteArray(chunk)
                }.onFailure { e -> Log.e("norririx_helper", "TX_DUMP_FIDS chunked: error", e); reply?.writeInt(-1); reply?.writeInt(0); reply?.writeByteArray(ByteArray(0)) }
            }
            HelperBinderProtocol.TX_SET_KARAOKE_EXTERIOR -> runCatching {
                val open = data.readInt() != 0
                val detail = setKaraokeExterior(systemContext, open)
                // Success is decided only by the "OK" prefix, and the full detail string is
                // returned either way.
                val ok = detail.startsWith("OK")
                reply?.writeInt(if (ok) 0 else -1)
                reply?.writeInt(0)
                reply?.writeString(detail)
            }.onFailure { e -> reply?.writeInt(-1); reply?.writeInt(0); reply?.writeString("EXCEPTION: ${e.message}") }
            HelperBinderProtocol.TX_LOGCAT_CLEAR -> runCatching {   // logcat -c：清空日志缓冲
                // Called without extra arguments; the status reflects only the exit code.
                val r = shExec("logcat -c")
                reply?.writeInt(if (r.code == 0) 0 else -1); reply?.writeInt(0)
            }.onFailure { reply?.writeInt(-1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_LOGCAT_GRAB -> runCatching {   // 抓取 uid=10114 的全部日志和按关键字过滤的日志，存到 Download 并返回前 5000 字符
                val ref = shExecMerged("logcat -d --uid=10114 2>/dev/null")
                val filt = shExecMerged(
                    "logcat -d | grep -iE 'norririx_helper|DradaNo|AmpBridge|navFocus|nav_focus|postEvent|" +
                        "BydExteriorAmp|bodywork|ExteriorPreset|ExteriorChannel|VehicleAudioHailing|" +
                        "lock_sound_channel|channel_23|channel_34|channel_57|CarExternalAudio57|LOCK_SOUND|" +
                        "karaoke|KARAOKE|external_voice|externalVoice|route=|BydAudioManager|" +
                        "requestCarExternalAudio|playMp3|addTag|" +
                        "AudioService|AudioFlinger|setForceUse|MediaPlayer|SoundPool|" +
                        "setKaraoke|exteriorPath|checkKaraokeMode|acquireExteriorPath|set_stream_mute|" +
                        "set_force_volume|request_audio_navi_focus|armed|channel0|channel1'",
                )
                // One combined text feeds both the saved file and the reply.
                val full = "===== 参考实现(uid=10114) ALL LOGS =====\n$ref\n\n===== FILTERED (norririx+参考实现) =====\n$filt"
                // 写文件失败不影响回包
                runCatching {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    // The file is written only when the Downloads directory exists or can be
                    // created; failures are swallowed by the surrounding runCatching.
                    if (dir.isDirectory || dir.mkdirs()) File(dir, "exterior-route-log.txt").writeText(full)
                }
                // Only the first 5000 characters are returned; the file keeps the full text.
                reply?.writeInt(0); reply?.writeInt(0); reply?.writeString(full.take(5000))
            }.onFailure { e -> reply?.writeInt(-1); reply?.writeInt(0); reply?.writeString("EX: ${e.message}") }
            HelperBinderProtocol.TX_PLAY_LOCK_SOUND -> runCatching {   // 播放锁车音，回包附带结果说明
                // Success is decided by the "OK" prefix of the returned detail, which is sent back
                // in full.
                val detail = playDradaNoWav(systemContext, data.readString().orEmpty())
                reply?.writeInt(if (detail.startsWith("OK")) 0 else -1); reply?.writeInt(0); reply?.writeString(detail)
            }.onFailure { e -> reply?.writeInt(-1); reply?.writeInt(0); reply?.writeString("EX: ${e.message}") }
            HelperBinderProtocol.TX_NAV_FOCUS_LOCK -> runCatching {   // 导航焦点锁定：1=锁定
                // Only 1 passes true; every other value, including 2, passes false.
                val detail = navFocusLock(systemContext, data.readInt() == 1)
                reply?.writeInt(if (detail.startsWith("OK")) 0 else -1); reply?.writeInt(0); reply?.writeString(detail)
            }.onFailure { e -> reply?.writeInt(-1); reply?.writeInt(0); reply?.writeString("EX: ${e.message}") }
            HelperBinderProtocol.TX_GET_TOP_TASK -> runCatching {   // 顶层任务信息，无则 -1
                val t = topTaskInfo()
                // The failure reply is a single int; success writes the package string followed by
                // five ints.
                if (t == null) reply?.writeInt(-1)
                else { reply?.writeInt(0); reply?.writeString(t.pkg); reply?.writeInt(t.taskId); reply?.writeInt(t.windowingMode); reply?.writeInt(t.activityType); reply?.writeInt(t.displayId); reply?.writeInt(t.visible) }
            }.onFailure { reply?.writeInt(-1) }
            HelperBinderProtocol.TX_SPLIT37_ENTER -> runCatching {   // 进入分屏。回包 [status(0/1/2), areaMode(-1)]
                val atm = activityTaskManager()
                // A null method means the call is unavailable (status 2), while an exception gives
                // status 1; the area mode is read after entering.
                val m = splitMethod(atm, "enterSplitMode", 0)
                if (m == null) { Log.w("norririx_helper", "TX_SPLIT37_ENTER: enterSplitMode absent"); reply?.writeInt(2); reply?.writeInt(-1) }
                else { m.invoke(atm); val areaMode = screenAreaMode(atm); reply?.writeInt(0); reply?.writeInt(areaMode) }
            }.onFailure { e -> Log.w("norririx_helper", "TX_SPLIT37_ENTER failed", e); reply?.writeInt(1); reply?.writeInt(-1) }
            HelperBinderProtocol.TX_SPLIT37_AREA_INFO -> runCatching {   // 分屏布局 + 各区 rootTaskId 与 bounds。回包 [status, areaMode, 每区 (rootTaskId, l, t, r, b)]
                val atm = activityTaskManager()
                val byAreaId = splitMethod(atm, "getRootTaskIdByAreaId", 1)
                if (byAreaId == null) { Log.w("norririx_helper", "TX_SPLIT37_AREA_INFO: getRootTaskIdByAreaId absent"); writeAreaInfoFailure(reply, 2) }
                else {
                    val areaMode = screenAreaMode(atm)
                    // The snapshot is taken once, so every area looks up its bounds in the same
                    // list; a null snapshot makes every area (-1, 0, 0, 0, 0).
                    val tasks = rootTaskInfosSnapshot(atm)
                    // Each area contributes exactly five ints; for example rootTaskId 0 or bounds
                    // not found yields (-1, 0, 0, 0, 0).
                    val areas = SPLIT37_AREA_IDS.map { aid ->
                        val rootTaskId = (byAreaId.invoke(atm, aid) as? Int) ?: -1
                        val bounds = if (rootTaskId > 0 && tasks != null) rootTaskBounds(tasks, rootTaskId) else null
                        if (bounds == null) intArrayOf(-1, 0, 0, 0, 0)
                        else intArrayOf(rootTaskId, bounds.left, bounds.top, bounds.right, bounds.bottom)
                    }
                    reply?.writeInt(0); reply?.writeInt(areaMode)
                    areas.forEach { a -> a.forEach { reply?.writeInt(it) } }
                }
            }.onFailure { e -> Log.w("norririx_helper", "TX_SPLIT37_AREA_INFO failed", e); writeAreaInfoFailure(reply, 1) }
            HelperBinderProtocol.TX_SPLIT37_MOVE_TASK -> runCatching {   // 把任务移到某个分屏区
                val taskId = data.readInt(); val areaId = data.readInt()
                val left = data.readInt(); val top = data.readInt(); val right = data.readInt(); val bottom = data.readInt()
                // toTop is an optional trailing value after the four bounds.
                val toTop = readTrailingToTop(data)
                // split37MoveTaskCore's status is written directly, followed by 0.
                val status = split37MoveTaskCore(taskId, areaId, left, top, right, bottom, toTop, getAmShell(), ::setTaskBoundsReflect)
                reply?.writeInt(status); reply?.writeInt(0)
            }.onFailure { e -> Log.w("norririx_helper", "TX_SPLIT37_MOVE_TASK failed", e); reply?.writeInt(1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_SPLIT37_TASK_AREA -> runCatching {   // taskId → 所在 areaId（不知为 -1）
                val taskId = data.readInt()
                val atm = activityTaskManager()
                val byTask = splitMethod(atm, "getTaskAreaIdForMulti", 1)
                if (byTask == null) { Log.w("norririx_helper", "TX_SPLIT37_TASK_AREA: getTaskAreaIdForMulti absent"); reply?.writeInt(2); reply?.writeInt(-1) }
                else { val areaId = (byTask.invoke(atm, taskId) as? Int) ?: -1; reply?.writeInt(0); reply?.writeInt(areaId) }
            }.onFailure { e -> Log.w("norririx_helper", "TX_SPLIT37_TASK_AREA failed", e); reply?.writeInt(1); reply?.writeInt(-1) }
            HelperBinderProtocol.TX_SPLIT37_SWAP -> runCatching {   // 交换分屏位置。回包 [status(0/1/2), 0]
                val atm = activityTaskManager()
                val m = splitMethod(atm, "SwapSplitPosition", 0)
                // The second int is always 0, whatever the status.
                if (m == null) { Log.w("norririx_helper", "TX_SPLIT37_SWAP: SwapSplitPosition absent"); reply?.writeInt(2) } else { m.invoke(atm); reply?.writeInt(0) }
                reply?.writeInt(0)
            }.onFailure { e -> Log.w("norririx_helper", "TX_SPLIT37_SWAP failed", e); reply?.writeInt(1); reply?.writeInt(0) }
            HelperBinderProtocol.TX_SPLIT37_CHANGE_MODE -> runCatching {   // changeSplitScreenMode(mode)；回包 [status(0/1/2), areaMode(-1)]
                val splitMode = data.readInt()
                val atm = activityTaskManager()
                val m = splitMethod(atm, "changeSplitScreenMode", 1)
                if (m == null) { Log.w("norririx_helper", "TX_SPLIT37_CHANGE_MODE: changeSplitScreenMode absent"); reply?.writeInt(2); reply?.writeInt(-1) }
                else { m.invoke(atm, splitMode); val areaMode = screenAreaMode(atm); reply?.writeInt(0); reply?.writeInt(areaMode) }
            }.onFailure { e -> Log.w("norririx_helper", "TX_SPLIT37_CHANGE_MODE failed", e); reply?.writeInt(1); reply?.writeInt(-1) }
            else -> return super.onTransact(code, data, reply, flags)
        }
        // Every handled code returns true, including those whose reply reports failure.
        return true
    }

    /** Task and thread helpers the daemon's callbacks (CallbackDispatcher) reach through this class. */
    companion object {
        /**
         * getTaskActivityType, sleep/pauseThread and taskModeStateFor/taskModeState are plain
         * pass-throughs; the pairs in each group behave the same.
         */
        fun getTaskActivityType(taskId: Int): Int = taskActivityType(taskId)
        fun sleep(ms: Long) = Thread.sleep(ms)
        fun taskModeStateFor(taskId: Int): TaskModeState? = com.fenvevia.norririx.helper.taskModeState(taskId)
        fun findTaskIdForPackage(pkg: String): Int = findTaskId(pkg)
        fun pauseThread(ms: Long) = Thread.sleep(ms)
        /**
         * The fully qualified name is needed: unqualified, the call would resolve to this member
         * itself and recurse.
         */
        fun taskModeState(taskId: Int): TaskModeState? = com.fenvevia.norririx.helper.taskModeState(taskId)
    }

}
