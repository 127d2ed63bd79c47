/*
 * Carries an activity's result code and optional result Intent so it can travel through a Parcel.
 * writeToParcel writes the code, then a 1/0 presence flag, then the Intent only when present.
 * CREATOR reads these back in the same order, so both sides must change together.
 */
package activity

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

public class ActivityResult(
    public val data: Intent?,
    public val resultCode: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // The flag tells the reader whether Intent bytes follow, so a null data writes nothing
        // more.
        dest.writeInt(if (data != null) 1 else 0)
        data?.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        val result = when (resultCode) {
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> resultCode.toString()
        }
        return "ActivityResult{resultCode=$result, data=$data}"
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ActivityResult?> = object : Parcelable.Creator<ActivityResult?> {
            override fun createFromParcel(source: Parcel): ActivityResult {
                // Kotlin evaluates named arguments in call-site order, so resultCode's readInt
                // runs before the flag read, matching writeToParcel.
                return ActivityResult(resultCode = source.readInt(), data = if (source.readInt() != 0) {
                    Intent.CREATOR.createFromParcel(source)
                } else {
                    null
                })
            }

            override fun newArray(size: Int): Array<ActivityResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
