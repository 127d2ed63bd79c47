package app.norririx.control

import com.fenvevia.norririx.service.DradaNoService

/**
 * Asks the lock-sound service's config to make sure the sound folder exists.
 */
class DradaNoConfigRefresher(private val service: DradaNoService) {
    /**
     * Returns nothing and does not catch, so failures reach the caller.
     */
    fun refresh() {
        service.config.ensureSoundDir()
    }
}
