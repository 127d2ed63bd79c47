package soc

/** Keeps the recent history of changed SoC values (time, percent). */
class SocTracker {
    private val history = ArrayDeque<Pair<Long, Int>>()

    @Synchronized
    fun onSocChanged(soc: Int) {
        history.addLast(System.currentTimeMillis() to soc)
        while (history.size > 500) history.removeFirst()
    }
}
