/*
 * Acts as a value key describing a requested typeface: family, weight, style, synthesis and a
 * cache key. Two requests with equal parts compare and hash alike, so one can stand in for another
 * as a map key. Style and synthesis are stored as Ints and compared through their own equalsImpl
 * helpers.
 */
package font

import hashing.HashCombiner

class TypefaceRequest(
    val fontFamily: FontFamily?,
    val fontWeight: FontWeight,
    val fontStyle: Int,
    val fontSynthesis: Int,
    val resourceLoaderCacheKey: Any?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypefaceRequest) return false
        
        if (fontFamily != other.fontFamily) return false
        if (fontWeight != other.fontWeight) return false
        // Style and synthesis equality goes through the helpers rather than comparing the raw Ints
        // here.
        if (!FontStyle.equalsImpl(this.fontStyle, other.fontStyle)) return false
        if (!FontSynthesis.equalsImpl(this.fontSynthesis, other.fontSynthesis)) return false
        if (resourceLoaderCacheKey != other.resourceLoaderCacheKey) return false

        return true
    }

    /**
     * A null family starts at 0. For example, with no family and weight 400, the next line gives
     * (31*0+400)*31 = 12400 before style is combined in.
     */
    override fun hashCode(): Int {
        var result = fontFamily?.hashCode() ?: 0
        result = (31 * result + fontWeight.weight) * 31
        result = HashCombiner.combine(fontStyle, result, 31)
        result = HashCombiner.combine(fontSynthesis, result, 31)
        // A null cache key adds nothing, so it hashes the same as a key whose hash is 0.
        result = result + (resourceLoaderCacheKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("TypefaceRequest(")
        sb.append("fontFamily=").append(fontFamily)
        sb.append(", fontWeight=").append(fontWeight)
        
        sb.append(", fontStyle=")
        val s = this.fontStyle
        // Only style values that the helper matches to 0 or 1 get a name; any other value prints
        // as Invalid instead of failing.
        sb.append(
            if (FontStyle.equalsImpl(s, 0)) "Normal" 
            else if (FontStyle.equalsImpl(s, 1)) "Italic" 
            else "Invalid"
        )
        
        sb.append(", fontSynthesis=").append(FontSynthesis.toStringImpl(this.fontSynthesis))
        sb.append(", resourceLoaderCacheKey=").append(resourceLoaderCacheKey)
        sb.append(')')
        return sb.toString()
    }
}
