package app.split;



/**
 * timeoutMs is fixed at 4000 ms, i.e. 4 s. pending, lastTime and current start as false, 0 and
 * null.
 */
public final class PendingAction {
    public final kotlin.jvm.functions.Function0<Long> action = System::currentTimeMillis;
    public final long timeoutMs = 4000L;
    public boolean pending;
    public long lastTime;
    public CardItemContent current;
}
