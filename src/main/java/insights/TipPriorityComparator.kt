package insights

/** Orders tips by priority, highest first ([kind] 0); any other kind orders lowest first. */
class TipPriorityComparator(private val kind: Int) : Comparator<Tip> {
    override fun compare(a: Tip, b: Tip): Int =
        if (kind == 0) b.priority.compareTo(a.priority) else a.priority.compareTo(b.priority)
}
