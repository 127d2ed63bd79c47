/*
 * Hilt entry point installed in the singleton component. It lets code outside constructor
 * injection fetch the five singleton services declared here, for example through
 * EntryPointAccessors.
 */
package app.cluster;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import app.amp.VoiceRepository;
import app.blindspot.BlindSpotController;
import app.device.register.HelperBootstrap;
import app.device.register.HelperClient2;
import app.split.SplitHost;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface HelperEntryPoint {
	HelperClient2 helperClient();

	HelperBootstrap helperBootstrap();

	VoiceRepository voiceRepository();

	BlindSpotController blindSpotController();

	/**
	 * Named splitPreferences, but its type is SplitHost, so it returns the singleton SplitHost
	 * binding.
	 */
	SplitHost splitPreferences();
}
