/*
 * Supplies composable lambda bodies for confirmation, share-code, projection and learn dialogs.
 * One class serves all of them, through eleven static instances that differ only in the index
 * given to the constructor. invoke receives the composer and a changed bitmask, and the index
 * chooses what to emit: a localized title, body or hint text, or for index 7 an outlined help icon
 * drawn from vector path data. Every branch follows the same skip check before emitting anything.
 */
package app.settings2;

import app.blindspot.callbacks.TwoArgFunction;
import app.cluster.AppHelpers;
import app.device.register.ButtonColors;
import app.input.FileUtils;
import com.fenvevia.norririx.R;
import core.UnitValue;
import graphics.ColorValue;
import graphics.SolidBrush;
import graphics.path.IconVector;
import graphics.path.IconVectorBuilder;
import graphics.path.VectorDefaults;
import material.IconComposable;
import material.TextComposable;
import runtime.ComposeContext;
import runtime.VectorPathBuilder;
import theme.TextColors;
import androidx.compose.ui.ModifierCompanion;

/**
 * Text and icon content for the settings dialogs.
 */
public final class SettingsDialogContent implements TwoArgFunction {

    /**
     * Each constant fixes one index. The last one, index 10, reaches the default branch.
     */
    public static final SettingsDialogContent restoreTitle = new SettingsDialogContent(0);
    public static final SettingsDialogContent restoreBody = new SettingsDialogContent(1);
    public static final SettingsDialogContent exportTitle = new SettingsDialogContent(2);
    public static final SettingsDialogContent exportBody = new SettingsDialogContent(3);
    public static final SettingsDialogContent shareTitle = new SettingsDialogContent(4);
    public static final SettingsDialogContent shareImportTitle = new SettingsDialogContent(5);
    public static final SettingsDialogContent shareImportHint = new SettingsDialogContent(6);
    public static final SettingsDialogContent helpIcon = new SettingsDialogContent(7);
    public static final SettingsDialogContent projectionTitle = new SettingsDialogContent(8);
    public static final SettingsDialogContent projectionBody = new SettingsDialogContent(9);
    public static final SettingsDialogContent learnTitle = new SettingsDialogContent(10);
    /**
     * Chooses the branch in invoke. Values 0 to 9 have their own cases, and every other value,
     * including 10, shows the learn-button title.
     */
    public final int index;

    public SettingsDialogContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(final Object composerObject, final Object changed) {
        final UnitValue unit = UnitValue.INSTANCE;
        switch (index) {
            case 0 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                // Emission is skipped only when the low two bits of changed equal 2 and the
                // composer also reports isSkipping; any other combination draws the text. For
                // example, changed 6 has low bits 2, so a skipping composer calls skipToGroupEnd,
                // while changed 1 has low bits 1 and always draws.
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // Title branches use TextColors.titleColor, body branches bodyColor and the
                    // hint branch hintColor. The long run of other arguments is the same in most
                    // text branches, so edits to it should be made in every branch together.
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_config_restore_confirm_title, composer), null, TextColors.titleColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    // Skipping keeps the group's previously emitted content in place rather than
                    // emitting nothing.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_config_restore_confirm_body, composer), null, TextColors.bodyColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_config_export_confirm_title, composer), null, TextColors.titleColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_config_export_confirm_body, composer), null, TextColors.bodyColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 4 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // Share-code title; it uses the same title styling as the restore and export
                    // confirmations.
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_share_code_dialog_title, composer), null, TextColors.titleColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 5 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_share_code_import_dialog_title, composer), null, TextColors.titleColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 6 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // The only branch that uses TextColors.hintColor.
                    TextComposable.text(AppHelpers.stringResource(R.string.settings_share_code_import_dialog_hint, composer), null, TextColors.hintColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 7 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // The help icon is built once and cached.
                    IconVector icon = FileUtils.helpOutline;
                    if (icon == null) {
                        // The four 24.0f values put the icon on the same 24-unit grid that the
                        // path coordinates below are written in.
                        final IconVectorBuilder builder = new IconVectorBuilder("Outlined.HelpOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        final int fillType = VectorDefaults.defaultFillType;
                        final SolidBrush brush = new SolidBrush(ColorValue.defaultColor);
                        // Builds four closed subpaths. The first is the dot, a 2 by 2 square
                        // spanning x 11 to 13 and y 16 to 18. Next come an outer circle of radius
                        // 10 and an inner circle of radius 8, both centred on (12,12) and traced
                        // in opposite directions. The last is the question-mark hook starting at
                        // (12,6).
                        final VectorPathBuilder pathBuilder = new VectorPathBuilder(1);
                        pathBuilder.moveTo(11.0f, 18.0f);
                        pathBuilder.horizontalLineToRelative(2.0f);
                        pathBuilder.verticalLineToRelative(-2.0f);
                        pathBuilder.horizontalLineToRelative(-2.0f);
                        pathBuilder.verticalLineToRelative(2.0f);
                        pathBuilder.close();
                        pathBuilder.moveTo(12.0f, 2.0f);
                        pathBuilder.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
                        pathBuilder.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f);
                        pathBuilder.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f);
                        pathBuilder.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f);
                        pathBuilder.close();
                        pathBuilder.moveTo(12.0f, 20.0f);
                        pathBuilder.curveToRelative(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f);
                        pathBuilder.reflectiveCurveToRelative(3.59f, -8.0f, 8.0f, -8.0f);
                        pathBuilder.reflectiveCurveToRelative(8.0f, 3.59f, 8.0f, 8.0f);
                        pathBuilder.reflectiveCurveToRelative(-3.59f, 8.0f, -8.0f, 8.0f);
                        pathBuilder.close();
                        pathBuilder.moveTo(12.0f, 6.0f);
                        pathBuilder.curveToRelative(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f);
                        pathBuilder.horizontalLineToRelative(2.0f);
                        pathBuilder.curveToRelative(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f);
                        pathBuilder.reflectiveCurveToRelative(2.0f, 0.9f, 2.0f, 2.0f);
                        pathBuilder.curveToRelative(0.0f, 2.0f, -3.0f, 1.75f, -3.0f, 5.0f);
                        pathBuilder.horizontalLineToRelative(2.0f);
                        pathBuilder.curveToRelative(0.0f, -2.25f, 3.0f, -2.5f, 3.0f, -5.0f);
                        pathBuilder.curveToRelative(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f);
                        pathBuilder.close();
                        // All four subpaths are added as a single path with the solid brush as
                        // fill. Only after that is build called, and its result is stored so later
                        // calls reuse it.
                        IconVectorBuilder.addPath(builder, pathBuilder.nodes, brush);
                        icon = builder.build();
                        FileUtils.helpOutline = icon;
                    }
                    final long m = TextColors.bodyColor(composer);
                    // Only the vector is cached. The tint is read from TextColors.bodyColor on
                    // every call, and the string Help is passed alongside the icon.
                    IconComposable.icon(icon, "Help", androidx.compose.foundation.layout.c_2.p(ModifierCompanion.INSTANCE, 16), m, composer, 432, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 8 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    TextComposable.text(AppHelpers.stringResource(R.string.projection_extended_confirm_title, composer), null, TextColors.titleColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 9 -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // Unlike the other text branches, this one fills two argument slots that the
                    // others leave at 0L, using ButtonColors.sp(14) and ButtonColors.sp(19). Its
                    // three trailing integers also differ from theirs.
                    TextComposable.text(AppHelpers.stringResource(R.string.projection_extended_confirm_body, composer), null, TextColors.bodyColor(composer), ButtonColors.sp(14), null, null, null, 0L, null, null, ButtonColors.sp(19), 0, false, 0, 0, null, null, composer, 3072, 6, 130034);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default -> {
                final ComposeContext composer = (ComposeContext) composerObject;
                if ((((Number) changed).intValue() & 3) != 2 || !composer.isSkipping()) {
                    // Passes 0L where the other text branches pass a TextColors value, and its
                    // last integer also differs.
                    TextComposable.text(AppHelpers.stringResource(R.string.learn_button_dialog_title, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
