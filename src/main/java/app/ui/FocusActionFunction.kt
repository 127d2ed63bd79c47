/*
 * Packs many unrelated zero-argument actions into one function object. kind picks the branch, and
 * receiver is cast to the type that branch needs, so a kind paired with the wrong receiver fails
 * at the cast. Results differ by branch: Unit for side effects, a Boolean for the permission,
 * service and sound checks, the provided value for kind 2, and a capture session or null for kind
 * 0. Kind 7 drains a tracker's pending focus-properties, focus-event and focus-target sets in that
 * order, because the first two phases fill the sets the last one reads. Any kind not matched above
 * falls to the else branch, which releases the receiver's playback.
 */
package app.ui

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.focus.b_2
import app.activity.ActionDispatcher
import app.checks.Preconditions
import app.contentcapture.ContentCaptureFlags
import app.contentcapture.ContentCaptureSessions
import app.contentcapture.ViewCaptureSession
import app.focus.FocusEventNode
import app.focus.FocusEventSupport
import app.focus.FocusPropertiesNode
import app.focus.FocusState
import app.focus.FocusTarget
import app.focus.FocusTargetTracker
import app.lock.sound.DradaNoConfig
import app.lock.sound.SoundFilePlayer
import app.dradano.ui.DradaNoViewModel
import app.modifier.ModifierNode
import app.pritarel.DelegatingNode
import app.pritarel.NodeTraversal
import app.trips.ui.ObjectVector
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import com.fenvevia.norririx.media.MediaSessionListenerService
import com.fenvevia.norririx.service.TrackingService

class FocusActionFunction(private val kind: Int, private val receiver: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val view = receiver as View
                // The importance flag is set only on API 30 and later; older releases go straight
                // to the session lookup.
                if (Build.VERSION.SDK_INT >= 30) {
                    ContentCaptureFlags.setImportant(view, 1)
                }
                val session = ContentCaptureSessions.get(view)
                // Returns null when the view has no capture session, otherwise a
                // ViewCaptureSession pairing that session with the view.
                if (session != null) ViewCaptureSession(session, view) else null
            }
            1 -> {
                val node = receiver as PageSwitchListener
                // Focus is cleared only when isFocused or hasFocus reports true, so an unfocused
                // receiver is left untouched; the branch always yields Unit.
                if (node.isFocused || node.hasFocus()) {
                    node.clearFocus()
                }
                Unit
            }
            // Returns whatever provideValue gives, unchanged.
            2 -> {
                (receiver as PageSwitchListener).provideValue()
            }
            // Kinds 3 and 4 run the same dispatch and both return Unit.
            3 -> {
                (receiver as ActionDispatcher).dispatch()
                Unit
            }
            4 -> {
                (receiver as ActionDispatcher).dispatch()
                Unit
            }
            5 -> {
                val service = receiver as TrackingService
                // The component is MediaSessionListenerService in the tracking service's own
                // package, and it is the component the access check asks about.
                val cn = ComponentName(service, MediaSessionListenerService::class.java)
                val manager = service.getSystemService(NotificationManager::class.java)
                // Yields false when no NotificationManager is available; otherwise it yields
                // whether notification-listener access is granted for that component.
                manager != null && manager.isNotificationListenerAccessGranted(cn)
            }
            6 -> {
                val context = receiver as TrackingService
                // An active SteeringWheelKeyService short-circuits to true without querying the
                // system; otherwise the enabled accessibility services are searched.
                if (!SteeringWheelKeyService.isActive) {
                    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
                    if (manager != null) {
                        // A missing AccessibilityManager or an unparsable component name leaves
                        // this branch at false.
                        val name = ComponentName.unflattenFromString("com.fenvevia.norririx/com.fenvevia.norririx.cluster.SteeringWheelKeyService")
                        if (name != null) {
                            // -1 as the feedback mask asks for enabled services of every feedback
                            // type.
                            val enabledServices = manager.getEnabledAccessibilityServiceList(-1)
                            for (info in enabledServices) {
                                // A missing id becomes an empty string, which parses to null and
                                // never matches. The first match returns true straight out of
                                // invoke.
                                if (ComponentName.unflattenFromString(info.id ?: "") == name) {
                                    return true
                                }
                            }
                        }
                    }
                    false
                } else {
                    true
                }
            }
            7 -> {
                // Phase one turns each queued focus-properties node into the FocusTargets it
                // reaches and collects them in focusTargets for phase three.
                val tracker = receiver as FocusTargetTracker
                val properties = tracker.focusProperties
                val propertyElements = properties.elements
                val propertyMetadata = properties.metadata
                // The final metadata long is not scanned. For example, with three longs
                // propertyLastIndex is 1, so groups 0 and 1 are read, and a negative value means
                // the set has no groups at all.
                val propertyLastIndex = propertyMetadata.size - 2
                val targets = tracker.focusTargets
                // Each metadata long holds eight slot bytes; a byte below 0x80 marks an occupied slot.
                // Nodes are matched on the 0x400 bit of their kind sets.
                if (propertyLastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var slot = propertyMetadata[group]
                        // A group is read only when this test finds a byte that may be occupied.
                        // When the test fails, all eight slots of the group are skipped at once.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // count is 8 for every group before the last and 7 for the last. With
                            // lastIndex 1, group 0 gives 8 - (inv(-1) ushr 31) = 8 - 0 = 8, and
                            // group 1 gives 8 - (inv(0) ushr 31) = 8 - 1 = 7.
                            val count = 8 - ((group - propertyLastIndex).inv() ushr 31)
                            for (index in 0 until count) {
                                // The low byte of slot belongs to the current slot, and its
                                // element sits at group * 8 + index; for example, group 2, index 3
                                // reads element 19.
                                if ((slot and 0xffL) < 128L) {
                                    val propertiesNode = propertyElements[(group shl 3) + index] as FocusPropertiesNode as ModifierNode
                                    val selfNode = propertiesNode.node
                                    // Detached properties nodes contribute no targets, but the
                                    // clear below still removes them.
                                    if (selfNode.isAttached) {
                                        var pending: ObjectVector<ModifierNode>? = null
                                        var current: ModifierNode? = selfNode
                                        // First walk: the properties node itself and its
                                        // delegates. A FocusTarget is collected; a DelegatingNode
                                        // carrying the 0x400 bit has its delegate chain scanned
                                        // for further matches.
                                        while (current != null) {
                                            if (current is FocusTarget) {
                                                targets.add(current)
                                            } else if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                                                var delegate: ModifierNode? = current.delegate
                                                // With exactly one matching delegate, the walk moves
                                                // into it without using pending. For example,
                                                // delegates A (0x400), B (no bit) and C (0x400) set
                                                // current to A, then push A and C and null current.
                                                var matches = 0
                                                while (delegate != null) {
                                                    if ((delegate.kindSet and 0x400) != 0) {
                                                        matches++
                                                        if (matches == 1) {
                                                            current = delegate
                                                        } else {
                                                            // pending is created lazily, on the second match
                                                            // only, so a chain with at most one match allocates
                                                            // nothing.
                                                            if (pending == null) {
                                                                pending = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                            }
                                                            if (current != null) {
                                                                pending.add(current)
                                                                current = null
                                                            }
                                                            pending.add(delegate)
                                                        }
                                                    }
                                                    delegate = delegate.child
                                                }
                                                // A single match restarts the loop on that delegate;
                                                // zero or several matches fall through to the pop.
                                                if (matches == 1) {
                                                    continue
                                                }
                                            }
                                            // NodeTraversal.pop supplies the next pending node,
                                            // and the walk ends once it yields null.
                                            current = NodeTraversal.pop(pending)
                                        }
                                        // Second walk: the subtree below the properties node,
                                        // depth first, using branches as a stack.
                                        val parent = propertiesNode.node
                                        if (!parent.isAttached) {
                                            throw IllegalStateException("visitChildren called on an unattached node")
                                        }
                                        val branches = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                        val firstChild = parent.child
                                        // Without a direct child, the stack is seeded from
                                        // NodeTraversal.addChildNodes on the parent instead.
                                        if (firstChild == null) {
                                            NodeTraversal.addChildNodes(branches, parent)
                                        } else {
                                            branches.add(firstChild)
                                        }
                                        while (branches.isNotEmpty()) {
                                            val top = branches.removeAt(branches.size - 1)
                                            // A node whose aggregate child kinds lack 0x400 is not
                                            // followed along its chain; only what addChildNodes
                                            // pushes for it is searched further.
                                            if ((top.aggregateChildKindSet and 0x400) == 0) {
                                                NodeTraversal.addChildNodes(branches, top)
                                                continue
                                            }
                                            var branch: ModifierNode? = top
                                            // Follows the child chain until the first node
                                            // carrying 0x400. That node and its delegates are
                                            // walked as in the first walk, and the break leaves
                                            // the nodes further down this chain unvisited.
                                            while (branch != null) {
                                                if ((branch.kindSet and 0x400) != 0) {
                                                    var nested: ObjectVector<ModifierNode>? = null
                                                    var inner: ModifierNode? = branch
                                                    while (inner != null) {
                                                        if (inner is FocusTarget) {
                                                            targets.add(inner)
                                                        } else if ((inner.kindSet and 0x400) != 0 && inner is DelegatingNode) {
                                                            var delegate: ModifierNode? = inner.delegate
                                                            var matches = 0
                                                            while (delegate != null) {
                                                                if ((delegate.kindSet and 0x400) != 0) {
                                                                    matches++
                                                                    if (matches == 1) {
                                                                        inner = delegate
                                                                    } else {
                                                                        if (nested == null) {
                                                                            nested = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                                        }
                                                                        if (inner != null) {
                                                                            nested.add(inner)
                                                                            inner = null
                                                                        }
                                                                        nested.add(delegate)
                                                                    }
                                                                }
                                                                delegate = delegate.child
                                                            }
                                                            if (matches == 1) {
                                                                continue
                                                            }
                                                        }
                                                        inner = NodeTraversal.pop(nested)
                                                    }
                                                    break
                                                }
                                                branch = branch.child
                                            }
                                        }
                                    }
                                }
                                // Moves the next slot's byte into the low eight bits.
                                slot = slot shr 8
                            }
                            // Only the last group has fewer than eight slots, so this ends the
                            // scan right after that group.
                            if (count != 8) {
                                break
                            }
                        }
                        // Reached for the last group only when its test skipped it; otherwise the
                        // break above has already ended the scan.
                        if (group == propertyLastIndex) {
                            break
                        }
                        group++
                    }
                }
                // Cleared right after the scan, so the emptiness check at the end fires only for
                // entries added later.
                properties.clear()

                // Phase two gives each queued focus-event node its state now, unless one of its
                // targets is already queued, in which case the node is left for phase three.
                val events = tracker.focusEvents
                val eventElements = events.elements
                val eventMetadata = events.metadata
                val eventLastIndex = eventMetadata.size - 2
                // targetsWithEvents holds targets whose event nodes must be refreshed in phase
                // three even if their focus state turns out unchanged.
                val eventTargets = tracker.targetsWithEvents
                if (eventLastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var slot = eventMetadata[group]
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            val count = 8 - ((group - eventLastIndex).inv() ushr 31)
                            for (index in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    val eventNode = eventElements[(group shl 3) + index] as FocusEventNode
                                    val eventModifier = eventNode as ModifierNode
                                    val selfNode = eventModifier.node
                                    val inactive = FocusState.Inactive
                                    // A detached event node is sent Inactive immediately, without
                                    // any walk.
                                    if (!selfNode.isAttached) {
                                        eventNode.onFocusEvent(inactive)
                                    } else {
                                        // requiresUpdate drops to false as soon as any found
                                        // target is already in targets, even if other found
                                        // targets are not.
                                        var requiresUpdate = true
                                        var focusTarget: FocusTarget? = null
                                        var pending: ObjectVector<ModifierNode>? = null
                                        // focusTarget keeps the last FocusTarget found, and
                                        // multiple becomes true once a second one is seen, in
                                        // either walk.
                                        var multiple = false
                                        var current: ModifierNode? = selfNode
                                        while (current != null) {
                                            if (current is FocusTarget) {
                                                if (focusTarget != null) {
                                                    multiple = true
                                                }
                                                // A target in targets is invalidated in phase three,
                                                // so it is marked in eventTargets and this node is
                                                // not notified here.
                                                if (targets.contains(current)) {
                                                    eventTargets.add(current)
                                                    requiresUpdate = false
                                                }
                                                focusTarget = current
                                            } else if ((current.kindSet and 0x400) != 0 && current is DelegatingNode) {
                                                var delegate: ModifierNode? = current.delegate
                                                var matches = 0
                                                while (delegate != null) {
                                                    if ((delegate.kindSet and 0x400) != 0) {
                                                        matches++
                                                        if (matches == 1) {
                                                            current = delegate
                                                        } else {
                                                            if (pending == null) {
                                                                pending = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                            }
                                                            if (current != null) {
                                                                pending.add(current)
                                                                current = null
                                                            }
                                                            pending.add(delegate)
                                                        }
                                                    }
                                                    delegate = delegate.child
                                                }
                                                if (matches == 1) {
                                                    continue
                                                }
                                            }
                                            current = NodeTraversal.pop(pending)
                                        }
                                        val parent = eventModifier.node
                                        if (!parent.isAttached) {
                                            throw IllegalStateException("visitChildren called on an unattached node")
                                        }
                                        val branches = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                        val firstChild = parent.child
                                        if (firstChild == null) {
                                            NodeTraversal.addChildNodes(branches, parent)
                                        } else {
                                            branches.add(firstChild)
                                        }
                                        // Same subtree walk as in phase one, except that each
                                        // target found updates focusTarget, multiple and the
                                        // deferral instead of being added to targets.
                                        while (branches.isNotEmpty()) {
                                            val top = branches.removeAt(branches.size - 1)
                                            if ((top.aggregateChildKindSet and 0x400) == 0) {
                                                NodeTraversal.addChildNodes(branches, top)
                                            } else {
                                                var branch: ModifierNode? = top
                                                while (branch != null) {
                                                    if ((branch.kindSet and 0x400) != 0) {
                                                        var nested: ObjectVector<ModifierNode>? = null
                                                        var inner: ModifierNode? = branch
                                                        while (inner != null) {
                                                            if (inner is FocusTarget) {
                                                                if (focusTarget != null) {
                                                                    multiple = true
                                                                }
                                                                if (targets.contains(inner)) {
                                                                    eventTargets.add(inner)
                                                                    requiresUpdate = false
                                                                }
                                                                focusTarget = inner
                                                            } else if ((inner.kindSet and 0x400) != 0 && inner is DelegatingNode) {
                                                                var delegate: ModifierNode? = inner.delegate
                                                                var matches = 0
                                                                while (delegate != null) {
                                                                    if ((delegate.kindSet and 0x400) != 0) {
                                                                        matches++
                                                                        if (matches == 1) {
                                                                            inner = delegate
                                                                        } else {
                                                                            if (nested == null) {
                                                                                nested = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                                            }
                                                                            if (inner != null) {
                                                                                nested.add(inner)
                                                                                inner = null
                                                                            }
                                                                            nested.add(delegate)
                                                                        }
                                                                    }
                                                                    delegate = delegate.child
                                                                }
                                                                if (matches == 1) {
                                                                    continue
                                                                }
                                                            }
                                                            inner = NodeTraversal.pop(nested)
                                                        }
                                                        break
                                                    }
                                                    branch = branch.child
                                                }
                                            }
                                        }
                                        // Several targets give
                                        // FocusEventSupport.combinedFocusState, exactly one gives
                                        // its focusState(), and none gives Inactive. For example,
                                        // one target that is not queued sends that target's own
                                        // state.
                                        if (requiresUpdate) {
                                            eventNode.onFocusEvent(
                                                if (multiple) FocusEventSupport.combinedFocusState(eventNode)
                                                else if (focusTarget != null) focusTarget.focusState()
                                                else inactive
                                            )
                                        }
                                    }
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == eventLastIndex) {
                            break
                        }
                        group++
                    }
                }
                // Cleared before phase three, for the same reason as the properties set.
                events.clear()

                val targetElements = targets.elements
                val targetMetadata = targets.metadata
                val targetLastIndex = targetMetadata.size - 2
                if (targetLastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var slot = targetMetadata[group]
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            val count = 8 - ((group - targetLastIndex).inv() ushr 31)
                            for (index in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    val target = targetElements[(group shl 3) + index] as FocusTarget
                                    // Phase three: detached targets are dropped without
                                    // invalidation.
                                    if (target.isAttached) {
                                        // The state is read before and after invalidateFocus.
                                        // Event nodes are refreshed when the state changed or when
                                        // phase two deferred them to this target.
                                        val previousState = target.focusState()
                                        target.invalidateFocus()
                                        if (previousState != target.focusState() || eventTargets.contains(target)) {
                                            FocusEventSupport.refreshFocusEventNodes(target)
                                        }
                                    }
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == targetLastIndex) {
                            break
                        }
                        group++
                    }
                }
                targets.clear()
                // Both target sets are emptied before onInvalidated runs, so the callback sees no
                // leftovers from this pass.
                eventTargets.clear()
                tracker.onInvalidated.invoke()
                // Each set was cleared above, so an entry here was queued during notification,
                // invalidation or the callback and is reported through
                // Preconditions.throwIllegalState.
                if (!properties.isEmpty()) {
                    Preconditions.throwIllegalState("Unprocessed FocusProperties nodes")
                }
                if (!events.isEmpty()) {
                    Preconditions.throwIllegalState("Unprocessed FocusEvent nodes")
                }
                if (!targets.isEmpty()) {
                    Preconditions.throwIllegalState("Unprocessed FocusTarget nodes")
                }
                Unit
            }
            8 -> {
                // Calls c only when f_2's focusState() is Inactive; any other state leaves it
                // untouched.
                val node = receiver as b_2
                if (node.f_2.focusState() == FocusState.Inactive) {
                    node.c.invoke()
                }
                Unit
            }
            // Kinds 9, 10 and 11 all call reloadLockSounds and return Unit.
            9 -> {
                (receiver as DradaNoViewModel).reloadLockSounds()
                Unit
            }
            10 -> {
                (receiver as DradaNoViewModel).reloadLockSounds()
                Unit
            }
            11 -> {
                (receiver as DradaNoViewModel).reloadLockSounds()
                Unit
            }
            12 -> {
                val viewModel = receiver as DradaNoViewModel
                // A missing or blank lock_sound_name is passed on as null.
                val name = viewModel.settings.preferences.getString("lock_sound_name", null)
                val file = DradaNoConfig.ensureSoundDir(if (name == null || name.isBlank()) null else name)
                val player = if (file != null) SoundFilePlayer(file) else null
                // Yields false when ensureSoundDir returns no file; otherwise the new player is
                // loaded into playback and true is returned.
                if (player == null) false
                else { viewModel.playback.load(player); true }
            }
            13 -> {
                val viewModel = receiver as DradaNoViewModel
                // Same steps as kind 12, but reads unlock_sound_name.
                val name = viewModel.settings.preferences.getString("unlock_sound_name", null)
                val file = DradaNoConfig.ensureSoundDir(if (name == null || name.isBlank()) null else name)
                val player = if (file != null) SoundFilePlayer(file) else null
                if (player == null) false
                else { viewModel.playback.load(player); true }
            }
            else -> {
                val playback = (receiver as DradaNoViewModel).playback
                // The release runs while holding the playback object's monitor, so it cannot
                // interleave with other code synchronized on that same object.
                synchronized(playback) { playback.release() }
                Unit
            }
        }
    }
}
