/*
 * Holds one shared Outcome, built once at class load from the DefaultFactory singleton.
 */
package app.init;

import runtime.Outcome;

public abstract class ContentHolder {
    public static final Outcome outcome;

    static {
        DefaultFactory factory = DefaultFactory.INSTANCE;
        outcome = new Outcome(factory);
    }
}
