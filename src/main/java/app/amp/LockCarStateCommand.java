/*
 * Coroutine body that fetches the full vehicle data snapshot through the socket client and
 * extracts a lock-state integer, trying several candidate keys. create builds a fresh instance
 * bound to the same client, and invoke runs it with Unit; a failed resume result is rethrown
 * first.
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

public final class LockCarStateCommand extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VehicleDataClient client;

    public LockCarStateCommand(VehicleDataClient vehicleDataClient, Continuation continuation) {
        super(2, continuation);
        this.client = vehicleDataClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LockCarStateCommand(this.client, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LockCarStateCommand) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        JSONObject json = VehicleDataClient.fetchAllData(this.client);
        // Keys are tried in order at each level, so an accepted lockCarState beats lockState and
        // the escaped keys; nested objects are searched only after every top-level key fails, and
        // null means no fetch or no accepted value.
        return json == null ? null : VehicleDataClient.findIntValue(json, new String[]{"lockCarState", "door_lockCarState", "lockState", "\u5de6\u524d\u9501", "door_\u5de6\u524d\u9501"}, new ParcelReplyParser(14));
    }
}
