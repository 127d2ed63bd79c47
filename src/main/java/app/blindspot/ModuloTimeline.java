/*
 * Wraps the spec held in spec so that it repeats every period, shifted by offset. d and f map the
 * time into one period with wrapTime and compute a replacement fourth vector with tailSegment.
 * Both results are then handed to the wrapped spec's own d or f. a always returns true, and b
 * always returns Long.MAX_VALUE whatever the vectors.
 */
package app.blindspot;

import x.F0_2;
import x.H0_2;
import x.r_2;

public final class ModuloTimeline implements F0_2 {
    public int mode;
    public long period;
    public long offset;
    public Object spec;

    @Override
    public final boolean a() {
        return true;
    }

    @Override
    public final long b(r_2 vector, r_2 vector2, r_2 vector3) {
        return Long.MAX_VALUE;
    }

    @Override
    public final r_2 d(long j, r_2 vector, r_2 vector2, r_2 vector3) {
        long wrapTime = wrapTime(j);
        r_2 tailSegment = tailSegment(j, vector, vector3, vector2);
        return ((H0_2) this.spec).d(wrapTime, vector, vector2, tailSegment);
    }

    @Override
    public final r_2 f(long j, r_2 vector, r_2 vector2, r_2 vector3) {
        long wrapTime = wrapTime(j);
        r_2 tailSegment = tailSegment(j, vector, vector3, vector2);
        return ((H0_2) this.spec).f(wrapTime, vector, vector2, tailSegment);
    }

    // Maps a time into one period; unless mode is 1, every odd period runs backwards
    public final long wrapTime(long j) {
        // Example with period 100 and offset 0: time 250 gives quotient 2, which is even, so the
        // result is 50. Time 150 gives quotient 1, so the result is 200 - 150 = 50 counting down,
        // or 150 - 100 = 50 in mode 1. period must be positive.
        long j2 = j + this.offset;
        // Times at or before the start clamp to 0.
        if (j2 <= 0) {
            return 0L;
        }
        long j3 = this.period;
        long j4 = j2 / j3;
        if (this.mode != 1 && j4 % 2 != 0) {
            return ((j4 + 1) * j3) - j2;
        }
        return j2 - (j4 * j3);
    }

    public final r_2 tailSegment(long j, r_2 vector, r_2 vector2, r_2 vector3) {
        // Once past the first period, the fourth vector becomes the spec's d value at the end of
        // that period. Before that, the caller's third vector is passed through unchanged.
        if (j + this.offset > this.period) {
            return ((H0_2) this.spec).d(this.period - this.offset, vector, vector3, vector2);
        }
        return vector2;
    }
}
