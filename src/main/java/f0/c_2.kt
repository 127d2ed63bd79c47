/*
 * Holds one mutable Int and prints it with the hex hash code.
 */
package f0

class c_2(
    @JvmField
    public var a: Int)
{
    override fun toString(): String {
        val obj_hashcode = hashCode().toString(16)
        return "IntRef(element = $a)@$obj_hashcode"
    }
}
