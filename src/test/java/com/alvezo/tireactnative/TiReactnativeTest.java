/*
 * Checks each public action of TiReactnativeModule and ViewProxy under Robolectric by what an app
 * could observe: Amplitude events from ExampleApp's middleware queue, messages captured by
 * ShadowLog, the window's status bar colour, the files compressVideo hands back and the React root
 * view's properties. Each test starts with an emptied event queue, a fresh activity and a new
 * module, while Amplitude and ConfigManager's manager stay static between tests.
 */
package com.alvezo.tireactnative;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alvezo.mobile5.ConfigManager;
import com.alvezo.mobile5.ExampleApp;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TiReactnativeTest
{
	private Activity activity;
	private TiReactnativeModule module;

	@Before
	public void start() {
		// The queue is static, so without this an event left by an earlier test would be read as
		// this test's first.
		ExampleApp.events.clear();
		activity = Robolectric.setupActivity(Activity.class);
		module = new TiReactnativeModule();
	}

	@Test
	public void startInitializesAmplitudeWithTheAppKeyAndTrackingOptions() throws Exception {
		TiReactnativeModule.onAppCreate((TiApplication) activity.getApplication());
		assertEquals("inside onAppCreate", ShadowLog.getLogsForTag("TiReactnativeModule").get(0).msg);
		module.logEvent(new Object[] {"opened"});
		// The event must lack a language field, showing that the Amplitude setup from onAppCreate
		// applies to events logged after it.
		assertFalse(ExampleApp.nextEvent().has("language"));
	}

	@Test
	public void logEventKeepsTheNameAndTheUsableProperties() throws Exception {
		HashMap<String, Object> properties = new HashMap<>();
		properties.put("screen", "home");
		// A null key and a NaN value are both dropped, so only screen reaches event_properties, as
		// asserted below.
		properties.put(null, "no name");
		properties.put("ratio", Double.NaN);
		module.logEvent(new Object[] {"opened", properties});
		// A null properties argument still logs the event, with an empty event_properties object.
		module.logEvent(new Object[] {"closed", null});
		JSONObject event = ExampleApp.nextEvent();
		assertEquals("opened", event.get("event_type"));
		assertEquals("{\"screen\":\"home\"}", event.get("event_properties").toString());
		assertEquals(0, ExampleApp.nextEvent().getJSONObject("event_properties").length());
	}

	@Test
	public void setUserIdentifiesTheUserAndResetUserForgetsIt() throws Exception {
		module.setUser("user-1", "partner-1");
		JSONObject identify = ExampleApp.nextEvent();
		assertEquals("user-1", identify.get("user_id"));
		// The partner id is sent as the affiliate user property inside a $set operation.
		assertEquals("partner-1", identify.getJSONObject("user_properties").getJSONObject("$set").get("affiliate"));
		module.resetUser();
		module.logEvent(new Object[] {"signed_out"});
		JSONObject event = ExampleApp.nextEvent();
		assertTrue(event.isNull("user_id"));
		// resetUser also changes the device id, not only the user id.
		assertNotEquals(identify.get("device_id"), event.get("device_id"));
	}

	@Test
	public void setStatusBarColorColoursTheWindow() {
		module.setStatusBarColor("#3366CC");
		// #3366CC has no alpha digits, so it parses as fully opaque, 0xFF3366CC.
		assertEquals(0xFF3366CC, activity.getWindow().getStatusBarColor());
	}

	@Test
	public void compressVideoHandsOnTheOutputOrFails() throws Exception {
		File video = ExampleApp.writeMp4(activity.getCacheDir());
		String uri = Uri.fromFile(video).toString();
		ArrayList<Object> results = new ArrayList<>();
		// With full reads, the 100000-byte file gives progress 8/100000, then 65544/100000, then
		// 1.0, then the blob, at indexes 0 to 3; the second call has no progress callback and adds
		// only its blob at index 4.
		module.compressVideo(uri, (thisObject, args) -> results.add(args[0]), null, (thisObject, args) -> results.add(args[0]));
		module.compressVideo(uri, (thisObject, args) -> results.add(args[0]), null, null);
		TiBlob blob = (TiBlob) results.get(4);
		assertEquals(new File(activity.getCacheDir(), "_tmp"), new File(blob.getNativePath()).getParentFile());
		// The MediaTranscoder in stubs copies the bytes unchanged, so output and input lengths
		// match.
		assertEquals(video.length(), blob.getLength());
		assertEquals(1.0, results.get(2));
		Files.write(video.toPath(), "no video".getBytes());
		// The file no longer starts with an ftyp box, so the error callback runs and adds "failed"
		// at index 5.
		module.compressVideo(uri, null, (thisObject, args) -> results.add("failed"), null);
		assertEquals("failed", results.get(5));
		video.delete();
		// With the file deleted, compressVideo must still reach the error callback rather than
		// throw.
		module.compressVideo(uri, null, (thisObject, args) -> results.add(6), null);
		assertEquals(6, results.get(6));
	}

	@Test
	public void viewProxyRunsTheReactAppWithItsProperties() {
		ViewProxy proxy = new ViewProxy();
		KrollDict options = new KrollDict();
		options.put("moduleName", "Home");
		options.put("message", "hi");
		proxy.handleCreationDict(options);
		proxy.printMessage("there");
		// Creation logs the message option, printMessage logs its argument, and getMessage returns
		// a fixed string.
		assertEquals("example created with message: hi", ShadowLog.getLogsForTag("ViewProxy").get(0).msg);
		assertEquals("printing message: there", ShadowLog.getLogsForTag("ViewProxy").get(1).msg);
		assertEquals("Hello World from my module", proxy.getMessage());
		ReactRootView rootView = (ReactRootView) proxy.createView(activity).getNativeView();
		assertEquals("Home", rootView.getJSModuleName());
		// These three keys are present although no option named them, while moduleName and message
		// are not passed on.
		assertEquals(Set.of("accessToken", "hostName", "route"), rootView.getAppProperties().keySet());
		proxy.setAccessToken("token-2");
		proxy.setBadgeCount(5);
		// A proxy that never created a view must accept setBadgeCount, and later onDestroy,
		// without throwing.
		new ViewProxy().setBadgeCount(1);
		shadowOf(Looper.getMainLooper()).idle();
		Bundle properties = rootView.getAppProperties();
		assertEquals("token-2", properties.getString("accessToken"));
		assertEquals(5, properties.getInt("badgeCount"));
		proxy.onDestroy(activity);
		// onDestroy detaches the manager from the root view.
		assertNull(rootView.getReactInstanceManager());
		new ViewProxy().onDestroy(activity);
	}

	@Test
	public void resetDropsTheReactNativeManager() {
		ReactInstanceManager manager = ConfigManager.getRnManager(activity);
		module.reset();
		assertNotSame(manager, ConfigManager.getRnManager(activity));
	}
}
