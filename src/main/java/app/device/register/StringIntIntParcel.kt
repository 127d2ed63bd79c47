/*
 * Writes the string and then the two ints to a Parcel in that order; the reading side must read
 * them back in the same order.
 */
package app.device.register

import android.os.Parcel

internal class StringIntIntParcel(
    private val text: String,
    private val firstInt: Int,
    private val secondInt: Int,
) : (Parcel) -> Unit {
    override fun invoke(parcel: Parcel) {
        parcel.writeString(text)
        parcel.writeInt(firstInt)
        parcel.writeInt(secondInt)
    }
}
