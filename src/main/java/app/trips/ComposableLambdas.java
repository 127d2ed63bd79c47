package app.trips;

import wrappers.SettingItem;

/**
 * Static holders, so each button label and the dialog title reuse one instance across
 * recompositions.
 */
public abstract class ComposableLambdas {
    public static final SettingItem firstLambda = new SettingItem(969943652, TextButtonContent.DELETE, false);
    public static final SettingItem secondLambda = new SettingItem(183945762, TextButtonContent.CANCEL, false);
    public static final SettingItem thirdLambda = new SettingItem(-587571971, TripDeleteDialogContent.INSTANCE, false);
}
