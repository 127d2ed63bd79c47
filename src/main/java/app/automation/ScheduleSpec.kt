/*
 * Holds a from/to minute window and the set of days it covers.
 */
package app.automation

data class ScheduleSpec(
  val fromMinute: Int,
  val toMinute: Int,
  val days: Set<DayOfWeek?>
)
