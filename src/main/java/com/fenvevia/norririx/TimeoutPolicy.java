/*
 * Chooses between supplied values by elapsed time, with timeoutMillis as the threshold.
 */
package com.fenvevia.norririx;

import x.H0_2;
import x.r_2;

public final class TimeoutPolicy implements H0_2 {
    public int timeoutMillis;

    @Override
    public int e() {
        return timeoutMillis;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    public r_2 f(long playTimeNanos, r_2 decision, r_2 next, r_2 last) {
        // The first value holds until the timeout has elapsed.
        if (playTimeNanos < timeoutMillis * 1000000L) {
            return decision;
        }
        return next;
    }

    @Override
    public r_2 d(long playTimeNanos, r_2 decision, r_2 next, r_2 last) {
        return last;
    }
}
