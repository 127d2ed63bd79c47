/*
 * Stand-in for the device's adbd (outside host): a TCP server on 127.0.0.1 at the port of the
 * system property norririx.adb.port (default 5555) speaking the ADB wire protocol (CNXN, AUTH with
 * a token, the first public key offered is allowed, OPEN "shell:" streams). Shell commands run in
 * this machine's `sh` with /sdcard mapped to $NORRIRIX_STUB_DIR/sdcard, except the helper spawn:
 * `CLASSPATH=... app_process / <class> <args>` runs <class>.main(args) on a thread of this JVM
 * (after installing the stand-in car and task services, and granting READ_LOGS as the shell holds
 * it), and `pkill -f` / `pgrep -f` act on those threads.
 */
package stubs.adb;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import stubs.system.StubDir;

public final class AdbdStandIn {
    private static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f,
            OKAY = 0x59414b4f, CLSE = 0x45534c43, WRTE = 0x45545257;

    /** A helper process started through this adbd: a thread of this JVM. */
    public static final class Proc {
        public final int pid;
        public final String cmdline;
        public final Thread thread;

        Proc(int pid, String cmdline, Thread thread) {
            this.pid = pid;
            this.cmdline = cmdline;
            this.thread = thread;
        }
    }

    private static final List<Proc> PROCS = new ArrayList<>();
    private static int nextPid = 20000;
    private static ServerSocket server;
    private static volatile boolean keyAllowed;
    public static final List<String> COMMANDS = new ArrayList<>();

    public static synchronized int start() throws IOException {
        if (server != null && !server.isClosed()) return server.getLocalPort();
        int port = Integer.getInteger("norririx.adb.port", 5555);
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(AdbdStandIn::acceptLoop, "adbd-stand-in");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) server.close();
        server = null;
    }

    public static synchronized List<Proc> processes() {
        PROCS.removeIf(p -> !p.thread.isAlive());
        return new ArrayList<>(PROCS);
    }

    private static void acceptLoop() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try {
                Socket c = s.accept();
                Thread t = new Thread(() -> serve(c), "adbd-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void write(OutputStream out, int cmd, int a0, int a1, byte[] p) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(24 + p.length).order(ByteOrder.LITTLE_ENDIAN);
        int sum = 0;
        for (byte x : p) sum += x & 0xff;
        b.putInt(cmd).putInt(a0).putInt(a1).putInt(p.length).putInt(sum).putInt(~cmd).put(p);
        synchronized (out) {
            out.write(b.array());
            out.flush();
        }
    }

    private static void serve(Socket c) {
        try (Socket sock = c) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] banner = "device::ro.product.name=stand-in;\0".getBytes(StandardCharsets.UTF_8);
            int nextLocal = 1;
            while (true) {
                byte[] h = new byte[24];
                in.readFully(h);
                ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
                int cmd = b.getInt(), a0 = b.getInt(), a1 = b.getInt(), len = b.getInt();
                byte[] p = new byte[len];
                in.readFully(p);
                if (cmd == CNXN) {
                    write(out, AUTH, 1, 0, new byte[20]);
                } else if (cmd == AUTH && a0 == 2) {
                    if (keyAllowed) write(out, CNXN, 0x01000000, 256 * 1024, banner);
                    else write(out, AUTH, 1, 0, new byte[20]);
                } else if (cmd == AUTH && a0 == 3) {
                    keyAllowed = true;
                    write(out, CNXN, 0x01000000, 256 * 1024, banner);
                } else if (cmd == OPEN) {
                    String svc = new String(p, StandardCharsets.UTF_8).replace("\0", "");
                    int local = nextLocal++;
                    write(out, OKAY, local, a0, new byte[0]);
                    String output = svc.startsWith("shell:") ? shell(svc.substring(6)) : "";
                    byte[] bytes = output.getBytes(StandardCharsets.UTF_8);
                    for (int off = 0; off < bytes.length; off += 4096) {
                        write(out, WRTE, local, a0, Arrays.copyOfRange(bytes, off, Math.min(bytes.length, off + 4096)));
                    }
                    write(out, CLSE, local, a0, new byte[0]);
                }
                // OKAY and CLSE from the client need no answer.
            }
        } catch (IOException ignored) {
        }
    }

    private static String unquote(String s) {
        s = s.trim();
        if (s.length() >= 2 && (s.startsWith("'") || s.startsWith("\""))) return s.substring(1, s.length() - 1);
        return s;
    }

    static String shell(String command) {
        synchronized (COMMANDS) {
            COMMANDS.add(command);
        }
        String cmd = command.trim();
        if (cmd.contains("app_process")) return spawn(cmd);
        if (cmd.startsWith("pkill -f ") || cmd.startsWith("pgrep -f ")) {
            String rest = cmd.substring(9);
            int semi = rest.indexOf(';');
            String pattern = unquote(semi >= 0 ? rest.substring(0, semi) : rest);
            StringBuilder sb = new StringBuilder();
            Pattern re = Pattern.compile(pattern);
            for (Proc p : processes()) {
                if (!re.matcher(p.cmdline).find()) continue;
                if (cmd.startsWith("pkill")) {
                    p.thread.interrupt();
                    try { p.thread.join(2000); } catch (InterruptedException ignored) { }
                } else sb.append(p.pid).append('\n');
            }
            if (semi >= 0) sb.append(sh(rest.substring(semi + 1)));
            return sb.toString();
        }
        return sh(cmd);
    }

    private static String sh(String cmd) {
        try {
            File sd = new File(StubDir.get(), "sdcard");
            sd.mkdirs();
            String mapped = cmd.replace("/sdcard", sd.getAbsolutePath());
            Process p = new ProcessBuilder("sh", "-c", mapped).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor(30, TimeUnit.SECONDS);
            return out;
        } catch (Exception e) {
            return "sh: " + e.getMessage() + "\n";
        }
    }

    /** `[VAR=... ][nohup ]app_process <dir> <class> [args] [redirections] [&]` */
    private static String spawn(String cmd) {
        List<String> tokens = new ArrayList<>(Arrays.asList(cmd.split("\\s+")));
        int i = tokens.indexOf("app_process");
        if (i < 0 || i + 2 >= tokens.size()) return "app_process: bad command\n";
        String cls = tokens.get(i + 2);
        List<String> args = new ArrayList<>();
        for (int k = i + 3; k < tokens.size(); k++) {
            String t = tokens.get(k);
            if (t.startsWith(">") || t.startsWith("2>") || t.equals("&") || t.equals("&&") || t.equals(";")) break;
            args.add(t);
        }
        String cmdline = "app_process / " + cls + " " + String.join(" ", args);
        stubs.car.AutoServiceStandIn.install();
        stubs.system.TaskManagerStandIn.install();
        // The spawned class sends through the system context (package "android"); the shell's
        // READ_LOGS stands there, as the host checks a sender's permission by its package.
        stubs.StandInServices.grantPermission("android", "android.permission.READ_LOGS");
        Thread t = new Thread(() -> {
            try {
                Class.forName(cls).getMethod("main", String[].class).invoke(null, (Object) args.toArray(new String[0]));
            } catch (Throwable e) {
                System.err.println("stand-in app_process " + cls + ": " + e);
            }
        }, "app_process " + cls);
        t.setDaemon(true);
        synchronized (AdbdStandIn.class) {
            PROCS.add(new Proc(nextPid++, cmdline, t));
        }
        t.start();
        return "";
    }
}
