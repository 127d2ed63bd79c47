/*
 * Holds a replaceable callback and runs it under the holder's lock, doing nothing while it is
 * null.
 */
package app.amp;

public final class CallbackHolder {
    public volatile SwitchAction callback;

    public final synchronized void invokeCallback() {
        SwitchAction switchAction = this.callback;
        if (switchAction != null) {
            switchAction.invoke();
        }
    }
}
