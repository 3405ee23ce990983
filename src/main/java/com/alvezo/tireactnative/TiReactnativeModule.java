/*
 * Exposes a Titanium JavaScript module that sets up Amplitude analytics when it is constructed,
 * forwards events and user identity to Amplitude, transcodes a video into a temporary MP4 with
 * callbacks, and tints the status bar. Amplitude setup and reset call a ConfigManager class
 * through reflection. If that class or its method is missing, the stack trace is printed and
 * construction still completes. logEvent, setUser and resetUser work on the same
 * Amplitude.getInstance() singleton that the constructor initializes.
 */
package com.alvezo.tireactnative;

import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.TrackingOptions;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.ypresto.androidtranscoder.MediaTranscoder;
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.io.TiFile;
import org.appcelerator.titanium.util.TiColorHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class TiReactnativeModule extends KrollModule
{

	// Standard Debugging variables
	private static final String LCAT = "TiReactnativeModule";
	private static final boolean DBG = TiConfig.LOGD;

	public TiReactnativeModule()
	{
		super();

		try {
			// Loaded by name and invoked with a null receiver, so getAmplitudeApiKey must be a
			// public static no-argument method that returns a String.
			Class ConfigClass = Class.forName("com.alvezo.mobile5.ConfigManager");
			Method getApiKey = ConfigClass.getMethod("getAmplitudeApiKey");

			String apiKey = (String) getApiKey.invoke(null);
			// Each disable call returns the same options object, which is why they can be chained.
			// Together they keep the ad id, carrier, location, IP address and language out of
			// tracked events.
			TrackingOptions options = new TrackingOptions().disableAdid().disableCarrier().disableCity().disableCountry().disableDma().disableIpAddress().disableLanguage().disableLatLng().disableRegion();
			Amplitude.getInstance().setTrackingOptions(options);
			// initialize returns the instance, so foreground tracking is enabled on it directly,
			// using the activity's Application.
			Amplitude.getInstance().initialize(getActivity(), apiKey).enableForegroundTracking(getActivity().getApplication());
		} catch (ClassNotFoundException e) {
			// Any reflection failure is only printed. The module then exists without Amplitude
			// having been initialized.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static void onAppCreate(TiApplication app) {
		Log.d(LCAT, "inside onAppCreate");
	}

	public void reset() {
		try {
			Class ConfigClass = Class.forName("com.alvezo.mobile5.ConfigManager");
			// Invoked statically with no arguments. Failures below are printed and otherwise
			// ignored, so the caller gets no sign of whether anything was reset.
			Method method = ConfigClass.getMethod("resetRnManager");
			method.invoke(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	// Compress Video
	public void compressVideo(String videoPath, final KrollFunction callback, final KrollFunction failCallback, final KrollFunction progressCallback) {
		Uri videoUri = Uri.parse(videoPath);
		// Any exception up to the transcode call lands in the catch below, which calls failCallback.
		File tempPath = new File(TiApplication.getAppCurrentActivity().getCacheDir() + "/_tmp");
		try {
			tempPath.mkdirs();
			// createTempFile picks a unique name on each call (videotemp followed by digits, then
			// .mp4) inside cache/_tmp, so repeated compressions do not overwrite each other's
			// output.
			File outputFile = File.createTempFile("videotemp", ".mp4", tempPath);
			final Uri outputUri = Uri.fromFile(outputFile);
			// The input is opened read-only through the content resolver, so videoPath is treated
			// as a URI rather than as a raw filesystem path.
			ParcelFileDescriptor descriptor = TiApplication.getAppCurrentActivity().getContentResolver().openFileDescriptor(videoUri, "r");
			FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
			MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
				@Override
				public void onTranscodeProgress(double progress) {
					if (progressCallback != null) {
						progressCallback.call(getKrollObject(), new Object[] {progress});
					}
				}

				@Override
				public void onTranscodeCompleted() {
					// The finished file is wrapped as a local TiFile and then turned into a
					// TiBlob, so the success callback receives a blob rather than a path string.
					TiFile tiFile = new TiFile(new File(outputUri.getPath()), outputUri.getPath(), false);
					callback.call(getKrollObject(), new Object[] {TiBlob.blobFromFile(tiFile)});
				}

				@Override
				public void onTranscodeCanceled() {
				}

				@Override
				public void onTranscodeFailed(Exception exception) {
					if (failCallback != null) {
						failCallback.call(getKrollObject(), new Object[] {});
					}
				}
			};
			// transcodeVideo works asynchronously, so this method returns before any listener
			// method fires, and results reach JavaScript only through the callbacks.
			MediaTranscoder.getInstance().transcodeVideo(fileDescriptor, outputUri.getPath(), MediaFormatStrategyPresets.createAndroid720pStrategy(8000000, 128000, 1), listener);
		} catch (Throwable e) {
			e.printStackTrace();
			if (failCallback != null) {
				failCallback.call(getKrollObject(), new Object[] {});
			}
		}
	}

	public void setStatusBarColor(final String color) {
		// Window changes are posted to the UI thread. On API levels below Lollipop the posted work
		// does nothing. color can be any string that TiColorHelper.parseColor accepts.
		TiApplication.getAppCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					android.view.Window window = TiApplication.getAppCurrentActivity().getWindow();
					window.setStatusBarColor(TiColorHelper.parseColor(color));
				}
			}
		});
	}

	public void logEvent(Object[] args) {
		JSONObject params = new JSONObject();
		// args[0] must be the event name. args[1] is optional, and when present it must be a
		// HashMap whose entries become the event properties; for example, {screen: "home", count:
		// 2} yields a JSON object with those two keys.
		if (args.length > 1 && args[1] != null) {
			HashMap map = (HashMap)args[1];
			Set<Map.Entry<String,Object>> s = map.entrySet();
			Iterator it = s.iterator();

			while (it.hasNext()) {
				Map.Entry<String,Object> m = (Map.Entry)it.next();

				try {
					params.put(m.getKey(), m.getValue());
				} catch (JSONException e) {
					// An entry that JSONObject.put rejects, such as a NaN double value, is dropped
					// while the rest of the event is still logged.
					continue;
				}
			}
		}
		Amplitude.getInstance().logEvent((String)args[0], params);
	}

	public void setUser(String userId, String affiliate) {
		// The user id is set first, and then an identify call records affiliate as a user
		// property.
		Amplitude.getInstance().setUserId(userId);
		Identify identify = new Identify().set("affiliate", affiliate);
		Amplitude.getInstance().identify(identify);
	}

	public void resetUser() {
		// Clearing the user id and generating a new device id separates later events from the
		// previous user.
		Amplitude.getInstance().setUserId(null);
		Amplitude.getInstance().regenerateDeviceId();
	}

}
