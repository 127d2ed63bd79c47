package app.semaphore

/**
 * Creates a new segment for the given [id] and [prev].
 */
private val SemaphoreSegmentCreatorAlt: (Long, SemaphoreSegment?) -> SemaphoreSegment =
    { id: Long, prev: SemaphoreSegment? ->
        SemaphoreSegment(id, prev, 0)
    }
