/*
 * Stand-in for the car (outside host): the one value table behind the stand-in
 * android.hardware.bydauto.* devices and the "autoservice" binder. A run sets values with
 * set/setFloat/setStat, or names a file in the system property norririx.car.values with lines
 * "dev:fid=int", "dev:fid=1.5f" or "StatName=number" (StatName as in getStatNameValue, e.g.
 * ElecPercentage=80). Calls that change the car are recorded in events().
 */
package stubs.car;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CarValues {
    private static final Map<Long, Integer> PROPS = new ConcurrentHashMap<>();
    private static final Map<String, Number> STATS = new ConcurrentHashMap<>();
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    static {
        reset();
    }

    private CarValues() {}

    private static long key(int dev, int fid) {
        return ((long) dev << 32) | (fid & 0xffffffffL);
    }

    /** Back to the defaults, then the file named by norririx.car.values if any. */
    public static synchronized void reset() {
        PROPS.clear();
        STATS.clear();
        EVENTS.clear();
        setStat("ElecPercentage", 80);
        setStat("ElecDrivingRange", 320);
        setStat("TotalMileage", 12345);
        setStat("EVMileage", 9000);
        setStat("HEVMileage", 3345);
        setStat("TotalElecCon", 1830.5);
        setStat("FuelPercentage", 60);
        setStat("FuelDrivingRange", 500);
        setStat("LastElecConPHM", 15.2);
        setStat("TotalElecConPHM", 16.1);
        setStat("EngineSpeed", 0);
        setStat("BatteryCapacity", 18.3);
        setStat("EnergyMode", 1);
        setStat("PowerGeneration", 0);
        setStat("TyrePressure1", 250);
        setStat("TyrePressure2", 250);
        setStat("TyrePressure3", 245);
        setStat("TyrePressure4", 245);
        setStat("TyreSystemState", 0);
        setStat("TyreTemperatureState", 0);
        setStat("ChargingGunState", 0);
        setStat("ChargingCapacity", 0);
        set(1000, 1077936168, 22);   // AC temperature (°C)
        set(1000, 1077936156, 3);    // AC fan level
        setFloat(1001, 300941320, 12.5f);
        String path = System.getProperty("norririx.car.values");
        if (path != null) load(new File(path));
    }

    public static void load(File f) {
        try {
            for (String line : Files.readAllLines(f.toPath())) apply(line);
        } catch (Exception e) {
            throw new IllegalStateException("car values file " + f + ": " + e, e);
        }
    }

    /** One line of the file format: "dev:fid=int", "dev:fid=1.5f" or "StatName=number"; blanks and # comments are skipped. */
    public static void apply(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        int eq = line.indexOf('=');
        if (eq < 0) return;
        String k = line.substring(0, eq).trim();
        String v = line.substring(eq + 1).trim();
        int colon = k.indexOf(':');
        if (colon > 0) {
            int dev = Integer.parseInt(k.substring(0, colon).trim());
            int fid = Integer.parseInt(k.substring(colon + 1).trim());
            if (v.endsWith("f")) setFloat(dev, fid, Float.parseFloat(v.substring(0, v.length() - 1)));
            else set(dev, fid, Integer.parseInt(v));
        } else {
            setStat(k, v.contains(".") ? (Number) Double.parseDouble(v) : (Number) Long.parseLong(v));
        }
    }

    public static void set(int dev, int fid, int value) {
        PROPS.put(key(dev, fid), value);
    }

    public static void setFloat(int dev, int fid, float value) {
        PROPS.put(key(dev, fid), Float.floatToIntBits(value));
    }

    /** The int at (dev, fid), or null when the car has no such value. */
    public static Integer get(int dev, int fid) {
        return PROPS.get(key(dev, fid));
    }

    public static void setStat(String name, Number value) {
        if (value == null) STATS.remove(name);
        else STATS.put(name, value);
    }

    /** A named value; throws when the car has none (the device call fails). */
    public static Number stat(String name) {
        Number n = STATS.get(name);
        if (n == null) throw new IllegalStateException("car has no " + name);
        return n;
    }

    public static void event(String text) {
        EVENTS.add(text);
    }

    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
