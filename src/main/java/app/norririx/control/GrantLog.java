package app.norririx.control;

import java.util.ArrayList;
import java.util.List;

public final class GrantLog {
    public static final void record(String label, String message, int code, ArrayList steps, boolean success) {
        // The entry is timestamped before the lock is taken, so its time can come slightly before
        // an entry already logged.
        GrantEntry entry = new GrantEntry(System.currentTimeMillis(), label, message, code, w4.l_2.O0(steps), success);
        synchronized (GrantSelfHeal.lock) {
            w4.j history = GrantSelfHeal.history;
            // Keeps at most 16 entries, dropping the oldest
            if (history.h >= 16) {
                history.m();
            }
            history.d(entry);
        }
    }

    public static List snapshot() {
        List list;
        // Reads under the same lock as record, so it never sees a half-applied trim-and-add.
        synchronized (GrantSelfHeal.lock) {
            list = w4.l_2.O0(GrantSelfHeal.history);
        }
        return list;
    }
}
