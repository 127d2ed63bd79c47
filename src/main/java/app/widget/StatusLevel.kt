package app.widget

/** Level of the widget card's border: battery and 12 V checks, or no data. */
enum class StatusLevel { OK, WARN, CRIT, NO_DATA }
