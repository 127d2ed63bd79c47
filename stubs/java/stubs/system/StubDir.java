/*
 * Stand-in plumbing (outside host): the folder the stand-in shell commands (stubs/bin) and the
 * Java stand-ins share: $NORRIRIX_STUB_DIR, default /tmp/norririx-stub.
 */
package stubs.system;

import java.io.File;

public final class StubDir {
    private StubDir() {}

    public static File get() {
        String d = System.getenv("NORRIRIX_STUB_DIR");
        File f = new File(d != null && !d.isEmpty() ? d : "/tmp/norririx-stub");
        f.mkdirs();
        return f;
    }
}
