package app.repository

/** Where vehicle data is read from (setting `data_source`). */
enum class DataSource(val key: String) {
    AUTO("auto"),
    AUTOSERVICE("autoservice"),
    ENERGYDATA("energydata"),
}
