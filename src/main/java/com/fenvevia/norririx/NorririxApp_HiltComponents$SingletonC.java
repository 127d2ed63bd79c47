/*
 * Abstract application-wide component type. Besides injecting NorririxApp, it exposes accessors
 * that let code outside the injection graph obtain shared objects: the helper bootstrap and
 * client, the voice repository, the blind-spot controller, and the split overlay, session and host
 * objects. It also extends the entry points used to build activity-retained and service
 * components.
 */
package com.fenvevia.norririx;

import app.blindspot.BlindSpotController;

import app.device.register.HelperBootstrap;
import app.device.register.HelperClient2;

import app.split.SplitHost;
import app.split.SplitOverlayController;
import app.split.SplitSessionManager;

import app.amp.VoiceRepository;

import app.cluster.HelperEntryPoint;

import app.widget.ConstantsHolder;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class NorririxApp_HiltComponents$SingletonC implements NorririxAppEntryPoint, HelperEntryPoint, ConstantsHolder, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    @Override // com.fenvevia.norririx.NorririxAppEntryPoint
    public abstract void injectNorririxApp(NorririxApp norririxApp);

    @Override
    public abstract HelperBootstrap helperBootstrap();

    @Override
    public abstract HelperClient2 helperClient();

    @Override
    public abstract VoiceRepository voiceRepository();

    @Override
    public abstract BlindSpotController blindSpotController();

    @Override
    public abstract SplitOverlayController splitOverlayController();

    @Override
    public abstract SplitSessionManager splitSessionManager();

    /**
     * Named splitPreferences but typed SplitHost; callers use this name to obtain the SplitHost
     * binding.
     */
    @Override
    public abstract SplitHost splitPreferences();
}
