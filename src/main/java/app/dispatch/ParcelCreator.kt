/*
 * Rebuilds objects from parcels for kinds 0 to 20, each mapped to one class, with ParcelImpl as
 * the fallback for any other kind. For each kind, createFromParcel calls a constructor that takes
 * the parcel, sets fields read from the parcel, or does both. newArray must follow the same
 * kind-to-class mapping. Every branch reads values in exactly the order the matching writer wrote
 * them, so adding, dropping or reordering a read shifts every later field. Nested lists and arrays
 * are read through other classes' CREATOR objects or class loaders.
 */
package app.dispatch

import activity.ActivityResult
import activity.IntentSenderRequest
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import app.parcel.ParcelableEntry
import app.parcel.ParcelableGroup
import app.parcel.ParcelableItem
import app.parcel.ParcelableList
import app.parcel.ParcelableString
import app.parcel.extra.ParcelableCounter
import app.parcel.extra.ParcelableFlag
import app.parcel.floats.ParcelableFloats
import app.parcel.input.ParcelableInput
import app.parcel.ints.ParcelableIntArray
import app.parcel.ints.ParcelableIntArrays
import app.parcel.ints.ParcelableInts
import app.parcel.value.ParcelableValue
import app.parcel.wrap.ParcelableWrapper
import app.settings.SettingsState
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.Month
import com.google.android.material.datepicker.d_2
import java.util.Locale

// One creator shared by several parcelable types; kind selects the type.
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {

    /**
     * readSerializable gives back null when null was written, so these nullable Int fields stay
     * null rather than defaulting to 0; any non-Integer value fails the cast.
     */
    private fun readSerializableInt(source: Parcel): Int? = source.readSerializable() as Int?

    private fun createParsed(source: Parcel): Any {
        // Starts with alpha 255, the three counts at -2 and visible true, then reads a parcel
        // value into each of those fields below, so every final value comes from the parcel.
        val st: SettingsState = SettingsState()
        st.alpha = 255
        st.number = -2
        st.maxCharacterCount = -2
        st.maxNumber = -2
        st.visible = true
        st.resId = source.readInt()
        st.backgroundColor = readSerializableInt(source)
        st.textColor = readSerializableInt(source)
        st.textAppearanceResId = readSerializableInt(source)
        st.shapeAppearanceResId = readSerializableInt(source)
        st.shapeAppearanceOverlayResId = readSerializableInt(source)
        st.textShapeAppearanceResId = readSerializableInt(source)
        st.textShapeAppearanceOverlayResId = readSerializableInt(source)
        // The plain ints read here (alpha, number, both maximums, quantityStringsResId) cannot be
        // null, unlike the serializable fields read around them.
        st.alpha = source.readInt()
        st.text = source.readString()
        st.number = source.readInt()
        st.maxCharacterCount = source.readInt()
        st.maxNumber = source.readInt()
        st.textContentDescription = source.readString()
        st.contentDescription = source.readString()
        st.quantityStringsResId = source.readInt()
        st.gravity = readSerializableInt(source)
        st.horizontalPadding = readSerializableInt(source)
        st.verticalPadding = readSerializableInt(source)
        st.horizontalOffset = readSerializableInt(source)
        st.verticalOffset = readSerializableInt(source)
        st.horizontalTextOffset = readSerializableInt(source)
        st.verticalTextOffset = readSerializableInt(source)
        st.verticalOffsetAdjustment = readSerializableInt(source)
        st.additionalHorizontalOffset = readSerializableInt(source)
        st.additionalVerticalOffset = readSerializableInt(source)
        // visible, locale and autoAdjustToBounds are read as nullable serializables, so visible
        // ends up null if the writer stored null.
        st.visible = source.readSerializable() as Boolean?
        st.locale = source.readSerializable() as Locale?
        st.autoAdjustToBounds = source.readSerializable() as Boolean?
        return st
    }

    private fun createParcelableItem(source: Parcel): Any {
        val item: ParcelableItem = ParcelableItem(source)
        return item
    }

    private fun createParcelableEntry(source: Parcel): Any {
        val entry: ParcelableEntry = ParcelableEntry(source)
        return entry
    }

    private fun createParcelableList(source: Parcel): Any {
        val list: ParcelableList = ParcelableList(source)
        return list
    }

    override fun createFromParcel(source: Parcel): Any {
        when (kind) {
            // The constructor consumes its own part of the parcel first; one more int for value
            // must follow those fields in the writer's output.
            0 -> {
                val category: ParcelableIntState = ParcelableIntState(source)
                category.value = source.readInt()
                return category
            }
            1 -> return createParsed(source)
            2 -> return createParcelableItem(source)
            3 -> return createParcelableEntry(source)
            4 -> {
                val str: ParcelableString = ParcelableString()
                str.key = source.readString()
                str.code = source.readInt()
                return str
            }
            // primaryKey and the key and entry lists are cleared first and then replaced by parcel
            // values. createStringArrayList and the typed list reads return null when the writer
            // wrote a null list.
            5 -> {
                val group: ParcelableGroup = ParcelableGroup()
                group.primaryKey = null
                group.entryKeys = ArrayList()
                group.entries = ArrayList()
                group.activeKeys = source.createStringArrayList()
                group.addedKeys = source.createStringArrayList()
                group.items = source.createTypedArray(ParcelableItem.CREATOR)
                group.index = source.readInt()
                group.primaryKey = source.readString()
                group.entryKeys = source.createStringArrayList()
                group.entries = source.createTypedArrayList(ParcelableEntry.CREATOR)
                group.strings = source.createTypedArrayList(ParcelableString.CREATOR)
                return group
            }
            6 -> return createParcelableList(source)
            7 -> {
                val v: ParcelableValue = ParcelableValue(source)
                // readValue reads a type tag before the value, so a null written with writeValue
                // comes back as null; any non-Integer value fails the cast.
                v.value = source.readValue(ParcelableValue::class.java.getClassLoader()) as Int?
                return v
            }
            8 -> {
                val input: ParcelableInput = ParcelableInput(source)
                return input
            }
            9 -> {
                // The three Months and the validator are each read as nullable parcelables; the
                // constructor then takes them in a different order (start, end, validator, openAt)
                // followed by the first day of the week.
                val start: Month? = source.readParcelable(Month::class.java.getClassLoader())
                val end: Month? = source.readParcelable(Month::class.java.getClassLoader())
                val openAt: Month? = source.readParcelable(Month::class.java.getClassLoader())
                val validator: d_2? = source.readParcelable(d_2::class.java.getClassLoader())
                val firstDayOfWeek: Int = source.readInt()
                val calendarConstraints: CalendarConstraints = CalendarConstraints(start, end, validator, openAt, firstDayOfWeek)
                return calendarConstraints
            }
            10 -> return d_2(source.readLong())
            // Kotlin evaluates call arguments left to right, so the first int read becomes
            // Month.create's first argument.
            11 -> return Month.create(source.readInt(), source.readInt())
            12 -> {
                val code: Int = source.readInt()
                // The result code comes first; then an int flag, where 0 means no Intent and any
                // other value means an Intent follows.
                val data: Intent? = if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source)
                return ActivityResult(data, code)
            }
            // The arguments are read left to right: an IntentSender, which must be present or !!
            // throws, then an optional Intent, then two ints.
            13 -> return IntentSenderRequest(source.readParcelable(IntentSender::class.java.getClassLoader())!!, source.readParcelable(Intent::class.java.getClassLoader()), source.readInt(), source.readInt())
            14 -> {
                val fromParcel: ParcelableInts = ParcelableInts()
                fromParcel.anchorPosition = source.readInt()
                fromParcel.anchorOffset = source.readInt()
                // Booleans are written as ints, and only exactly 1 counts as true, so 2 or -1 read
                // as false.
                fromParcel.anchorFromEnd = source.readInt() == 1
                return fromParcel
            }
            15 -> {
                val fromParcel: ParcelableIntArray = ParcelableIntArray()
                fromParcel.position = source.readInt()
                fromParcel.gapDirection = source.readInt()
                fromParcel.unwantedGapAfter = source.readInt() == 1
                // For a length of 0 or less, gapPerSpan keeps its default and no array is read.
                // Otherwise readIntArray reads its own stored length and throws if it differs from
                // the allocated size.
                val length: Int = source.readInt()
                if (length > 0) {
                    fromParcel.gapPerSpan = IntArray(length)
                    source.readIntArray(fromParcel.gapPerSpan)
                }
                return fromParcel
            }
            16 -> {
                val fromParcel: ParcelableIntArrays = ParcelableIntArrays()
                fromParcel.anchorPosition = source.readInt()
                fromParcel.visibleAnchorPosition = source.readInt()
                // The same length-then-array pattern runs twice; each size is kept on the object
                // even when it is zero, and the matching array then stays unset.
                fromParcel.spanOffsetsSize = source.readInt()
                if (fromParcel.spanOffsetsSize > 0) {
                    fromParcel.spanOffsets = IntArray(fromParcel.spanOffsetsSize)
                    source.readIntArray(fromParcel.spanOffsets)
                }
                fromParcel.spanLookupSize = source.readInt()
                if (fromParcel.spanLookupSize > 0) {
                    fromParcel.spanLookup = IntArray(fromParcel.spanLookupSize)
                    source.readIntArray(fromParcel.spanLookup)
                }
                fromParcel.reverseLayout = source.readInt() == 1
                fromParcel.anchorLayoutFromEnd = source.readInt() == 1
                fromParcel.lastLayoutRtl = source.readInt() == 1
                // readArrayList resolves list elements through ParcelableIntArray's class loader
                // and returns null when the writer wrote a null list.
                fromParcel.fullSpanItems = source.readArrayList(ParcelableIntArray::class.java.getClassLoader())
                return fromParcel
            }
            17 -> {
                val wrapper: ParcelableWrapper = ParcelableWrapper()
                wrapper.id = source.readInt()
                wrapper.content = source.readParcelable(ParcelableWrapper::class.java.getClassLoader())
                return wrapper
            }
            18 -> {
                val fromParcel: ParcelableFloats = ParcelableFloats(source)
                fromParcel.valueFrom = source.readFloat()
                fromParcel.valueTo = source.readFloat()
                val list: java.util.ArrayList<Float> = java.util.ArrayList()
                fromParcel.values = list
                // values is assigned before it is filled, so the field and the local list are one
                // object; readList appends into it.
                source.readList(list, java.lang.Float::class.java.getClassLoader())
                fromParcel.stepSize = source.readFloat()
                // hasFocus is stored as a boolean array, and only its first entry is kept.
                fromParcel.hasFocus = source.createBooleanArray()!![0]
                return fromParcel
            }
            19 -> {
                val fromParcel: ParcelableCounter = ParcelableCounter()
                fromParcel.count = source.readInt()
                return fromParcel
            }
            20 -> {
                val fromParcel: ParcelableFlag = ParcelableFlag(source)
                // The flag takes up a single byte; any non-zero byte reads as true.
                fromParcel.flag = source.readByte().toInt() != 0
                return fromParcel
            }
            else -> {
                // Any kind outside 0 to 20 falls back to ParcelImpl, whose constructor reads from
                // the parcel itself.
                val parcelImpl: ParcelImpl = ParcelImpl(source)
                return parcelImpl
            }
        }

    }

    /**
     * Returns a null-filled array of the class that createFromParcel builds for the same kind, so
     * typed array reads get the right element class.
     */
    override fun newArray(size: Int): Array<out Any?> {
        when (kind) {
            0 -> return arrayOfNulls<ParcelableIntState>(size)
            1 -> return arrayOfNulls<SettingsState>(size)
            2 -> return arrayOfNulls<ParcelableItem>(size)
            3 -> return arrayOfNulls<ParcelableEntry>(size)
            4 -> return arrayOfNulls<ParcelableString>(size)
            5 -> return arrayOfNulls<ParcelableGroup>(size)
            6 -> return arrayOfNulls<ParcelableList>(size)
            7 -> return arrayOfNulls<ParcelableValue>(size)
            8 -> return arrayOfNulls<ParcelableInput>(size)
            9 -> return arrayOfNulls<CalendarConstraints>(size)
            10 -> return arrayOfNulls<d_2>(size)
            11 -> return arrayOfNulls<Month>(size)
            12 -> return arrayOfNulls<ActivityResult>(size)
            13 -> return arrayOfNulls<IntentSenderRequest>(size)
            14 -> return arrayOfNulls<ParcelableInts>(size)
            15 -> return arrayOfNulls<ParcelableIntArray>(size)
            16 -> return arrayOfNulls<ParcelableIntArrays>(size)
            17 -> return arrayOfNulls<ParcelableWrapper>(size)
            18 -> return arrayOfNulls<ParcelableFloats>(size)
            19 -> return arrayOfNulls<ParcelableCounter>(size)
            20 -> return arrayOfNulls<ParcelableFlag>(size)
            else -> return arrayOfNulls<ParcelImpl>(size)
        }

    }
}
