/*
 * Five selectable ranges; TripsViewModelActions passes each one to setTimePeriod from its own
 * case.
 */
package app.trips;

public enum TimePeriod {
    TODAY,
    WEEK,
    MONTH,
    YEAR,
    ALL;

    TimePeriod() {
    }
}
