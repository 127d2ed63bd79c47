/*
 * Installs a frame on the owning guard and writes its registers through the session: the center
 * register first, then the left register when the frame has no menu, or the menu register when it
 * has one. A no-op center write while the guard is inactive clears the frame again and returns
 * false. Otherwise the guard is marked active, the listener is added, the outcome is logged and
 * reasserting starts.
 */
package app.cluster

import android.util.Log
import app.device.register.HelperClient2
import helper.Outcome

private class ClusterFrameUpdater(private val owner: ClusterFrameGuard, private val frame: Frame, private val session: HelperClient2, private val listener: SourceMode) {
    suspend fun run(): Any {
        owner.frame = frame
        val write = owner.queryRegister(session, 0x40C0C010, 2)
        if (write === Outcome.NOOP && !owner.active) {
            // the center write had no effect: drop the frame again
            owner.frame = null
            owner.checkEnabled()
            Log.w("ClusterFrameUi7", "cluster frame center write is a no-op; frame unsupported on this car")
            owner.log("ui7 frame: center write no-op, frame unsupported here")
            return false
        }
        // the left register is written only without a menu, the menu register only with one
        val leftOk = if (frame.menu != null) true else
            ClusterFrameGuard.isAcceptable(owner.queryRegister(session, 0x40C0C013, 1))
        val menuOk = if (frame.menu == null) true else
            ClusterFrameGuard.isAcceptable(owner.queryRegister(session, 0x4EF53010, 2))
        owner.active = true
        owner.holders.add(listener)
        // The returned result covers only the center and left writes; menuOk affects the logged ok
        // value alone.
        val centerOk = write === Outcome.REAL && leftOk
        val leftPart = if (frame.menu == null) "left ${frame.left}->1 " else ""
        val menuPart = frame.menu?.let { "menu $it->2 " } ?: ""
        owner.log("ui7 frame: center ${frame.center}->2 ${leftPart}${menuPart}ok=${centerOk && menuOk}")
        owner.startReassert(session)
        return centerOk
    }
}
