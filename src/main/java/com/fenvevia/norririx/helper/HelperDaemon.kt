package com.fenvevia.norririx.helper

import android.content.Context
import android.content.Intent
import android.hardware.display.VirtualDisplay
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * The helper process. Started as shell through ADB:
 * `CLASSPATH=<apk> app_process / com.fenvevia.norririx.helper.HelperDaemon <app uid>`.
 * It builds the HelperBinder over the car's "autoservice" binder and hands it to the app in a
 * broadcast (extras bundle, key [EXTRA_BINDER]), then keeps the process alive.
 */
object HelperDaemon {
    const val ACTION_BINDER = "com.fenvevia.norririx.helper.BINDER"
    const val EXTRA_BINDER = "binder"
    const val EXTRA_PID = "pid"
    private const val TAG = "norririx_helper"

    @Volatile private var startedAt = 0L
    @Volatile private var handOvers = 0

    @JvmStatic
    fun main(args: Array<String>) {
        val uid = args.firstOrNull()?.toIntOrNull() ?: 10000
        if (Looper.myLooper() == null && Looper.getMainLooper() == null) Looper.prepareMainLooper()
        val ctx = systemContext()
        val auto = serviceBinder("autoservice")
        if (auto == null) Log.w(TAG, "autoservice not found; car calls will fail")
        val svc: IBinder = auto ?: android.os.Binder()
        val iface = runCatching { svc.interfaceDescriptor }.getOrNull().orEmpty()
        // A local service answers through its own interface object.
        val target = runCatching { svc.queryLocalInterface(iface)?.asBinder() }.getOrNull() ?: svc
        val helperBinder = HelperBinder(uid, target, iface, ctx, ConcurrentHashMap<Int, VirtualDisplay>())
        startedAt = System.currentTimeMillis()
        handOver(ctx, helperBinder)
        Log.i(TAG, "daemon up: uid=$uid iface=$iface ctx=${ctx != null}")
        // Re-announce now and then so an app restarted since still gets the binder.
        // An interrupt (the process being stopped) ends the loop.
        while (!Thread.currentThread().isInterrupted) {
            sleep(30_000L)
            if (!Thread.currentThread().isInterrupted) handOver(ctx, helperBinder)
        }
    }

    private fun handOver(ctx: Context?, binder: IBinder) {
        if (ctx == null) return
        val extras = Bundle().apply {
            putBinder(EXTRA_BINDER, binder)
            putInt(EXTRA_PID, android.os.Process.myPid())
        }
        runCatching {
            ctx.sendBroadcast(Intent(ACTION_BINDER).setPackage("com.fenvevia.norririx").putExtras(extras))
            handOvers++
        }.onFailure { Log.w(TAG, "hand-over failed", it) }
    }

    /** The system context of this process (ActivityThread, by reflection). */
    private fun systemContext(): Context? = runCatching {
        val at = Class.forName("android.app.ActivityThread")
        val current = at.getMethod("currentActivityThread").invoke(null)
            ?: at.getMethod("systemMain").invoke(null)
        at.getMethod("getSystemContext").invoke(current) as Context
    }.getOrNull()

    private fun serviceBinder(name: String): IBinder? = runCatching {
        Class.forName("android.os.ServiceManager").getMethod("getService", String::class.java).invoke(null, name) as IBinder?
    }.getOrNull()

    @JvmStatic
    fun sleep(ms: Long) {
        try { Thread.sleep(ms) } catch (_: InterruptedException) { Thread.currentThread().interrupt() }
    }

    /** Milliseconds since the daemon came up, or -1 before that. */
    @JvmStatic
    fun accessState(): Long = if (startedAt == 0L) -1L else System.currentTimeMillis() - startedAt

    /** How many hand-over broadcasts went out. */
    @JvmStatic
    fun playbackHealth(): Int = handOvers
}
