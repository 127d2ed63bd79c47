/*
 * Defines nine shared SettingItem constants, each created once at class load. Five wrap the
 * ChargeLabelContent instances for cases 4 to 8, which draw literal labels in the themed color and
 * size. The other four wrap ButtonDialogSlot members.
 */
package app.battery.vm;

import wrappers.SettingItem;

/** Composable lambda singletons for the fuel screens. */
@SuppressWarnings("ALL")
public abstract class FuelScreenComposables {

    public static final SettingItem litresLabel = new SettingItem(672133008,
            ChargeLabelContent.litresLabel, false);

    public static final SettingItem priceLabel = new SettingItem(2134080249,
            ChargeLabelContent.priceLabel, false);

    public static final SettingItem amountLabel = new SettingItem(-1816323688,
            ChargeLabelContent.amountLabel, false);

    public static final SettingItem fuelBeforeLabel = new SettingItem(-633369963,
            ChargeLabelContent.fuelBeforeLabel, false);

    public static final SettingItem fuelAfterLabel = new SettingItem(-982433794,
            ChargeLabelContent.fuelAfterLabel, false);

    public static final SettingItem cancelDialogButton = new SettingItem(-1234847330,
            ButtonDialogSlot.CancelDialogButton, false);

    public static final SettingItem saveDialogButton = new SettingItem(750058631,
            ButtonDialogSlot.SaveDialogButton, false);

    /**
     * DateTimeFieldContent uses this as the TextButton content in its time branch, taken for any
     * flags other than 0.
     */
    public static final SettingItem confirmTextButton = new SettingItem(-64217691,
            ButtonDialogSlot.ConfirmTextButton, false);

    public static final SettingItem cancelDefaultButton = new SettingItem(-675486749,
            ButtonDialogSlot.CancelDefaultTextButton, false);
}
