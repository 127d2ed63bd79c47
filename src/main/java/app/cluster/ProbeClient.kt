package app.cluster

import android.content.Context
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The cluster probe (test builds only, ClusterProbeReceiver): reads and sets the cluster menu
 * service's selection and logs what it got into the cluster journal.
 */
class ProbeClient private constructor(val context: Context) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val menu = MenuServiceProbe(context)
    internal val transport = Transport()

    /** One call on the cluster menu service: [code] with one int argument, its reply decoded. */
    internal inner class Transport {
        suspend fun send(code: Int, value: Int, decoder: kotlin.jvm.functions.Function1<Any?, CommandResult?>): CommandResult? =
            menu.queryMenuService { binder -> transact(binder, code, { it.writeInt(value) }) { p -> decoder.invoke(p) } }
    }

    private fun <T> transact(binder: IBinder, code: Int, writer: (Parcel) -> Unit, decoder: (Any?) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(MENU_TOKEN)
            writer(data)
            binder.transact(code, data, reply, 0)
            reply.setDataPosition(0)
            return decoder(reply)
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    fun log(s: String) {
        Log.i("ClusterProbe", s)
        ClusterPrefs.log(s)
    }

    fun format(v: Long?): String = v?.toString() ?: "noanswer"

    /** Logs that the probe is up and what the menu service currently has selected. */
    suspend fun start() {
        log("probe: start")
        runCommand(ProbeCommand("menu", 1, 1, emptyList(), null, 0))
    }

    internal suspend fun runCommand(command: ProbeCommand) {
        when (command.cmd) {
            // The selected menu items, as the service's JSON.
            "menu" -> {
                val json = menu.queryMenuService { binder ->
                    transact(binder, IBinder.FIRST_CALL_TRANSACTION, { it.writeInt(0) }) { p ->
                        (p as Parcel).readException()
                        p.readString()
                    }
                }
                log("probe menu: ${json ?: "noanswer"}")
            }
            // Selects the given items.
            "menu_set" -> {
                val names = command.items.toTypedArray()
                val rc = menu.queryMenuService { binder ->
                    transact(binder, IBinder.FIRST_CALL_TRANSACTION + 1, { it.writeStringArray(names); it.writeStringArray(names) }) { p ->
                        (p as Parcel).readException()
                        p.readInt()
                    }
                }
                log("probe menu_set: ${command.items} rc=${format(rc?.toLong())}")
            }
            // Sets one dicar_set key to v for hold seconds, then puts the original back.
            "dicar_set" -> {
                val name = command.what ?: return log("probe dicar_set: no key")
                val code = name.toIntOrNull() ?: return log("probe dicar_set: key $name is not a code")
                val before = transport.send(code, -1, StatusDecoder)
                val original = before?.tag?.toIntOrNull() ?: 0
                val set = transport.send(code, command.value, StatusDecoder)
                log("probe dicar_set: $name=${command.value} rc=${set ?: "noanswer"}")
                delay(command.holdSec * 1000L)
                dicarSetRestoreJob(name, original, code)
            }
            // Logs the selection every second for secs seconds.
            "watch" -> repeat(command.watchSec) {
                runCommand(ProbeCommand("menu", 1, 1, emptyList(), null, 0))
                delay(1000L)
            }
            else -> log("probe: unknown command '${command.cmd}'")
        }
    }

    companion object {
        private const val MENU_TOKEN = "com.fenvevia.cluster.menu.sdk.IClusterMenu"

        @Volatile private var instance: ProbeClient? = null

        fun getInstance(context: Context): ProbeClient =
            instance ?: synchronized(this) {
                instance ?: ProbeClient(context.applicationContext).also { c ->
                    instance = c
                    c.scope.launch { c.clientStartJob() }
                }
            }
    }
}
