/*
 * Holds 29 static SettingItem instances that are built once when the class initializes. Each pairs
 * an integer literal with a UiLambdas or SettingsDialogContent constant and the flag false.
 * Eighteen items take UiLambdas constants and eleven take SettingsDialogContent constants, in
 * groups where the UiLambdas items come first. Callers read the fields directly.
 */
package app.settings2;

import wrappers.SettingItem;

/**
 * Abstract with only static members, so it is used through its fields and never instantiated here.
 */
public abstract class SettingsItems {
    /**
     * Fields are declared in sorted name order, so entryAa to entryAc sit after entryA, while the
     * static block assigns them last.
     */
    public static final SettingItem entryA;
    public static final SettingItem entryAa;
    public static final SettingItem entryAb;
    public static final SettingItem entryAc;
    public static final SettingItem entryB;
    public static final SettingItem entryC;
    public static final SettingItem entryD;
    public static final SettingItem entryE;
    public static final SettingItem entryF;
    public static final SettingItem entryG;
    public static final SettingItem entryH;
    public static final SettingItem entryI;
    public static final SettingItem entryJ;
    public static final SettingItem entryK;
    public static final SettingItem entryL;
    public static final SettingItem entryM;
    public static final SettingItem entryN;
    public static final SettingItem entryO;
    public static final SettingItem entryP;
    public static final SettingItem entryQ;
    public static final SettingItem entryR;
    public static final SettingItem entryS;
    public static final SettingItem entryT;
    public static final SettingItem entryU;
    public static final SettingItem entryV;
    public static final SettingItem entryW;
    public static final SettingItem entryX;
    public static final SettingItem entryY;
    public static final SettingItem entryZ;

    static {
        // Reading each constant here also triggers initialization of UiLambdas and
        // SettingsDialogContent if it has not happened yet; the locals only shorten each pair.
        UiLambdas uiLambdas = UiLambdas.enableProjectionButton;
        // All 29 items pass false as the third argument and a distinct integer literal as the
        // first.
        entryA = new SettingItem(-175910035, uiLambdas, false);
        UiLambdas uiLambdas2 = UiLambdas.cancelProjectionButton;
        entryB = new SettingItem(429864747, uiLambdas2, false);
        // Each group lists its UiLambdas items before its SettingsDialogContent items; for
        // example, entryA and entryB come before entryC and entryD.
        SettingsDialogContent settingsDialogContent = SettingsDialogContent.projectionTitle;
        entryC = new SettingItem(1737470982, settingsDialogContent, false);
        SettingsDialogContent settingsDialogContent2 = SettingsDialogContent.projectionBody;
        entryD = new SettingItem(2040358373, settingsDialogContent2, false);
        // entryE through entryI follow the same pattern with four UiLambdas items and then one
        // SettingsDialogContent item.
        UiLambdas uiLambdas3 = UiLambdas.saveLearnButton;
        entryE = new SettingItem(-489760997, uiLambdas3, false);
        UiLambdas uiLambdas4 = UiLambdas.againLearnButton;
        entryF = new SettingItem(-1249680110, uiLambdas4, false);
        UiLambdas uiLambdas5 = UiLambdas.againLearnButtonAlt;
        entryG = new SettingItem(-1074532647, uiLambdas5, false);
        UiLambdas uiLambdas6 = UiLambdas.cancelLearnButton;
        entryH = new SettingItem(1020888880, uiLambdas6, false);
        SettingsDialogContent settingsDialogContent3 = SettingsDialogContent.learnTitle;
        entryI = new SettingItem(1130913452, settingsDialogContent3, false);
        UiLambdas uiLambdas7 = UiLambdas.donateCard;
        entryJ = new SettingItem(-342526828, uiLambdas7, false);
        // entryK through entryN and entryO through entryR each use two UiLambdas items and then
        // two SettingsDialogContent items.
        UiLambdas uiLambdas8 = UiLambdas.restoreConfirmButton;
        entryK = new SettingItem(1459559405, uiLambdas8, false);
        UiLambdas uiLambdas9 = UiLambdas.restoreCancelButton;
        entryL = new SettingItem(-328310417, uiLambdas9, false);
        SettingsDialogContent settingsDialogContent4 = SettingsDialogContent.restoreTitle;
        entryM = new SettingItem(1930845108, settingsDialogContent4, false);
        SettingsDialogContent settingsDialogContent5 = SettingsDialogContent.restoreBody;
        entryN = new SettingItem(1036910197, settingsDialogContent5, false);
        UiLambdas uiLambdas10 = UiLambdas.exportConfirmButton;
        entryO = new SettingItem(-1551156970, uiLambdas10, false);
        UiLambdas uiLambdas11 = UiLambdas.restoreCancelAltButton;
        entryP = new SettingItem(-1707137512, uiLambdas11, false);
        SettingsDialogContent settingsDialogContent6 = SettingsDialogContent.exportTitle;
        entryQ = new SettingItem(382837533, settingsDialogContent6, false);
        SettingsDialogContent settingsDialogContent7 = SettingsDialogContent.exportBody;
        entryR = new SettingItem(304847262, settingsDialogContent7, false);
        // entryS to entryU and entryV to entryY each use two UiLambdas items, followed by one and
        // two SettingsDialogContent items respectively.
        UiLambdas uiLambdas12 = UiLambdas.copyShareCodeButton;
        entryS = new SettingItem(-1315478795, uiLambdas12, false);
        UiLambdas uiLambdas13 = UiLambdas.closeShareCodeButton;
        entryT = new SettingItem(-1471459337, uiLambdas13, false);
        SettingsDialogContent settingsDialogContent8 = SettingsDialogContent.shareTitle;
        entryU = new SettingItem(618515708, settingsDialogContent8, false);
        UiLambdas uiLambdas14 = UiLambdas.importShareCodeButton;
        entryV = new SettingItem(-1079800620, uiLambdas14, false);
        UiLambdas uiLambdas15 = UiLambdas.closeShareCodeAltButton;
        entryW = new SettingItem(-1235781162, uiLambdas15, false);
        SettingsDialogContent settingsDialogContent9 = SettingsDialogContent.shareImportTitle;
        entryX = new SettingItem(854193883, settingsDialogContent9, false);
        SettingsDialogContent settingsDialogContent10 = SettingsDialogContent.shareImportHint;
        entryY = new SettingItem(-1631734315, settingsDialogContent10, false);
        // Of the final four items, entryZ, entryAa and entryAb use UiLambdas and entryAc uses
        // SettingsDialogContent.
        UiLambdas uiLambdas16 = UiLambdas.aboutFeaturesCard;
        entryZ = new SettingItem(1780076526, uiLambdas16, false);
        UiLambdas uiLambdas17 = UiLambdas.followCard;
        entryAa = new SettingItem(793493837, uiLambdas17, false);
        UiLambdas uiLambdas18 = UiLambdas.disclaimerCard;
        entryAb = new SettingItem(-193088852, uiLambdas18, false);
        SettingsDialogContent settingsDialogContent11 = SettingsDialogContent.helpIcon;
        entryAc = new SettingItem(477272035, settingsDialogContent11, false);
    }
}
