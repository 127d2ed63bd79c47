/*
 * Orders app entries by label alphabetically, ignoring letter case.
 */
package app.split

class LabelComparator : Comparator<AppEntry> {
    override fun compare(a: AppEntry, b: AppEntry) = compareValues(a.label.lowercase(), b.label.lowercase())
}
