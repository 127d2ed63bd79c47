/*
 * Takes a picked integer, derives a new ScheduleSpec from the captured base, and reports it
 * through RuleComposables.reportSchedule together with the callback, TimelineEntry and Context.
 * The kind decides which copy slots receive the integer.
 */
package app.automation.ui;

import android.content.Context;
import app.automation.ScheduleSpec;
import rules.TimelineEntry;

public final class IndexLambda implements I4.c_2 {
    /**
     * Every call starts from this field rather than from the spec produced by an earlier call.
     */
    public final ScheduleSpec baseParams;
    public final I4.c_2 callback;
    public final Context context;
    public final int kind;
    public final TimelineEntry store;

    public IndexLambda(int i, ScheduleSpec scheduleSpec, I4.c_2 oneArgFunction, TimelineEntry timelineEntry, Context context) {
        this.kind = i;
        this.baseParams = scheduleSpec;
        this.callback = oneArgFunction;
        this.store = timelineEntry;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        ScheduleSpec scheduleSpec;
        Context context;
        int kind = this.kind;
        // The argument must be an Integer. It is unboxed once here and used by every branch.
        int intValue = ((Integer) obj).intValue();
        ScheduleSpec scheduleSpec2 = baseParams;
        switch (kind) {
            case 0:
                // Kind 0 puts the integer in copy's first value slot. Kind 1 puts it in the
                // second, with 0 in the first. Any other kind puts it in both. For example,
                // picking 30 with kind 1 calls copy(base, 0, 30, null, 5).
                scheduleSpec = ScheduleSpec.copy(scheduleSpec2, intValue, 0, null, 6);
                context = this.context;
                RuleComposables.reportSchedule(callback, store, context, scheduleSpec);
                return v4.o_2.a;
            case 1:
                scheduleSpec = ScheduleSpec.copy(scheduleSpec2, 0, intValue, null, 5);
                context = this.context;
                RuleComposables.reportSchedule(callback, store, context, scheduleSpec);
                return v4.o_2.a;
            default:
                scheduleSpec = ScheduleSpec.copy(scheduleSpec2, intValue, intValue, null, 4);
                context = this.context;
                RuleComposables.reportSchedule(callback, store, context, scheduleSpec);
                return v4.o_2.a;
        }
    }
}
