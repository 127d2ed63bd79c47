/*
 * Contract for a holder of SplitPair bounds, with a reset, a query for whether it is active, and
 * settable visibility and focus.
 */
package app.split;

public interface SplitHost {
    void setBounds(SplitPair splitPair);

    boolean isActive();

    void reset();

    SplitPair getBounds();

    void setVisible(boolean visible);

    void setFocused(boolean focused);

    boolean isFocused();
}
