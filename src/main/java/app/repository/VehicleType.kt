package app.repository

/** The drivetrain: plug-in hybrid (DM-i) or battery electric. */
enum class VehicleType(val label: String) {
    DMI("DM-i"),
    EV("EV"),
}
