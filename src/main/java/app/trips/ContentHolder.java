/*
 * Three labels, PER_100, KWH and COST; TripsPanelContent hands one of them to TripsChart.
 */
package app.trips;

public enum ContentHolder {
    PER_100,
    KWH,
    COST;

    ContentHolder() {
    }
}
