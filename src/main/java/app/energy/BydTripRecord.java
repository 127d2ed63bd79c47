/*
 * Immutable value type for one trip row: an id, start and end timestamps, a duration, a distance
 * in km and energy in kWh. Equality compares all six fields, and hashCode folds in the same six
 * fields.
 */
package app.energy;

import w.HashCombiner;

import X.TextJoiner;

/**
 * A single energy-consumption record from BYD's local SQLite.
 */
public final class BydTripRecord {
    public final long id;
    public final long startTimestamp;
    public final long endTimestamp;
    public final long duration;
    public final double tripKm;
    public final double electricityKwh;

    /**
     * Values are stored exactly as given. Nothing checks sign, range, or that the end timestamp
     * follows the start.
     */
    public BydTripRecord(long trip_id, long start_timestamp, long end_timestamp,
                         long duration, double trip_km, double electricity_kwh) {
        id = trip_id;
        startTimestamp = start_timestamp;
        endTimestamp = end_timestamp;
        this.duration = duration;
        tripKm = trip_km;
        electricityKwh = electricity_kwh;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BydTripRecord)) {
            return false;
        }
        BydTripRecord other = (BydTripRecord) o;
        if (id != other.id) {
            return false;
        }
        if (startTimestamp != other.startTimestamp) {
            return false;
        }
        if (endTimestamp != other.endTimestamp) {
            return false;
        }
        if (duration != other.duration) {
            return false;
        }
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
        // This agrees with Double.hashCode, which also separates those two zeros.
        if (Double.compare(tripKm, other.tripKm) != 0) {
            return false;
        }
        return Double.compare(electricityKwh, other.electricityKwh) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the id hash times 31 and passes the running value through one
        // combine call per later field. The electricity hash is added last, without a multiplier.
        int result = Long.hashCode(id) * 31;
        int withStart = HashCombiner.combine(startTimestamp, result, 31);
        int withEnd = HashCombiner.combine(endTimestamp, withStart, 31);
        int withDuration = HashCombiner.combine(duration, withEnd, 31);
        int withKm = TextJoiner.combine(tripKm, withDuration, 31);
        return Double.hashCode(electricityKwh) + withKm;
    }

    @Override
    public final String toString() {
        return "BydTripRecord(id=" + id + ", startTimestamp=" + startTimestamp + ", endTimestamp=" + endTimestamp
                + ", duration=" + duration + ", tripKm=" + tripKm + ", electricityKwh=" + electricityKwh + ")";
    }
}
