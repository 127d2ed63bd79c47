package providers

/** Suspending supplier of one value (capacity, range mode, manual range table). */
fun interface SuspendProvider {
    suspend operator fun invoke(): Any?
}
