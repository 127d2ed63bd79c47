/*
 * Holds four shared SettingItem constants, each built once at class load from a fixed integer, a
 * ButtonDialogSlot member and false. DateTimeFieldContent passes saveChargeTextButton as the label
 * content of its date-confirm TextButton.
 */
package app.battery.vm;

import wrappers.SettingItem;

/** Composable lambda singletons. */
@SuppressWarnings("ALL")
public abstract class ChargeComposables {

    public static final SettingItem cancelTextButton = new SettingItem(-1553803505,
            ButtonDialogSlot.CancelTextButton, false);

    public static final SettingItem saveChargeButton = new SettingItem(-649842820,
            ButtonDialogSlot.SaveChargeButton, false);

    public static final SettingItem saveChargeTextButton = new SettingItem(-706550393,
            ButtonDialogSlot.SaveChargeTextButton, false);

    public static final SettingItem cancelChargeTextButton = new SettingItem(-1537204027,
            ButtonDialogSlot.CancelChargeTextButton, false);
}
