package app.device.register

/** The top task as TX_GET_TOP_TASK reports it (ParcelReplyParser kind 7). */
data class TopTaskReply(
    val packageName: String,
    val taskId: Int,
    val windowingMode: Int,
    val activityType: Int,
    val displayId: Int,
    val visible: Boolean,
)
