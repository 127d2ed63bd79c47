/*
 * Names new threads by kind. Kind 0 gives "blind-spot-camera" and keeps the creating thread's
 * daemon setting. Any other kind gives a daemon "navi-notif-lane" thread, which does not keep the
 * JVM alive.
 */
package app.blindspot;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                return new Thread(r, "blind-spot-camera");
            default:
                Thread thread = new Thread(r, "navi-notif-lane");
                thread.setDaemon(true);
                return thread;
        }
    }
}
