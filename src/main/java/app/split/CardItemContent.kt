package app.split

/** Base of the pill picker's targets ([WidePickerTarget], [FirstPairStep2], [ChangePane]). */
sealed class CardItemContent
