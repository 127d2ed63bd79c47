/*
 * Packages of the narrow and wide panes, plus the narrow pane's side.
 */
package app.split

data class SplitPair(
    val narrowPkg: String,
    val widePkg: String,
    val narrowSide: SidePosition,
)
