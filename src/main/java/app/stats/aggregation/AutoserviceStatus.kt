package app.stats.aggregation

/** Outcome of one autoservice query. */
enum class AutoserviceStatus { OK, SENTINEL, AUTOSERVICE_UNAVAILABLE }
