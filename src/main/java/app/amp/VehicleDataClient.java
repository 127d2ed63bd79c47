/*
 * Queries a vehicle data service over TCP with one JSON line per request and searches the reply
 * for an integer under candidate keys. fetchAllData sends a getAllData command tagged with a
 * unique request id, reads a single reply line and parses it; findIntValue then walks that object,
 * checking the given keys before descending into nested objects. Both methods are static, and the
 * only shared state is the request counter.
 */
package app.amp;

import D.ErrorLogHelper;

import android.content.Context;

import app.logging.AppLog;

import kotlin.io.CloseableKt;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class VehicleDataClient {
    /**
     * Starts at 1 and is incremented atomically, so concurrent fetches get distinct ids req_1,
     * req_2 and so on.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(1);

    public static final JSONObject fetchAllData(VehicleDataClient vehicleDataClient) {
        vehicleDataClient.getClass();
        try {
            String requestId = "req_" + vehicleDataClient.requestCounter.getAndIncrement();
            String request = "{\"command\":\"getAllData\",\"requestId\":\"" + requestId + "\"}\n";
            // Host and port are read from VehicleDataEndpoint on each call, and each fetch opens
            // its own connection.
            Socket socket = new Socket(VehicleDataEndpoint.host(), VehicleDataEndpoint.port());
            JSONObject json = null;
            try {
                // Reads wait at most 3 seconds; a timeout ends in null without logging.
                socket.setSoTimeout(3000);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8);
                outputStreamWriter.write(request);
                outputStreamWriter.flush();
                // Half-closing the output marks the end of the request while the input stays open
                // for the reply.
                socket.shutdownOutput();
                // Only the first line is read, so the reply must be a single-line JSON object; a
                // missing or blank line gives null.
                String readLine = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                if (readLine != null && !StringsKt.isBlank(readLine)) {
                    json = new JSONObject(readLine);
                }
            } catch (Throwable e) {
                // Closes the socket while keeping the original exception, then rethrows it to the
                // outer handler.
                CloseableKt.closeFinally(socket, e);
                throw e;
            }
            CloseableKt.closeFinally(socket, null);
            return json;
        } catch (Throwable e) {
            // Any other failure, such as a refused connection or a malformed reply, is logged, and
            // null is returned as well.
            if (!(e instanceof SocketTimeoutException)) {
                Context context = AppLog.appContext;
                ErrorLogHelper.logError("getAllData failed: ", e.getMessage(), "CoreVehicleDataSource");
            }
            return null;
        }
    }

    /**
     * Accepts numbers, truncated to int, and trimmed numeric strings; a value that fails to parse
     * or fails the predicate is skipped and the next key is tried. Example: for {"a":" 7 "} with
     * keys [a], the string trims to 7 and 7 is returned if the predicate accepts it.
     */
    public static Integer findIntValue(JSONObject jsonObject, String[] keys, Function1 predicate) {
        Integer number;
        for (String key : keys) {
            Object value = jsonObject.opt(key);
            if (value != null) {
                if (value instanceof Number) {
                    number = Integer.valueOf(((Number) value).intValue());
                } else {
                    number = value instanceof String ? StringsKt.toIntOrNull(StringsKt.trim((CharSequence) (String) value).toString()) : null;
                }
                if (number != null && ((Boolean) predicate.invoke(number)).booleanValue()) {
                    return number;
                }
            }
        }
        // Depth-first search of nested objects in iteration order; the first nested match wins,
        // and values inside arrays are never searched.
        for (String key : (Iterable<String>) jsonObject::keys) {
            Object nested = jsonObject.opt(key);
            if (nested instanceof JSONObject) {
                Number found = findIntValue((JSONObject) nested, keys, predicate);
                if (found != null) {
                    return found.intValue();
                }
            }
        }
        return null;
    }
}
