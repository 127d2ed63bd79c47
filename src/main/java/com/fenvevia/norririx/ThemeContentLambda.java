/*
 * Composable content that wraps the settings screen in two composition-local values. The given
 * Configuration is provided as LocalConfiguration, and the SettingCategory currently held in
 * settingsState is provided as LocalColorScale. The Composer and change mask passed to invoke
 * decide whether to skip. Otherwise a SettingsContentLambda built for the activity with argument 0
 * runs inside those values.
 */
package com.fenvevia.norririx;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.blindspot.callbacks.TwoArgFunction;
import app.launcher.ui.SettingCategory;
import app.launcher.ui.ColorScaleKt;

import kotlin.Unit;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ThemeContentLambda implements TwoArgFunction {
    public final Configuration configuration;
    /**
     * Must hold a SettingCategory, because its value is cast to that type when it is provided.
     */
    public final MutableState settingsState;
    public final MainActivity activity;

    public ThemeContentLambda(Configuration configuration, MutableState mutableState2, MainActivity mainActivity) {
        this.configuration = configuration;
        this.settingsState = mutableState2;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        // Nothing changed and the composer may skip: jump to the end of the group.
        if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Reading settingsState.getValue() during composition subscribes this content to the
            // state, so a new SettingCategory recomposes it with the new color scale.
            CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{AndroidCompositionLocals_androidKt.getLocalConfiguration().provides(configuration), ColorScaleKt.LocalColorScale.provides((SettingCategory) settingsState.getValue())}, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambda(composer, -1927998128, true, new SettingsContentLambda(activity, 0)), composer, 56);
        }
        return Unit.INSTANCE;
    }
}
