/*
 * Holds two shared b_2 values built once at class load. One wraps the CANCEL calibration button
 * and one wraps SAVE, each with its own integer key and false as the last argument.
 */
package app.blindspot;

import wrappers.b_2;

public abstract class BlindSpotKeys {
    public static final b_2 cancelContent;
    public static final b_2 saveContent;

    static {
        CalibrationButtons calibrationButtons = CalibrationButtons.CANCEL;
        cancelContent = new b_2(1789677433, calibrationButtons, false);
        CalibrationButtons calibrationButtons2 = CalibrationButtons.SAVE;
        saveContent = new b_2(244031291, calibrationButtons2, false);
    }
}
