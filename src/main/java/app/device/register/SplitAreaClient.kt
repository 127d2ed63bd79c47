package app.device.register

import android.os.Parcel
import app.blindspot.BranchFunction
import com.fenvevia.norririx.helper.HelperBinderProtocol

/**
 * The helper's calls for the firmware's 3/7 split (TX_SPLIT37_*). Areas 1, 2 and 3 are the narrow,
 * wide and full areas. Replies start with a status: 0 done, 1 error, 2 the firmware has no split.
 */
class SplitAreaClient(private val helper: HelperClient) {

    /** The area mode and the areas' bounds (read by BranchFunction 6); null without a split. */
    suspend fun areaInfo(): Split37AreaInfo? =
        helper.transact(HelperBinderProtocol.TX_SPLIT37_AREA_INFO, {}) { BranchFunction(this, 6)(it) as Split37AreaInfo? }

    /** One area of the area reply: its root task id, then its bounds; null for an area without a root task. */
    fun readBounds(data: Parcel): AreaBounds? {
        val rootTaskId = data.readInt()
        val bounds = AreaBounds(data.readInt(), data.readInt(), data.readInt(), data.readInt())
        return if (rootTaskId > 0) bounds else null
    }

    /** Enters the split: true when done, false on an error, null when the firmware has none or no reply came. */
    suspend fun enter(): Boolean? = helper.statusValue(HelperBinderProtocol.TX_SPLIT37_ENTER) {}?.first?.takeIf { it != 2 }?.let { it == 0 }

    /** Moves [taskId] into [areaId]; [bounds] place it where the firmware lacks the move. */
    suspend fun moveTask(taskId: Int, areaId: Int, bounds: AreaBounds, toTop: Boolean): Boolean =
        helper.statusValue(HelperBinderProtocol.TX_SPLIT37_MOVE_TASK) {
            it.writeInt(taskId); it.writeInt(areaId)
            it.writeInt(bounds.left); it.writeInt(bounds.top); it.writeInt(bounds.right); it.writeInt(bounds.bottom)
            it.writeInt(if (toTop) 1 else 0)
        }?.first == 0

    /** The area of [taskId], -1 when it is in none; null without an answer. */
    suspend fun taskArea(taskId: Int): Int? =
        helper.statusValue(HelperBinderProtocol.TX_SPLIT37_TASK_AREA) { it.writeInt(taskId) }?.takeIf { it.first == 0 }?.second

    /** Swaps the two areas' sides. */
    suspend fun swap(): Boolean = helper.statusValue(HelperBinderProtocol.TX_SPLIT37_SWAP) {}?.first == 0

    /** Changes the split mode: the area mode after it, null when refused. */
    suspend fun changeMode(mode: Int): Int? =
        helper.statusValue(HelperBinderProtocol.TX_SPLIT37_CHANGE_MODE) { it.writeInt(mode) }?.takeIf { it.first == 0 }?.second
}
