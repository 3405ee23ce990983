/*
 * Gives the example app's Amplitude key and a single React Native instance manager, which
 * getRnManager builds on the first call and keeps in a static field until resetRnManager destroys
 * it and clears the field.
 */
package com.alvezo.mobile5;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.soloader.SoLoader;

/**
 * The example app's own configuration, which the module finds by name.
 */
public class ConfigManager
{
	private static ReactInstanceManager rnManager;

	public static String getAmplitudeApiKey() {
		// The example sends no events off this machine.
		Amplitude.getInstance().setOffline(true);
		return "example-amplitude-key";
	}

	public static ReactInstanceManager getRnManager(Activity activity) {
		// The activity from the first call is the one set on the manager; later calls return that
		// same manager whatever activity they pass.
		if (rnManager == null) {
			// No native library loads on this JVM.
			SoLoader.setInTestMode();
			rnManager = ReactInstanceManager.builder()
				.setApplication(activity.getApplication())
				.setCurrentActivity(activity)
				.setBundleAssetName("index.android.bundle")
				.setJSMainModulePath("index")
				.setUseDeveloperSupport(false)
				.setJavaScriptExecutorFactory(new HermesExecutorFactory())
				.setInitialLifecycleState(LifecycleState.RESUMED)
				.build();
		}
		return rnManager;
	}

	public static ReactRootView createRootView(Activity activity) {
		return new ReactRootView(activity);
	}

	public static void resetRnManager() {
		if (rnManager != null) {
			rnManager.destroy();
			// Nulled after destroy so the next getRnManager builds a fresh manager rather than
			// handing back a destroyed one.
			rnManager = null;
		}
	}
}
