package app.automation

/** A day of the week as the schedule editor stores it: an Int (1 = Monday … 7 = Sunday). */
typealias DayOfWeek = Int
