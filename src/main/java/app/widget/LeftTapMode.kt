package app.widget

/** What a tap on the widget's left third does; the name is stored in `widget_left_tap_mode`. */
enum class LeftTapMode { APP, SPLIT }

/** The settings code names the same enum ConnectParams. */
typealias ConnectParams = LeftTapMode
