/*
 * Coroutine body that fetches the full vehicle data snapshot through the socket client and
 * extracts one integer stored under the escaped key or its door_ prefixed form. create builds a
 * fresh instance bound to the same client for each run, and invoke starts that instance with Unit.
 * A failed resume result is rethrown before any network work.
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

public final class LeftFrontLockCommand extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VehicleDataClient client;

    public LeftFrontLockCommand(VehicleDataClient vehicleDataClient, Continuation continuation) {
        super(2, continuation);
        this.client = vehicleDataClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LeftFrontLockCommand(this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LeftFrontLockCommand) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        JSONObject json = VehicleDataClient.fetchAllData(this.client);
        // Yields null when the fetch fails or when no value under these keys, at any nesting
        // depth, passes the ParcelReplyParser(16) check.
        return json == null ? null : VehicleDataClient.findIntValue(json, new String[]{"\u5de6\u524d\u9501", "door_\u5de6\u524d\u9501"}, new ParcelReplyParser(16));
    }
}
