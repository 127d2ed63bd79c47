/*
 * An `Executor` whose `kind` picks where each task goes. Kind 0 passes it to
 * `HelperDaemon.runTask`, kind 1 runs it at once on the calling thread, and any other kind
 * forwards it to the executor reached through `a_2.v0()`.
 */
package com.fenvevia.norririx.helper;

import java.util.concurrent.Executor;

import p.a_2;

public final class HelperExecutor implements Executor {
    // Selects where execute sends the task.
    public final int kind;

    public HelperExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                HelperDaemon.runTask(runnable);
                break;
            case 1:
                // This runs synchronously, so `execute` returns only after the task finishes, and
                // its exceptions reach the caller.
                runnable.run();
                break;
            default:
                a_2.v0().c.d.execute(runnable);
                break;
        }
    }
}
