/*
 * Stand-in for the car's local vehicle data service (outside host): a TCP server on 127.0.0.1 at
 * the port of the system property norririx.vehicledata.port (default 8889), one JSON line in, one
 * JSON line out. {"command":"getAllData",...} answers the current data object (set by a run with
 * put/setData, or read from the JSON file named by norririx.vehicledata.file);
 * {"command":"setBodyworkProp","mainId":M,"subId":S,"value":V} stores V under "bodywork_M_S" and
 * answers {"result":"ok"}; anything else answers {"error":"unknown command"}.
 */
package stubs.vehicledata;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

public final class VehicleDataServer {
    private static ServerSocket server;
    private static JSONObject data = defaults();
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private VehicleDataServer() {}

    private static JSONObject defaults() {
        try {
            JSONObject o = new JSONObject();
            JSONObject door = new JSONObject();
            door.put("lockCarState", 2);
            door.put("\u5de6\u524d\u9501", 2);
            o.put("door", door);
            JSONObject light = new JSONObject();
            light.put("turnLightFlash", 0);
            o.put("light", light);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int start() throws IOException {
        if (server != null && !server.isClosed()) return server.getLocalPort();
        String file = System.getProperty("norririx.vehicledata.file");
        if (file != null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IOException("vehicle data file " + file + ": " + e, e);
            }
        }
        int port = Integer.getInteger("norririx.vehicledata.port", 8889);
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(VehicleDataServer::acceptLoop, "vehicle-data-stand-in");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) server.close();
        server = null;
    }

    public static synchronized void setData(JSONObject o) {
        data = o;
    }

    /** Sets a value at a path such as "door.lockCarState". */
    public static synchronized void put(String path, Object value) {
        try {
            String[] parts = path.split("\\.");
            JSONObject o = data;
            for (int i = 0; i < parts.length - 1; i++) {
                JSONObject next = o.optJSONObject(parts[i]);
                if (next == null) {
                    next = new JSONObject();
                    o.put(parts[i], next);
                }
                o = next;
            }
            o.put(parts[parts.length - 1], value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized JSONObject data() {
        return data;
    }

    private static void acceptLoop() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try (Socket c = s.accept()) {
                c.setSoTimeout(3000);
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                if (line == null) continue;
                REQUESTS.add(line);
                PrintWriter out = new PrintWriter(c.getOutputStream(), true);
                out.println(answer(line));
            } catch (IOException e) {
                if (s.isClosed()) return;
            }
        }
    }

    static synchronized String answer(String line) {
        try {
            JSONObject req = new JSONObject(line);
            String cmd = req.optString("command");
            if (cmd.equals("getAllData")) {
                JSONObject o = new JSONObject(data.toString());
                o.put("requestId", req.optString("requestId"));
                return o.toString();
            }
            if (cmd.equals("setBodyworkProp")) {
                data.put("bodywork_" + req.optInt("mainId") + "_" + req.optInt("subId"), req.optInt("value"));
                return "{\"result\":\"ok\"}";
            }
            return "{\"error\":\"unknown command\"}";
        } catch (Exception e) {
            return "{\"error\":\"bad request\"}";
        }
    }
}
