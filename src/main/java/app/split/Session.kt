/*
 * Split session: the pair, pane task ids and root bounds, plus two nullable extras.
 */
package app.split

import app.device.register.AreaBounds

data class Session(
    val pair: app.split.SplitPair,
    val narrowTaskId: Int,
    val wideTaskId: Int,
    val narrowRoot: AreaBounds,
    val wideRoot: AreaBounds,
    val fullRootId: Int?,
    val displacedWidePkg: String?,
)
