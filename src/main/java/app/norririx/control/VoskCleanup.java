/*
 * Coroutine body that deletes the vosk directory tree under the service's files directory. create
 * copies the scope into a fresh instance, and invoke runs its body straight through, since
 * invokeSuspend never suspends. The walk goes bottom-up so each directory comes after its contents
 * and is empty by its turn if they were removed. An exception thrown during the walk is caught and
 * discarded, and the body then returns Unit.
 */
package app.norririx.control;

import android.content.Context;

import com.fenvevia.norririx.service.TrackingService;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VoskCleanup extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final TrackingService service;

    public VoskCleanup(TrackingService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        VoskCleanup task = new VoskCleanup(service, completion);
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        VoskCleanup task = (VoskCleanup) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        // The service itself serves as the Context whose files directory holds the tree.
        Context context = this.service;
        try {
            // Deletes the "vosk" directory and its contents, deepest entries first
            File dir = new File(context.getFilesDir(), "vosk");
            kotlin.io.FileTreeWalk walk = kotlin.io.FilesKt.walkBottomUp(dir);
            java.util.Iterator iterator = walk.iterator();
            // Every entry gets a delete attempt, and one counts as done if delete succeeds or it
            // no longer exists; after the first failure allDeleted stays 0 and the remaining
            // entries are still tried before the loop ends. For a tree vosk/m/a.bin, a.bin is
            // tried before m, and m before vosk, so m can be removed only if a.bin was.
            outer: while (true) {
                int allDeleted = 1;
                while (iterator.hasNext()) {
                    File file = (File) iterator.next();
                    if ((file.delete() || !file.exists()) && allDeleted != 0) {
                        continue outer;
                    }
                    allDeleted = 0;
                }
                break;
            }
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
        return Unit.INSTANCE;
    }
}
