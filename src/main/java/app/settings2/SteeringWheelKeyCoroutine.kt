package app.settings2

import capture.KeyCaptureHandler
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import widgets.SettingWidgets

class SteeringWheelKeyCoroutine(
    val label: I4.c_2<*, *>,
    val block: X.Z_2<*>,
    completion: z4.c_2<*>?,
) : B4.i_2(2, completion as z4.c_2<Any?>?), I4.e_2<R4.z_2, z4.c_2<*>, Any?> {

    var caseIndex: Int = 0

    /**
     * Returns a fresh instance, so each run starts at caseIndex 0.
     */
    override fun h(value: Any?, completion: z4.c_2<*>): z4.c_2<v4.o_2> {
        return SteeringWheelKeyCoroutine(label, block, completion) as z4.c_2<v4.o_2>
    }

    override fun invoke(scope: R4.z_2, completion: z4.c_2<*>): Any? {
        return (h(scope, completion) as SteeringWheelKeyCoroutine).m(v4.o_2.a)
    }

    /**
     * Case 0 prepares capture and starts collecting, and case 1 runs on resume. Any other
     * caseIndex throws.
     */
    override fun m(result: Any?): Any? {
        val suspended = A4.a_2.COROUTINE_SUSPENDED
        when (this.caseIndex) {
            0 -> {
                SettingWidgets.throwOnFailure(result)
                val keyEvents = SteeringWheelKeyService.keyEvents
                keyEvents.j(null)
                // Set before collecting starts. StatusResetCoroutine clears it when a transient
                // status outlasts its wait.
                SteeringWheelKeyService.keyCaptureActive = true
                val captureHandler = KeyCaptureHandler(label, 10, block)
                this.caseIndex = 1
                // Collecting the key events never completes normally, so this step always suspends.
                keyEvents.c(U4.B_2(captureHandler, 0), this)
                return suspended
            }
            1 -> {
                SettingWidgets.throwOnFailure(result)
                return v4.o_2.a
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
