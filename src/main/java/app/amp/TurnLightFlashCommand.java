/*
 * Coroutine body that fetches the full vehicle data snapshot through the socket client and
 * extracts the turn light flash integer from turnLightFlash or light_turnLightFlash. create binds
 * a fresh instance to the same client, and invoke runs it with Unit after any failed resume result
 * is rethrown.
 */
package app.amp;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import app.device.register.ParcelReplyParser;

import org.json.JSONObject;

import kotlin.Unit;

import kotlin.ResultKt;

public final class TurnLightFlashCommand extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VehicleDataClient client;

    public TurnLightFlashCommand(VehicleDataClient vehicleDataClient, Continuation continuation) {
        super(2, continuation);
        this.client = vehicleDataClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TurnLightFlashCommand(this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TurnLightFlashCommand) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        JSONObject json = VehicleDataClient.fetchAllData(this.client);
        // Yields null when the fetch fails or no value under either key, at any depth, passes the
        // ParcelReplyParser(15) check.
        return json == null ? null : VehicleDataClient.findIntValue(json, new String[]{"turnLightFlash", "light_turnLightFlash"}, new ParcelReplyParser(15));
    }
}
