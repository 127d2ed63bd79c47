/*
 * An AppItem comparator that lowercases both labels and compares the resulting strings.
 */
package app.launcher.ui

import java.util.Comparator

class NameComparator : Comparator<AppItem>
{
    // Orders apps by their label, ignoring case
    override fun compare(firstItem: AppItem, secondItem: AppItem): Int
    {
        val firstLabel = firstItem.label.lowercase()
        val secondLabel = secondItem.label.lowercase()

        // Labels differing only in case, such as "Mail" and "mail", compare as 0.
        return compareValues(firstLabel, secondLabel)
    }
}
