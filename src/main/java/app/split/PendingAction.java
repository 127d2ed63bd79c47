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

    // The same fields under the names the controller, its collectors and the cluster code use.
    public boolean getExpanded() { return pending; }
    public void setExpanded(boolean value) { pending = value; }
    public boolean getRunning() { return pending; }
    public void setRunning(boolean value) { pending = value; }
    public long getCollapseAt() { return lastTime; }
    public void setCollapseAt(long value) { lastTime = value; }
    public long getStartedAt() { return lastTime; }
    public void setStartedAt(long value) { lastTime = value; }
    public CardItemContent getPickerTarget() { return current; }
    public void setPickerTarget(CardItemContent value) { current = value; }
    public CardItemContent getPickTarget() { return current; }
    public void setPickTarget(CardItemContent value) { current = value; }
    public CardItemContent getActivePane() { return current; }

    public long clock() { return action.invoke(); }

    /** Opens the picker for a pane, whose app is pkg, and stops the idle countdown. */
    public void start(LayoutWidth pane, String pkg) {
        pending = false;
        lastTime = 0L;
        current = new ChangePane(pane, pkg);
    }

    /** Stops the idle countdown and drops the picker target. */
    public void cancel() {
        pending = false;
        lastTime = 0L;
        current = null;
    }
}
