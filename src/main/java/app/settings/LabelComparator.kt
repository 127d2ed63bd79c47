/*
 * Orders entries by lowercased label. Mode 0 compares AppEntry objects and any other mode compares
 * LabeledEntry objects. Any other type throws ClassCastException.
 */
package app.settings

import app.charges.compareNullable
import java.util.Comparator

class LabelComparator(private val mode: Int) : Comparator<Any> {
    override fun compare(first: Any?, second: Any?): Int = when (mode) {
        0 -> compareNullable(
            (first as AppEntry).label.lowercase(),
            (second as AppEntry).label.lowercase()
        )
        else -> compareNullable(
            (first as LabeledEntry).label.lowercase(),
            (second as LabeledEntry).label.lowercase()
        )
    }
}
