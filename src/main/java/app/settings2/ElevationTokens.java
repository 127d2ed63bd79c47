/*
 * Builds shared SettingItem instances once, when the class is first initialized, each pairing a
 * fixed integer key with one of the UiLambdas donate-dialog button entries and false as the third
 * argument.
 */
package app.settings2;

import wrappers.SettingItem;

public abstract class ElevationTokens {
    public static final SettingItem copyDonateContent;
    public static final SettingItem laterDonateContent;
    public static final SettingItem alreadyDonatedContent;
    static {
        UiLambdas copyDonateButton = UiLambdas.copyDonateButton;
        copyDonateContent = new SettingItem(-1658004442, copyDonateButton, false);
        UiLambdas laterDonateButton = UiLambdas.laterDonateButton;
        laterDonateContent = new SettingItem(788313462, laterDonateButton, false);
        UiLambdas alreadyDonatedButton = UiLambdas.alreadyDonatedButton;
        alreadyDonatedContent = new SettingItem(-1152304093, alreadyDonatedButton, false);
        UiLambdas closeDonateButton = UiLambdas.closeDonateButton;
        new SettingItem(791493306, closeDonateButton, false);
    }
}
