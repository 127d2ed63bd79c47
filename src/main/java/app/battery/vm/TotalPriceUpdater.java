/*
 * Suspend block that recomputes the total text as price times estimatedValue and writes it into
 * the total state unless isLoading is true. create copies the captured values into a fresh
 * instance for each continuation, and invoke builds one and runs its body at once. The body has no
 * suspension point, so each run finishes in one step.
 */
package app.battery.vm;

import B4.SuspendLambda;
import X.MutableState2;
import Y3.ResultUtils;
import app.blindspot.callbacks.TwoArgFunction;
import java.util.Arrays;
import v4.Unit;
import z4.Continuation;

@SuppressWarnings("ALL")
public final class TotalPriceUpdater extends SuspendLambda implements TwoArgFunction {
    public final Double price;
    public final Double estimatedValue;
    public final MutableState2 isLoading;
    public final MutableState2 total;

    public TotalPriceUpdater(Double price, Double estimatedValue, MutableState2 isLoading, MutableState2 total, Continuation continuation) {
        super(2, continuation);
        this.price = price;
        this.estimatedValue = estimatedValue;
        this.isLoading = isLoading;
        this.total = total;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TotalPriceUpdater(this.price, this.estimatedValue, this.isLoading, this.total, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TotalPriceUpdater) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        // Nothing is written while loading, or when price or estimatedValue is null, and total
        // then keeps its last text.
        if (!((Boolean) this.isLoading.getValue()).booleanValue()) {
            Double priceValue = this.price;
            if (priceValue == null) {
                return Unit.INSTANCE;
            }
            Double estimate = this.estimatedValue;
            if (estimate == null) {
                return Unit.INSTANCE;
            }
            double totalValue = priceValue.doubleValue() * estimate.doubleValue();
            // Formats with two decimals in the default locale: price 7.5 and estimate 40.0 give
            // 300.0, written as "300.00", though some locales use a comma separator.
            this.total.setValue(String.format("%.2f", Arrays.copyOf(new Object[]{new Double(totalValue)}, 1)));
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
