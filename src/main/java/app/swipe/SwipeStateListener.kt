/*
 * Handles each change of a session's active flag by updating the shared drag state, then starting
 * a fling or resetting it. On activation it also launches a coroutine that picks an anchor from
 * the decay target and emits it; on deactivation it cancels the drag controller.
 */
package app.swipe

import app.anchor.AnchorEmitter
import app.control.DragController
import app.geometry.AnchorPoint
import app.layout.SwipeMath
import app.motion.AnimSpec
import app.motion.DecaySpec
import app.motion.FlingSpec
import app.motion.VelocitySpec
import app.session.SessionPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reacts to changes of the event's active flag: starts or resets the drag,
 * emits the current anchor when active and cancels [job] when inactive.
 */
class SwipeStateListener(
    private val stateHolder: DragState,
    private val enabled: Boolean,
    private val locked: Boolean,
    private val flingSpec: FlingSpec,
    private val decaySpec: DecaySpec,
    private val animSpec: AnimSpec,
    private val velocitySpec: VelocitySpec,
    private val job: DragController,
    private val scope: CoroutineScope,
    private val emitter: AnchorEmitter,
) : (SessionPolicy) -> Unit {

    override fun invoke(event: SessionPolicy) {
        // Events that repeat the current flag return early, so the fling/reset, emission and
        // cancel run once per transition.
        if (stateHolder.isActive() == event.isActive()) return

        stateHolder.setActive(event.isActive())

        // When active but disabled or locked, the state is reset, yet the anchor below is still
        // emitted because that branch checks only the event flag.
        if (stateHolder.isActive() && enabled && !locked) {
            SwipeActions.startFling(
                flingSpec, stateHolder, decaySpec, animSpec, velocitySpec,
            )
        } else SwipeActions.reset(stateHolder)

        if (event.isActive()) {
            val anchorHolder = stateHolder.currentAnchors()
            if (anchorHolder != null) {
                scope.launch {
                    val config = stateHolder.config
                    val anchors = anchorHolder.anchors
                    val targetIdx = velocitySpec.indexFor(
                        SwipeMath.toPosition(decaySpec.packedTarget),
                    )
                    // An index inside the text uses its own point; past the end it steps back one
                    // (length 5, index 5 gives point 4); index 0 on empty text uses the computed
                    // size.
                    val anchor = if (targetIdx < anchors.layout.content.text.length) {
                        anchors.pointAt(targetIdx)
                    } else if (targetIdx != 0) {
                        anchors.pointAt(targetIdx - 1)
                    } else {
                        val size = SwipeGeometry.computeSize(
                            config.size, config.minSize, config.maxSize,
                        )
                        // Bottom edge comes from the low 32 bits of the packed size.
                        AnchorPoint(0f, 0f, 1f, (size and 0xffffffffL).toInt().toFloat())
                    }
                    emitter.emit(anchor)
                }
            }
        }

        if (!event.isActive()) {
            job.cancel(null)
        }
    }
}
