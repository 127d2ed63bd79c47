/*
 * Turns a pointer offset on a segmented slider into a selection change, reported through
 * onValueChange. A left margin of tickSpacing times 48 is excluded, and the remaining width is
 * split evenly among the tick values. The tapped segment's index is reported, or null to clear the
 * selection.
 */
package app.trips;

import java.util.List;

import app.blindspot.callbacks.OneArgFunction;
import geometry.Offset;
import layout.ActiveTask;
import app.workhelper.WorkHelpers;
import lang.Unit;

public final class SegmentedSliderPointerHandler implements OneArgFunction {
    public final float tickSpacing;
    public final ActiveTask sizeInfo;
    public final List tickValues;
    public final OneArgFunction onValueChange;
    public final Integer currentIndex;

    public SegmentedSliderPointerHandler(float f, ActiveTask activeTask, List list, OneArgFunction oneArgFunction, Integer num) {
        this.tickSpacing = f;
        this.sizeInfo = activeTask;
        this.tickValues = list;
        this.onValueChange = oneArgFunction;
        this.currentIndex = num;
    }

    @Override
    public final Object invoke(Object obj) {
        Offset event = (Offset) obj;
        float f = this.tickSpacing * 48.0f;
        // The width comes from the high 32 bits of packedSize; the usable width is what remains
        // after the left margin.
        float f2 = ((int) (this.sizeInfo.packedSize >> 32)) - f;
        if (Offset.getX(event.packedValue) < f || this.tickValues.isEmpty()) {
            this.onValueChange.invoke(null);
            return Unit.INSTANCE;
        }
        // map the x position to a segment index; hitting the current index again clears the selection
        int iSize = this.tickValues.size();
        float f5 = f2 / iSize;
        // Example: margin 48, width 448 and four ticks give segments of 100, so x = 260 maps to
        // (260 - 48) / 100 = 2. At x = 448 the raw index would be 4, and the clamp caps it at 3.
        int index = WorkHelpers.clampInt((int) ((Offset.getX(event.packedValue) - f) / f5), 0, iSize - 1);
        if (this.currentIndex == null || index != this.currentIndex.intValue()) {
            this.onValueChange.invoke(Integer.valueOf(index));
        } else {
            this.onValueChange.invoke(null);
        }
        return Unit.INSTANCE;
    }
}
