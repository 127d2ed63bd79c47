package app.split

/**
 * First step of a pair, holding the package name of the wide app.
 */
data class FirstPairStep2(val widePkg: String) : PickerTarget()
