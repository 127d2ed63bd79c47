package com.fenvevia.norririx;

import app.compose.ComposeUtils;
import app.compose.Composer;
import app.compose.MutableState2;
import app.compose.ProvidedValue;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.blindspot.callbacks.TwoArgFunction;
import app.launcher.ui.ColorScaleInput;
import app.launcher.ui.ColorScaleKt;

import app.lang.Unit;

import wrappers.ComposableLambdaKt;

/**
 * Composable content that provides the current configuration and the color scale to the nested
 * settings content.
 */
public final class ThemeContentLambda implements TwoArgFunction {
    public final Configuration configuration;
    public final MutableState2 settingsState;
    public final MainActivity activity;

    public ThemeContentLambda(Configuration configuration, MutableState2 mutableState2, MainActivity mainActivity) {
        this.configuration = configuration;
        this.settingsState = mutableState2;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        // Nothing changed and the composer may skip: jump to the end of the group.
        if ((((Number) changed).intValue() & 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The value of settingsState must be a ColorScaleInput, or this cast throws. Both
            // provided values are visible to everything inside SettingsContentLambda.
            ComposeUtils.provide(new ProvidedValue[]{AndroidCompositionLocals_androidKt.LocalConfiguration.provides(configuration), ColorScaleKt.LocalColorScale.provides((ColorScaleInput) settingsState.getValue())}, ComposableLambdaKt.composableLambda(-1927998128, new SettingsContentLambda(activity, 0), composer), composer, 56);
        }
        return Unit.INSTANCE;
    }
}
