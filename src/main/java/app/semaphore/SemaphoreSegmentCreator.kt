/*
 * Builds a SemaphoreSegment from an id and an optional previous segment, always passing 0 as the
 * third argument.
 */
package app.semaphore

private val SemaphoreSegmentCreator = { id: Long, prev: SemaphoreSegment? ->
    SemaphoreSegment(id, prev, 0)
}
