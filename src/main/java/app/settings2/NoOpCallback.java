package app.settings2;

import app.blindspot.callbacks.OneArgFunction;

/**
 * Singleton index callback that ignores its argument.
 */
public final class NoOpCallback implements OneArgFunction {
    /**
     * A single shared instance; it holds no state.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    /**
     * Unboxes the index and does nothing else.
     *
     * @param obj boxed index
     * @return null
     */
    @Override
    public final Object invoke(Object obj) {
        ((Number) obj).intValue();
        // Always returns null rather than Unit. A non-Number argument throws ClassCastException.
        return null;
    }
}
