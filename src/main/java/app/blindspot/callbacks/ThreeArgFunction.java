package app.blindspot.callbacks;

import kotlin.jvm.functions.Function3;

/** A three-argument callback: kotlin's Function3 whose implementors write invokeThree. */
public interface ThreeArgFunction extends Function3<Object, Object, Object, Object> {
    Object invokeThree(Object p1, Object p2, Object p3);

    @Override
    default Object invoke(Object p1, Object p2, Object p3) {
        return invokeThree(p1, p2, p3);
    }
}
