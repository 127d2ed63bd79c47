package app.settings

/** The live colour callback of the colour picker under the name its touch listeners use. */
typealias ColorPresetListener = BackgroundColorCallback

