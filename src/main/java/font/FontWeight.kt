/*
 * Models a font weight as an Int limited to 1 through 1000 and ordered by that number. The
 * companion holds named standard weights plus a list of the nine hundreds steps. Equality, hashing
 * and ordering all use weight alone, so they stay consistent with each other.
 */
package font

import text.TextJoiner
import collections.ListFactory

class FontWeight(val weight: Int) : Comparable<FontWeight> {
    init {
        // The check accepts 1 through 1000 inclusive. For example, FontWeight(1000) is accepted,
        // while FontWeight(0) and FontWeight(1001) throw.
        if (1 > weight || weight >= 1001) {
            val s = TextJoiner.joinWithValue("Font weight can be in range [1, 1000]. Current value: ", weight)
            throw IllegalArgumentException(s.toString())
        }
    }

    override fun compareTo(other: FontWeight): Int {
        return weight.compareTo(other.weight)
    }

    companion object {
        val Bold: FontWeight = FontWeight(700)
        val ExtraBold: FontWeight = FontWeight(800)
        val Medium: FontWeight = FontWeight(500)
        val Normal: FontWeight = FontWeight(400)
        val SemiBold: FontWeight = FontWeight(600)
        /**
         * This is the same instance as SemiBold. It must stay declared after SemiBold, because
         * companion properties initialise in order and an earlier position would read null.
         */
        val SemiBoldRef: FontWeight = SemiBold
        /**
         * The list runs from 100 to 900 in ascending order and reuses the named instances for 400
         * through 800.
         */
        val AllWeights: List<FontWeight> = ListFactory.toImmutableList(arrayOf(
            FontWeight(100),
            FontWeight(200),
            FontWeight(300),
            Normal,
            Medium,
            SemiBoldRef,
            Bold,
            ExtraBold,
            FontWeight(900)
        ))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontWeight) return false
        val otherWeight = other.weight
        return this.weight == otherWeight
    }

    /**
     * Returning the raw weight keeps equal weights with equal hashes, because equals also compares
     * only weight.
     */
    override fun hashCode(): Int = weight

    override fun toString(): String {
        return TextJoiner.appendIntWithSuffix(
            StringBuilder("FontWeight(weight="),
            weight,
            ')'
        )
    }
}
