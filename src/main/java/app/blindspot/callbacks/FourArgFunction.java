package app.blindspot.callbacks;

import kotlin.jvm.functions.Function4;

/** A four-argument callback: kotlin's Function4 whose implementors write invokeFour. */
public interface FourArgFunction extends Function4<Object, Object, Object, Object, Object> {
    Object invokeFour(Object p1, Object p2, Object p3, Object p4);

    @Override
    default Object invoke(Object p1, Object p2, Object p3, Object p4) {
        return invokeFour(p1, p2, p3, p4);
    }
}
