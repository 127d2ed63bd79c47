/*
 * Renders one of two pill panes from PillWindow state: kind 0 shows the split menu, and any other
 * kind shows a titled selector. Each branch can take an early path through R(); otherwise it reads
 * the window's state values, builds or reuses callbacks kept through M and g0 on the first
 * argument, and passes them to a BatteryHealthKt function.
 */
package app.split;

import app.cluster.DeferredActionTask;
import app.charges.BatteryHealthKt;
import java.util.List;

public final class PaneContentLambda implements I4.e_2 {
    /**
     * 0 selects the menu pane; every other value selects the selector pane.
     */
    public final int kind;
    public final PillWindow pillWindow;

    public PaneContentLambda(PillWindow pillWindow, int kind) {
        this.kind = kind;
        this.pillWindow = pillWindow;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:

                X.p_2 paneComposer = (X.p_2) composer;
                // When the low two bits of changed equal 2 and D() returns true, only R() runs;
                // for example changed 6 gives 2, while 7 gives 3 and always renders.
                if ((((Number) changed).intValue() & 3) == 2 && paneComposer.D()) {
                    paneComposer.R();
                } else {
                    boolean flag = (Boolean) this.pillWindow.menuOpen.getValue();
                    PillWindow window = pillWindow;
                    paneComposer.W(-306223638);
                    boolean changedWindow = paneComposer.i(window);
                    Object cachedObj = paneComposer.M();
                    X.T_2 observedZero = X.l_2.a;
                    // A new DeferredActionTask is built and saved with g0 only when i(window)
                    // reports true or M() returns the X.l_2.a value; otherwise the stored one is
                    // reused.
                    if (changedWindow || cachedObj == observedZero) {
                        cachedObj = new DeferredActionTask(window, 9);
                        paneComposer.g0(cachedObj);
                    }
                    I4.a_2 onDismiss = (I4.a_2) cachedObj;
                    // q(false) follows each W, so the two callback lookups sit in separate spans
                    // with their own constants.
                    paneComposer.q(false);
                    paneComposer.W(-306221347);
                    boolean changedWindow2 = paneComposer.i(window);
                    Object cachedObj2 = paneComposer.M();
                    if (changedWindow2 || cachedObj2 == observedZero) {
                        cachedObj2 = new SplitPillActionAdapter(window, 0);
                        paneComposer.g0(cachedObj2);
                    }
                    I4.c_2 onSelect = (I4.c_2) cachedObj2;
                    paneComposer.q(false);
                    BatteryHealthKt.showSplitMenu(flag, onDismiss, onSelect, paneComposer, 0);
                }
                return v4.o_2.a;
            default:

                X.p_2 composer2 = (X.p_2) composer;
                if ((((Number) changed).intValue() & 3) == 2
                        && composer2.D()) {
                    composer2.R();
                } else {
                    // Title, selected index and option list are read fresh on each call; only the
                    // selection callback is cached.
                    CardItemContent title = (CardItemContent) this.pillWindow.content.getValue();
                    int selectedIndex = ((Number) this.pillWindow.selectedIndex.getValue()).intValue();
                    List items = (List) this.pillWindow.options.getValue();
                    PillWindow local = this.pillWindow;
                    composer2.W(947587795);
                    boolean isChanged = composer2.i(local);
                    Object selectorCallback = composer2.M();
                    if (isChanged || selectorCallback == X.l_2.a) {
                        selectorCallback = new SplitPillActionAdapter(local, 1);
                        composer2.g0(selectorCallback);
                    }
                    I4.c_2 onSelect2 = (I4.c_2) selectorCallback;
                    composer2.q(false);
                    BatteryHealthKt.titledSelector(title, selectedIndex, items, onSelect2, composer2, 0);
                }
                return v4.o_2.a;
        }
    }
}
