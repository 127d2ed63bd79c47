package app.automation

/** Guard data for command texts sent while driving (buildVoiceReply). */
object FlowDispatcher {
    /** Phrases never sent as a command: powering the car down. */
    val forbiddenCommands: List<String> = listOf("熄火", "关闭动力", "下电")

    /** An amount in a command text, e.g. "天窗打开50" → 50; group 1 is the number. */
    val amountPattern: Regex = Regex("(\\d+)")
}
