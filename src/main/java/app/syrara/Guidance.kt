package app.syrara

/**
 * NavInfoReader subtype holding one SyraRa; equality compares only that value.
 */
data class Guidance(val syraRa: SyraRa) : NavInfoReader()
