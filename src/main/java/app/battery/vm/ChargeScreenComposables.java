/*
 * Defines thirteen shared SettingItem constants, each built once at class load from a fixed
 * integer, a content object and false. Four of them wrap ChargeLabelContent instances, so their
 * text comes from that class's switch, and the rest wrap ButtonDialogSlot members.
 */
package app.battery.vm;

import wrappers.SettingItem;

/** Composable lambda singletons for the charge and fuel screens. */
@SuppressWarnings("ALL")
public abstract class ChargeScreenComposables {

    /**
     * The final false argument is the same in every constant here and in the other SettingItem
     * holder classes.
     */
    public static final SettingItem emptyCharges = new SettingItem(-344091732,
            ButtonDialogSlot.EmptyChargesItem, false);
            
    public static final SettingItem fuelRecordsHeader = new SettingItem(1461312469,
            ButtonDialogSlot.FuelRecordsHeader, false);
            
    public static final SettingItem emptyFuel = new SettingItem(-444287718,
            ButtonDialogSlot.EmptyFuelItem, false);
            
    public static final SettingItem deleteFuelButton = new SettingItem(-403188687,
            ButtonDialogSlot.DeleteFuelTextButton, false);
            
    public static final SettingItem cancelFuelButton = new SettingItem(577562095,
            ButtonDialogSlot.CancelFuelTextButton, false);
            
    /**
     * Shares its content object with ChargeLabelContent.deleteDialogTitle, so it draws that
     * class's case 2 string resource; tariffTitle and fuelPriceLabel below use cases 0 and 1 the
     * same way.
     */
    public static final SettingItem deleteDialogTitle = new SettingItem(-1168304694,
            ChargeLabelContent.deleteDialogTitle, false);
            
    public static final SettingItem deleteChargeButton = new SettingItem(1201010252,
            ButtonDialogSlot.DeleteChargeTextButton, false);
            
    public static final SettingItem cancelChargeDialogButton = new SettingItem(-1291821174,
            ButtonDialogSlot.CancelChargeDialogButton, false);
            
    /**
     * Backed by case 3, the only literal label drawn without the themed color and size.
     */
    public static final SettingItem deleteFuelRecordTitle = new SettingItem(1633733157,
            ChargeLabelContent.deleteFuelRecordTitle, false);
            
    public static final SettingItem saveTariffsButton = new SettingItem(-1046993018,
            ButtonDialogSlot.SaveTariffsTextButton, false);
            
    public static final SettingItem cancelTariffsButton = new SettingItem(1460104456,
            ButtonDialogSlot.CancelTariffsTextButton, false);
            
    public static final SettingItem tariffTitle = new SettingItem(-575707315,
            ChargeLabelContent.tariffTitle, false);
            
    public static final SettingItem fuelPriceLabel = new SettingItem(1332180886,
            ChargeLabelContent.fuelPriceLabel, false);
}
