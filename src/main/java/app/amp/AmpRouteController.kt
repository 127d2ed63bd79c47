/*
 * Bridges amplifier and karaoke routing switches to vehicle services. setAmp and
 * setKaraokeExterior block the calling thread while a helper coroutine runs on the IO dispatcher.
 * applyRouteEnable drives the route through reflection instead: an indexed set, three posted
 * events, then an audio karaoke-mode call, in that order. Each step has its own runCatching, so
 * one failing call does not stop the later ones, and every outcome goes into one status string
 * that is logged at the end.
 */
package app.amp

import android.content.Context
import app.device.register.HelperClient
import app.logging.AppLog
import com.fenvevia.norririx.helper.Obf

class AmpRouteController(
    val context: Context,
    val helper: HelperClient,
) {
    /**
     * The Boolean that run() returns is dropped here, and the calling thread waits until the
     * socket attempt and any fallback have finished.
     */
    fun setAmp(enable: Boolean) {
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            SetAmpCoroutine(this@AmpRouteController, enable).run()
        }
    }

    fun setKaraokeExterior(enable: Boolean) {
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            SetKaraokeExteriorCoroutine(this@AmpRouteController, enable).run()
        }
    }

    fun applyRouteEnable(enable: Boolean) {
        // Each step appends a token such as " set=ok(...)" or " pe(a,b,c)=ERR(Name)", and the
        // status check at the end reads these tokens.
        val sb = StringBuilder("app-route enable=$enable")
        runCatching {
            val devCls = Class.forName(Obf.SPECIAL_DEV)
            val manager = devCls.getMethod(Obf.GET_INSTANCE, Context::class.java).invoke(null, context)
            runCatching {
                val event = Class.forName(Obf.EVENT_VALUE).getConstructor().newInstance()
                Class.forName(Obf.EVENT_VALUE).getField(Obf.INT_VALUE_FIELD).setInt(event, if (enable) 1 else 0)
                sb.append(" set=ok(" + devCls.getMethod(Obf.SET, IntArray::class.java, Class.forName(Obf.EVENT_VALUE)).invoke(manager, intArrayOf(Obf.ROUTE_FID), event) + ")")
            }.onFailure { sb.append(" set=ERR(").append(it.message).append(")") }

            // Each payload takes the Nth entry of Obf.PE_FEATURES, the Nth of Obf.PE_SUBS, and
            // then 1 or 0, so both arrays need at least three entries; a shorter array throws here
            // and is logged as ROUTE_ERR.
            val sat = intArrayOf(Obf.PE_FEATURES[0], Obf.PE_SUBS[0], if (enable) 1 else 0)
            val hi = intArrayOf(Obf.PE_FEATURES[1], Obf.PE_SUBS[1], if (enable) 1 else 0)
            val amp = intArrayOf(Obf.PE_FEATURES[2], Obf.PE_SUBS[2], if (enable) 1 else 0)
            // The postEvent method is looked up once, before the loop. If the lookup throws, the
            // outer handler catches it and the karaoke step is skipped.
            val postEvent = devCls.getMethod(Obf.POST_EVENT, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
            arrayOf(sat, hi, amp).forEach { payload ->
                runCatching {
                    postEvent.invoke(manager, payload[0], payload[1], payload[2], null)
                    sb.append(" pe(${payload[0]},${payload[1]},${payload[2]})=ok")
                }.onFailure { sb.append(" pe(${payload[0]},${payload[1]},${payload[2]})=ERR(${it.javaClass.simpleName})") }
            }

            runCatching {
                val audioCls = Class.forName(Obf.AUDIO_DEV)
                val audio = audioCls.getMethod(Obf.GET_INSTANCE, Context::class.java).invoke(null, context)
                sb.append(" karaoke=ok(" +
                    audioCls.getMethod(Obf.SET_KARAOKE_MODE, Int::class.javaPrimitiveType).invoke(audio, if (enable) 3 else 1)
                + ")")
            }.onFailure { sb.append(" karaoke=ERR(").append(it.message).append(")") }
        }.onFailure {
            sb.append(" ROUTE_ERR(").append(it.javaClass.simpleName).append(": ").append(it.message).append(")")
        }
        // Status is "OK " only if some token contains "=ok" and none contains "ERR". For example,
        // set=ok and three pe=ok with karaoke=ERR gives "PARTIAL ".
        val status = if (sb.contains("=ok") && !sb.contains("ERR")) "OK " else "PARTIAL "
        AppLog.info("AmpBridge", "setKaraokeExteriorApp $enable => $status$sb")
    }
}
