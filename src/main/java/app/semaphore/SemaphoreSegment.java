/*
 * One fixed-size segment of a segmented semaphore wait queue, with an atomic slot for each waiting
 * acquirer. Cancelling a waiter overwrites its slot with the CANCELLED marker and then reports the
 * cleaned slot to the base class through onSlotCleaned.
 */
package app.semaphore;

import app.ui.state.AlertBannerContent;

import java.util.concurrent.atomic.AtomicReferenceArray;

import z4.CoroutineContext;

public final class SemaphoreSegment extends AlertBannerContent {
    public final AtomicReferenceArray acquirers;

    public SemaphoreSegment(long id, SemaphoreSegment segment, int pointers) {
        super(id, segment, pointers);
        // The array length and slotCount use the same constant, so a slot index valid for one is
        // valid for the other.
        this.acquirers = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);
    }

    @Override
    public final int slotCount() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void onCancellation(int i, CoroutineContext context) {
        this.acquirers.set(i, SemaphoreConstants.CANCELLED);
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
