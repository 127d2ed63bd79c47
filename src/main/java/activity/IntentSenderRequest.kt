/*
 * Bundles an IntentSender with an optional fill-in Intent, a flag mask and flag values, and makes
 * them parcelable. writeToParcel and CREATOR use the same order: sender, fill-in Intent, mask,
 * values.
 */
package activity

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

public class IntentSenderRequest(
    public val intentSender: IntentSender,

    public val fillInIntent: Intent?,

    public val flagsMask: Int,

    public val flagsValues: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        // writeParcelable accepts null, so fillInIntent can be absent without a separate presence
        // flag.
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<IntentSenderRequest?> = object : Parcelable.Creator<IntentSenderRequest?> {
            override fun createFromParcel(source: Parcel): IntentSenderRequest {
                return IntentSenderRequest(
                    source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
                    source.readParcelable<Intent>(Intent::class.java.classLoader),
                    source.readInt(),
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<IntentSenderRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
