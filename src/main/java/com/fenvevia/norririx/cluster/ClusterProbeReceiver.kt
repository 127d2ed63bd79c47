/*
 * Turns a probe broadcast into a ProbeCommand for the shared ProbeClient. onReceive checks the
 * action, reads and clamps the extras, then launches runCommand on the client's own scope, so it
 * returns before the command finishes.
 */
package com.fenvevia.norririx.cluster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.cluster.ProbeClient
import app.cluster.ProbeCommand
import kotlinx.coroutines.launch

/**
 * 仪表探测的命令入口。
 * extras：cmd、v、what、items=逗号分隔名单、hold（限定 1..120）、secs（限定 1..180）。
 * 仅版本名以 -test 结尾的构建生效，其他构建直接忽略。
 *
 * 异步：命令在 ProbeClient 自持的 scope 里执行，onReceive 解析完参数即返回。
 */
class ClusterProbeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.fenvevia.norririx.CLUSTER_PROBE") return
        if (!"1.9.0".endsWith("-test")) return
        // The application context is passed so the singleton does not keep the short-lived
        // receiver context.
        val probe = ProbeClient.getInstance(context.applicationContext)
        val cmd = (intent.getStringExtra("cmd") ?: "").trim()
        // For example, hold=500 becomes 120 and hold=0 becomes 1.
        val hold = intent.getIntExtra("hold", 20).coerceIn(1, 120)
        val secs = intent.getIntExtra("secs", 30).coerceIn(1, 180)
        // For example, "a, ,b," yields [a, b].
        val items = (intent.getStringExtra("items") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // Unlike cmd, a missing what stays null rather than empty.
        val what = intent.getStringExtra("what")?.trim()
        val v = intent.getIntExtra("v", 0)
        val command = ProbeCommand(cmd, hold, secs, items, what, v)
        probe.scope.launch { probe.runCommand(command) }
    }
}
