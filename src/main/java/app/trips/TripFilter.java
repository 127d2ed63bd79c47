/*
 * Three filter choices; TripsViewModelActions cases 2 to 4 pass each one to setFilter.
 */
package app.trips;

public enum TripFilter {
    ALL,
    TRIPS_ONLY,
    STOPS_ONLY;

    TripFilter() {
    }
}
