/*
 * Stand-in for the system's hidden activity-task service (outside host), "activity_task" in the
 * ServiceManager as android.app.IActivityTaskManager. It keeps a plain list of tasks (id,
 * package, windowing mode, bounds, display). Tasks come from the stand-in `am` command
 * (stubs/bin/am logs "start ..." and "force-stop ..." lines to $NORRIRIX_STUB_DIR/am.log) or from
 * addTask. Answers getTasks, resizeTask, setTaskWindowingMode, moveRootTaskToDisplay,
 * setFocusedTask, removeTask; other calls return defaults. A task under a full-screen (mode 1) task
 * on its display is not visible. The car's setRequestedOrientation(display, orientation) (an
 * addition of the maker, {@link OrientationControl}) records the orientation on the top task of
 * that display and prints it. As Android does, a task that `am` starts is reported to usage stats
 * as resumed. With the system property norririx.split37=true it also has the maker's 3/7 split
 * ({@link SplitControl}): areas 1 (narrow, 3/10 of the screen), 2 (wide) and 3 (full); area mode 4
 * is out of split; the moves and mode changes are printed.
 */
package stubs.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.IInterface;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class TaskManagerStandIn {
    /** The maker's addition to the task service that the app calls by reflection. */
    public interface OrientationControl {
        void setRequestedOrientation(int displayId, int orientation);
    }

    /** The maker's 3/7 split that the helper calls by reflection. */
    public interface SplitControl {
        void enterSplitMode();
        int getScreenAreaMode();
        int getRootTaskIdByAreaId(int areaId);
        List<RootTask> getAllRootTaskInfos();
        void moveTaskToSplitArea(int taskId, int areaId, boolean toTop);
        int getTaskAreaIdForMulti(int taskId);
        void SwapSplitPosition();
        void changeSplitScreenMode(int mode);
    }

    /** The root task of a split area. */
    public static final class RootTask {
        public final int taskId;
        public final Rect bounds;

        RootTask(int taskId, Rect bounds) {
            this.taskId = taskId;
            this.bounds = bounds;
        }
    }

    public static final class Task {
        public final int id;
        public final String pkg;
        public String cls;
        public int mode = 1;
        public int display = 0;
        public Rect bounds = new Rect(0, 0, 1920, 1080);
        /** The orientation requested for the task; -1 (unspecified) until one is set. */
        public int requestedOrientation = -1;
        /** The split area the task sits in; -1 outside the split. */
        public int area = -1;

        Task(int id, String pkg, String cls) {
            this.id = id;
            this.pkg = pkg;
            this.cls = cls;
        }
    }

    private static final List<Task> TASKS = new ArrayList<>();
    private static int nextId = 100;
    private static long amOffset = -1;
    private static Object proxy;
    private static final int OUT_OF_SPLIT = 4, SPLIT = 1;
    private static int areaMode = OUT_OF_SPLIT;
    private static boolean narrowLeft = true;

    /** Registers the stand-in under "activity_task"; a log from earlier runs is skipped. */
    public static synchronized void install() {
        if (amOffset < 0) amOffset = new File(StubDir.get(), "am.log").length();
        try {
            Class<?> iface = Class.forName("android.app.IActivityTaskManager");
            proxy = Proxy.newProxyInstance(iface.getClassLoader(), Boolean.getBoolean("norririx.split37")
                ? new Class<?>[]{iface, OrientationControl.class, SplitControl.class}
                : new Class<?>[]{iface, OrientationControl.class}, (p, m, args) -> call(p, m, args));
            @SuppressWarnings("unchecked")
            Class<? extends IInterface> c = (Class<? extends IInterface>) iface;
            stubs.StandInServices.addService("activity_task", c, (IInterface) proxy);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Task addTask(String pkg, int mode, int display) {
        Task t = new Task(nextId++, pkg, pkg + ".MainActivity");
        t.mode = mode;
        t.display = display;
        TASKS.add(0, t);
        return t;
    }

    public static synchronized List<Task> tasks() {
        readAmLog();
        return new ArrayList<>(TASKS);
    }

    public static synchronized void clear() {
        TASKS.clear();
        areaMode = OUT_OF_SPLIT;
        narrowLeft = true;
    }

    private static Rect areaBounds(int area) {
        if (area == 3) return new Rect(0, 0, 1920, 1080);
        if (area == 1) return narrowLeft ? new Rect(0, 0, 576, 1080) : new Rect(1344, 0, 1920, 1080);
        return narrowLeft ? new Rect(576, 0, 1920, 1080) : new Rect(0, 0, 1344, 1080);
    }

    private static Task byId(int id) {
        for (Task t : TASKS) if (t.id == id) return t;
        return null;
    }

    private static void toTop(Task t) {
        TASKS.remove(t);
        TASKS.add(0, t);
    }

    /** Applies new lines of the stand-in `am` log. */
    private static void readAmLog() {
        File f = new File(StubDir.get(), "am.log");
        if (!f.exists()) return;
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            if (amOffset < 0 || amOffset > r.length()) amOffset = 0;
            r.seek(amOffset);
            String line;
            while ((line = r.readLine()) != null) apply(line.trim().split("\\s+"));
            amOffset = r.getFilePointer();
        } catch (Exception ignored) {
        }
    }

    private static void apply(String[] a) {
        if (a.length >= 2 && a[0].equals("force-stop")) {
            TASKS.removeIf(t -> t.pkg.equals(a[1]));
            return;
        }
        if (a.length < 1 || !a[0].equals("start")) return;
        String comp = null;
        int mode = -1;
        int display = -1;
        for (int i = 1; i + 1 < a.length; i++) {
            if (a[i].equals("-n")) comp = a[++i];
            else if (a[i].equals("--windowingMode")) mode = Integer.parseInt(a[++i]);
            else if (a[i].equals("--display")) display = Integer.parseInt(a[++i]);
        }
        if (comp == null || !comp.contains("/")) return;
        String pkg = comp.substring(0, comp.indexOf('/'));
        Task t = null;
        for (Task x : TASKS) if (x.pkg.equals(pkg)) t = x;
        if (t == null) {
            t = new Task(nextId++, pkg, comp.substring(comp.indexOf('/') + 1));
            TASKS.add(0, t);
        }
        if (mode >= 0) t.mode = mode;
        if (display >= 0) t.display = display;
        if (t.mode == 5 && t.bounds.width() == 1920) t.bounds = new Rect(100, 100, 900, 700);
        toTop(t);
        resumed(pkg);
    }

    /** Reports pkg to the host's usage stats as resumed now, as the system does for a started activity. */
    private static void resumed(String pkg) {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Object usm = ((android.content.Context) app).getSystemService(android.content.Context.USAGE_STATS_SERVICE);
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, usm);
            shadow.getClass().getMethod("addEvent", String.class, long.class, int.class)
                .invoke(shadow, pkg, System.currentTimeMillis(), android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED);
        } catch (Exception ignored) {
        }
    }

    /** True when a full-screen task sits above the task at {@code index} on the same display. */
    private static boolean covered(int index) {
        Task t = TASKS.get(index);
        for (int i = 0; i < index; i++) if (TASKS.get(i).mode == 1 && TASKS.get(i).display == t.display) return true;
        return false;
    }

    private static ActivityManager.RunningTaskInfo info(Task t, boolean visible) throws Exception {
        ActivityManager.RunningTaskInfo i = new ActivityManager.RunningTaskInfo();
        i.taskId = t.id;
        ComponentName cn = new ComponentName(t.pkg, t.cls.startsWith(".") ? t.pkg + t.cls : t.cls);
        i.baseActivity = cn;
        i.topActivity = cn;
        i.numActivities = 1;
        Class<?> ti = Class.forName("android.app.TaskInfo");
        ti.getField("displayId").setInt(i, t.display);
        ti.getField("isVisible").setBoolean(i, visible);
        ti.getField("topActivityType").setInt(i, 1);
        Object wc = i.configuration.getClass().getField("windowConfiguration").get(i.configuration);
        wc.getClass().getMethod("setWindowingMode", int.class).invoke(wc, t.mode);
        wc.getClass().getMethod("setBounds", Rect.class).invoke(wc, new Rect(t.bounds));
        return i;
    }

    private static synchronized Object call(Object p, Method m, Object[] args) throws Exception {
        readAmLog();
        switch (m.getName()) {
            case "asBinder":
                return null;
            case "getTasks": {
                List<ActivityManager.RunningTaskInfo> out = new ArrayList<>();
                for (int i = 0; i < TASKS.size(); i++) out.add(info(TASKS.get(i), !covered(i)));
                return out;
            }
            case "resizeTask": {
                Task t = byId((Integer) args[0]);
                if (t == null) return false;
                t.bounds = new Rect((Rect) args[1]);
                return true;
            }
            case "setTaskWindowingMode": {
                Task t = byId((Integer) args[0]);
                if (t == null) return false;
                t.mode = (Integer) args[1];
                if (args.length > 2 && Boolean.TRUE.equals(args[2])) toTop(t);
                return true;
            }
            case "moveRootTaskToDisplay": {
                Task t = byId((Integer) args[0]);
                if (t != null) t.display = (Integer) args[1];
                return null;
            }
            case "setFocusedTask": {
                Task t = byId((Integer) args[0]);
                if (t != null) toTop(t);
                return null;
            }
            case "setRequestedOrientation": {
                for (int i = 0; i < TASKS.size(); i++) {
                    Task t = TASKS.get(i);
                    if (t.display != (Integer) args[0]) continue;
                    t.requestedOrientation = (Integer) args[1];
                    System.out.println("task service: task " + t.id + " " + t.pkg + " requested orientation " + t.requestedOrientation);
                    break;
                }
                return null;
            }
            case "enterSplitMode":
                areaMode = SPLIT;
                return null;
            case "getScreenAreaMode":
                return areaMode;
            case "getRootTaskIdByAreaId":
                return areaMode == SPLIT ? 9000 + (Integer) args[0] : -1;
            case "getAllRootTaskInfos": {
                List<RootTask> out = new ArrayList<>();
                for (int a = 1; a <= 3; a++) out.add(new RootTask(9000 + a, areaBounds(a)));
                return out;
            }
            case "moveTaskToSplitArea": {
                Task t = byId((Integer) args[0]);
                if (t == null) return null;
                t.area = (Integer) args[1];
                t.bounds = areaBounds(t.area);
                if ((Boolean) args[2]) toTop(t);
                System.out.println("task service: task " + t.id + " " + t.pkg + " in split area " + t.area + " " + t.bounds.toShortString());
                return null;
            }
            case "getTaskAreaIdForMulti": {
                Task t = byId((Integer) args[0]);
                return t == null ? -1 : t.area;
            }
            case "SwapSplitPosition":
                narrowLeft = !narrowLeft;
                for (Task t : TASKS) if (t.area == 1 || t.area == 2) t.bounds = areaBounds(t.area);
                System.out.println("task service: split sides swapped, narrow area on the " + (narrowLeft ? "left" : "right"));
                return null;
            case "changeSplitScreenMode":
                areaMode = (Integer) args[0];
                if (areaMode == OUT_OF_SPLIT) for (Task t : TASKS) if (t.area > 0) { t.area = -1; t.mode = 1; t.bounds = areaBounds(3); }
                System.out.println("task service: split area mode " + areaMode);
                return null;
            case "removeTask": {
                Task t = byId((Integer) args[0]);
                if (t != null) TASKS.remove(t);
                return t != null;
            }
            default:
                Class<?> r = m.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                if (r == float.class) return 0f;
                return null;
        }
    }
}
