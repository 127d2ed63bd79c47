/*
 * Builds two shared SettingItem instances at class initialization, pairing fixed integer keys with
 * the reset-default and done button entries of UiLambdas.
 */
package app.settings2;

import wrappers.SettingItem;

public abstract class PaletteTokens {
    public static final SettingItem defaultSpec;
    public static final SettingItem altSpec;
    static {
        UiLambdas resetDefaultButton = UiLambdas.resetDefaultButton;
        defaultSpec = new SettingItem(-216973585, resetDefaultButton, false);
        UiLambdas doneButton = UiLambdas.doneButton;
        altSpec = new SettingItem(455061937, doneButton, false);
    }
}
