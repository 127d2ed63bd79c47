package app.split;

import app.media.ProbeSupplier;

/**
 * timeoutMs is fixed at 4000 ms, i.e. 4 s. pending, lastTime and current start as false, 0 and
 * null.
 */
public final class PendingAction {
    public final I4.a_2 action = new ProbeSupplier(12);
    public final long timeoutMs = 4000L;
    public boolean pending;
    public long lastTime;
    public CardItemContent current;
}
