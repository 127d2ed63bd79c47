package app.settings2

import X.Z_2
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import widgets.SettingWidgets

class StatusResetCoroutine(
    val status: Z_2<KeyCaptureStatus>,
    completion: z4.c_2<*>?,
) : B4.i_2(2, completion as z4.c_2<Any?>?), I4.e_2<R4.z_2, z4.c_2<*>, Any?> {

    var caseIndex: Int = 0

    override fun h(value: Any?, completion: z4.c_2<*>): z4.c_2<v4.o_2> {
        return StatusResetCoroutine(status, completion) as z4.c_2<v4.o_2>
    }

    override fun invoke(scope: R4.z_2, completion: z4.c_2<*>): Any? {
        return (h(scope, completion) as StatusResetCoroutine).m(v4.o_2.a)
    }

    /**
     * Only Listening, Saved and Failed count as transient. Any other status ends at once and
     * leaves keyCaptureActive unchanged.
     */
    override fun m(result: Any?): Any? {
        val suspended = A4.a_2.COROUTINE_SUSPENDED
        when (this.caseIndex) {
            0 -> {
                SettingWidgets.throwOnFailure(result)
                val currentValue = status.value
                if (currentValue is KeyCaptureListening || currentValue is KeyCaptureSaved || currentValue is KeyCaptureFailed) {
                    this.caseIndex = 1
                    // If i does not suspend, control falls straight through to the recheck below.
                    if (R4.B_2.i(10_000L, this) == suspended) return suspended
                } else {
                    return v4.o_2.a
                }
            }
            1 -> SettingWidgets.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // After the timeout, a status that is still transient falls back to idle.
        val currentValue = status.value
        // Rechecked after the wait, so a status changed meanwhile to a non-transient one is kept
        // as it is.
        if (currentValue is KeyCaptureListening || currentValue is KeyCaptureSaved || currentValue is KeyCaptureFailed) {
            SteeringWheelKeyService.keyCaptureActive = false
            status.value = KeyCaptureIdle
        }
        return v4.o_2.a
    }
}
