/*
 * Writes the three ints to a Parcel in first, second, third order. Every branch of mode writes the
 * same sequence, so (4, 5, 6) gives 4, 5, 6 whatever mode is.
 */
package app.device.register

import android.os.Parcel

internal class TripleIntParcel(
    private val first: Int,
    private val second: Int,
    private val third: Int,
    private val mode: Int,
) : (Parcel) -> Unit {
    override fun invoke(parcel: Parcel) {
        when (mode) {
            0 -> {
                parcel.writeInt(first)
                parcel.writeInt(second)
                parcel.writeInt(third)
            }

            1 -> {
                parcel.writeInt(first)
                parcel.writeInt(second)
                parcel.writeInt(third)
            }

            else -> {
                parcel.writeInt(first)
                parcel.writeInt(second)
                parcel.writeInt(third)
            }
        }
    }
}
