/*
 * Holds one recorded grant outcome; `timestamp` just returns `ts`.
 */
package app.norririx.control

data class Event(
    val ts: Long,
    val name: String?,
    val reason: String,
    val tries: Int,
    val reasserts: List<Boolean>,
    val granted: Boolean,
) {
    val timestamp: Long get() = ts
}
