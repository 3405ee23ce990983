/*
 * Runs the module through an app's steps under Robolectric and prints each result: Amplitude
 * events, the status bar colour, a video compression, and a React root view through creation,
 * property updates and destroy. A static Amplitude middleware copies each logged event into a
 * queue, so steps read what was actually sent through nextEvent. TiReactnativeTest reads the same
 * queue and reuses writeMp4 for its input video.
 */
package com.alvezo.mobile5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.alvezo.tireactnative.TiReactnativeModule;
import com.alvezo.tireactnative.ViewProxy;
import com.amplitude.api.Amplitude;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does what a Titanium app does with the module, printing a line a step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp
{
	/**
	 * Static and shared with TiReactnativeTest, so it keeps filling across tests unless cleared,
	 * as that test does before each one.
	 */
	public static final LinkedBlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

	static {
		Amplitude.getInstance().addEventMiddleware((payload, next) -> {
			events.add(payload.event);
			// Without next.run the event would stop in this middleware and Amplitude would not go
			// on to log it.
			next.run(payload);
		});
	}

	/** The next event that Amplitude logs. */
	public static JSONObject nextEvent() throws InterruptedException {
		// Returns null after 10 seconds with no event, so a step that expected one fails at its
		// first get on the result.
		return events.poll(10, TimeUnit.SECONDS);
	}

	/** A small MP4 file: an ftyp box and an mdat box. */
	public static File writeMp4(File folder) throws Exception {
		// The ftyp box is 24 bytes: size 4, type "ftyp" 4, major brand "isom" 4, minor version 0
		// as 4, compatible brands "isom" and "mp41" 8; ints are big-endian, ByteBuffer's default.
		ByteBuffer mp4 = ByteBuffer.allocate(100000).putInt(24).put("ftypisom".getBytes()).putInt(0).put("isommp41".getBytes());
		// After 24 bytes, remaining() is 100000 - 24 = 99976, so the mdat box, whose size counts
		// its own header, runs exactly to the end of the buffer with a zero body.
		mp4.putInt(mp4.remaining()).put("mdat".getBytes());
		File file = new File(folder, "clip.mp4");
		// array() gives the whole 100000-byte backing array regardless of the buffer's position.
		Files.write(file.toPath(), mp4.array());
		return file;
	}

	private static void print(String step, Object result) {
		System.out.println(step + " -> " + result);
	}

	private static String amplitudeIds() {
		return ", Amplitude user id " + Amplitude.getInstance().getUserId() + ", device id " + Amplitude.getInstance().getDeviceId();
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The cast needs the Robolectric application to be a TiApplication; this is called before
		// the module is constructed so its setup comes ahead of the first logEvent.
		TiReactnativeModule.onAppCreate((TiApplication) activity.getApplication());
		TiReactnativeModule module = new TiReactnativeModule();
		HashMap<String, Object> properties = new HashMap<>();
		properties.put("screen", "home");
		properties.put("items", 3);
		module.logEvent(new Object[] {"example_opened", properties});
		JSONObject event = nextEvent();
		print("new TiReactnativeModule(), logEvent", event.get("event_type") + " " + event.get("event_properties") + amplitudeIds());
		module.setUser("user-42", "partner-7");
		// setUser logs an identify event, and its user_properties are what the next queue entry
		// holds.
		print("setUser", nextEvent().get("user_properties") + amplitudeIds());
		module.resetUser();
		// resetUser puts nothing on the queue itself, so an event is logged to show the ids after
		// the reset.
		module.logEvent(new Object[] {"example_signed_out"});
		print("resetUser", nextEvent().get("event_type") + amplitudeIds());

		module.setStatusBarColor("#3366CC");
		// getStatusBarColor returns ARGB, so #3366CC prints as ff3366cc.
		print("setStatusBarColor", Integer.toHexString(activity.getWindow().getStatusBarColor()));

		ArrayList<Object> progress = new ArrayList<>();
		// Arguments are the video URI, then success, error and progress callbacks; the error
		// callback is null here, and the success callback prints the progress fractions gathered
		// so far.
		module.compressVideo(Uri.fromFile(writeMp4(activity.getCacheDir())).toString(), (thisObject, args) -> {
			TiBlob blob = (TiBlob) args[0];
			print("compressVideo", "progress " + progress + ", blob " + blob.getNativePath() + " of " + blob.getLength() + " bytes");
			return null;
		}, null, (thisObject, args) -> progress.add(args[0]));

		ViewProxy proxy = new ViewProxy();
		KrollDict options = new KrollDict();
		options.put("moduleName", "ExampleApp");
		options.put("accessToken", "token-1");
		options.put("hostName", "example.test");
		options.put("route", "home");
		options.put("badgeCount", 2);
		options.put("menuBarColor", "#3366CC");
		proxy.handleCreationDict(options);
		// The native view of the returned TiUIView is the ReactRootView running the app named by
		// moduleName.
		ReactRootView rootView = (ReactRootView) proxy.createView(activity).getNativeView();
		activity.setContentView(rootView);
		print("createView", rootView.getJSModuleName() + " " + rootView.getAppProperties());
		proxy.setAccessToken("token-2");
		proxy.setBadgeCount(5);
		// Runs the tasks waiting on the main looper before the root view's properties are read, so
		// updates the setters posted there show up.
		shadowOf(Looper.getMainLooper()).idle();
		print("setAccessToken, setBadgeCount", rootView.getAppProperties());
		// Saved before onDestroy, which leaves the root view with no manager, so it can be
		// compared after reset.
		ReactInstanceManager manager = rootView.getReactInstanceManager();
		proxy.onDestroy(activity);
		print("onDestroy", "root view's manager " + rootView.getReactInstanceManager());
		module.reset();
		// True when reset has made ConfigManager drop its cached manager, so getRnManager builds
		// another.
		print("reset", "next manager is new " + (ConfigManager.getRnManager(activity) != manager));
	}
}
