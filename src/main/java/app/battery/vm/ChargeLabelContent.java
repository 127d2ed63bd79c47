/*
 * Supplies the text content for a set of labels through one TwoArgFunction class whose index,
 * fixed at construction, picks which label invoke draws. Nine shared instances are made here and
 * wrapped as SettingItem content by ChargeScreenComposables and FuelScreenComposables. Each call
 * either emits one TextKt.Text or skips its group, then returns Unit.INSTANCE. No state is kept
 * between calls.
 */
package app.battery.vm;

import U.TextKt;
import app.blindspot.callbacks.TwoArgFunction;
import app.cluster.AppHelpers;
import app.device.register.ButtonColors;
import com.fenvevia.norririx.R;
import u3.TextColors;
import v4.Unit;
import X.Composer;

@SuppressWarnings("ALL")
public final class ChargeLabelContent implements TwoArgFunction {
    
    /**
     * Indices 0 to 8 map onto the switch cases in invoke. Index 8 and any value outside 0 to 7
     * reach the default branch, so a new label needs a new case before default, not just a new
     * index.
     */
    public static final ChargeLabelContent tariffTitle = new ChargeLabelContent(0);
    public static final ChargeLabelContent fuelPriceLabel = new ChargeLabelContent(1);
    public static final ChargeLabelContent deleteDialogTitle = new ChargeLabelContent(2);
    public static final ChargeLabelContent deleteFuelRecordTitle = new ChargeLabelContent(3);
    public static final ChargeLabelContent litresLabel = new ChargeLabelContent(4);
    public static final ChargeLabelContent priceLabel = new ChargeLabelContent(5);
    public static final ChargeLabelContent amountLabel = new ChargeLabelContent(6);
    public static final ChargeLabelContent fuelBeforeLabel = new ChargeLabelContent(7);
    public static final ChargeLabelContent fuelAfterLabel = new ChargeLabelContent(8);

    /**
     * Read only by the switch in invoke, and never changed after construction.
     */
    public final int index;

    public ChargeLabelContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        // Only the low two bits of changed take part in the skip test: with changed 6, 6 & 3 is 2,
        // so skipping is possible; with changed 1 the result is 1, so the text is always emitted.
        int mask = 3;
        String text;
        long textColor;

        switch (index) {
            case 0: {
                // Skipping happens only when both conditions hold: the low bits equal 2 and the
                // composer reports it is skipping. Then skipToGroupEnd runs instead of emitting,
                // and every other case draws the label; the same test repeats in each case.
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    // Cases 0 to 2 look up their text through AppHelpers.stringResource with the
                    // composer, while cases 3 to 8 pass fixed literals, so only the first three
                    // change when the string resources change.
                    text = AppHelpers.stringResource(R.string.charges_tariff_title, composer);
                    textColor = 0L;
                    TextKt.Text(text, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 1: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    text = AppHelpers.stringResource(R.string.charges_fuel_price_label, composer);
                    textColor = 0L;
                    TextKt.Text(text, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 2: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    text = AppHelpers.stringResource(R.string.charges_delete_dialog_title, composer);
                    textColor = 0L;
                    TextKt.Text(text, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 3: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    // Unlike cases 0 to 2, the text here is a literal and the argument after
                    // composer is 6 rather than 0, while color and size still stay 0L.
                    text = "删除加油记录";
                    textColor = 0L;
                    TextKt.Text(text, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 4: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    // Cases 4 to 8 take the color from TextColors.textColor and the size from
                    // ButtonColors.fontSize, passing them as the third and fourth Text arguments;
                    // their last argument is 131058 instead of 131070.
                    long c = TextColors.textColor(composer);
                    long size = ButtonColors.fontSize(13);
                    TextKt.Text("升数 (L)", null, c, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 5: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    long c = TextColors.textColor(composer);
                    long size = ButtonColors.fontSize(13);
                    TextKt.Text("油价 (元/L)", null, c, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 6: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    long c = TextColors.textColor(composer);
                    long size = ButtonColors.fontSize(13);
                    TextKt.Text("金额 (元)", null, c, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 7: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    long c = TextColors.textColor(composer);
                    // Case 7 and the default branch use size 12, where cases 4 to 6 use 13.
                    long size = ButtonColors.fontSize(12);
                    TextKt.Text("加油前油量%", null, c, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            default: {
                if ((changed & mask) != 2 || !composer.isSkipping()) {
                    long c = TextColors.textColor(composer);
                    long size = ButtonColors.fontSize(12);
                    TextKt.Text("加油后油量%", null, c, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
