/*
 * Value type holding a name and two integers, dev and fid; equality and hash use all three.
 */
package app.settings2;

import hashing.HashCombiner;
import text.StringBuilders;

public final class SeatFidRecord {
    public final int dev;
    public final int fid;
    public final String name;

    /**
     * The constructor takes name, dev, fid, an order that differs from the field declarations.
     */
    public SeatFidRecord(String str, int i, int i2) {
        this.name = str;
        this.dev = i;
        this.fid = i2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeatFidRecord)) {
            return false;
        }
        SeatFidRecord seatFidRecord = (SeatFidRecord) other;
        // name is dereferenced here and in hashCode, so a null name makes both throw
        // NullPointerException.
        return this.name.equals(seatFidRecord.name) && this.dev == seatFidRecord.dev && this.fid == seatFidRecord.fid;
    }

    @Override
    public final int hashCode() {
        // Adds fid's hash to HashCombiner.combine of dev, name's hash times 31, and 31.
        return Integer.hashCode(this.fid) + HashCombiner.combine(this.dev, this.name.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return StringBuilders.finish(new StringBuilder("SeatFid(name=").append(this.name).append(", dev=").append(this.dev).append(", fid="), this.fid, ")");
    }
}
