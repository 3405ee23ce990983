/*
 * Hosts a React Native root view inside a Titanium view. When Titanium creates the view, ReactView
 * gets a ReactInstanceManager and a new ReactRootView from ConfigManager by reflection. It then
 * starts the app named by the moduleName property with launch options built from proxy properties,
 * and registers the proxy with TiCoordinatorModule. The access-token and badge-count setters store
 * the property and push a rebuilt options bundle to the running app. onDestroy unmounts it. Both
 * React fields are assigned only inside ReactView, so they stay null until the view has been
 * created.
 */
package com.alvezo.tireactnative;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.UiThreadUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class ViewProxy extends TiViewProxy
{

	// Standard Debugging variables
	private static final String LCAT = "ViewProxy";
	private static final boolean DBG = TiConfig.LOGD;

	private ReactRootView mReactRootView;
	private ReactInstanceManager mReactInstanceManager;
	private String accessToken;
	private int badgeCount;

	/**
	 * Rebuilt from the current proxy properties on every call. accessToken, hostName and route are
	 * always put, even when null, while the other keys are added only when set. badgeCount must be
	 * an Integer and the rest must be Strings, or a cast throws ClassCastException.
	 */
	private Bundle getLaunchOptions() {
		Bundle launchOptions = new Bundle();
		launchOptions.putString("accessToken", (String)getProperty("accessToken"));
		launchOptions.putString("hostName", (String)getProperty("hostName"));
		if (getProperty("badgeCount") != null) launchOptions.putInt("badgeCount", (Integer)getProperty("badgeCount"));
		if (getProperty("menuBarColor") != null) launchOptions.putString("menuBarColor", (String)getProperty("menuBarColor"));
		if (getProperty("menuBarTextColor") != null) launchOptions.putString("menuBarTextColor", (String)getProperty("menuBarTextColor"));
		launchOptions.putString("route", (String)getProperty("route"));
		if (getProperty("routeParameters") != null) launchOptions.putString("routeParameters", (String)getProperty("routeParameters"));
		return launchOptions;
	}

	/**
	 * As an inner class, it writes the outer proxy's mReactInstanceManager and mReactRootView,
	 * which setAppProperties and onDestroy later read.
	 */
	private class ReactView extends TiUIView {

		public ReactView(TiViewProxy proxy) {
			super(proxy);

			try {
				Class ConfigClass = Class.forName("com.alvezo.mobile5.ConfigManager");

				Method method = ConfigClass.getMethod("getRnManager", Activity.class);
				// Both ConfigManager methods are static and receive the current Activity.
				mReactInstanceManager = (ReactInstanceManager)method.invoke(null, TiApplication.getAppCurrentActivity());

				method = ConfigClass.getMethod("createRootView", Activity.class);
				mReactRootView = (ReactRootView)method.invoke(null, TiApplication.getAppCurrentActivity());

				// moduleName selects which registered React component is started.
				mReactRootView.startReactApplication(mReactInstanceManager, (String)proxy.getProperty("moduleName"), getLaunchOptions());

				TiCoordinatorModule.pushView(proxy);

				// Reached only if every reflective step succeeded. After a reflection failure the
				// view has no native view, and mReactRootView may be null.
				setNativeView(mReactRootView);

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

		@Override
		public void processProperties(KrollDict d)
		{
			super.processProperties(d);
		}
	}

	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new ReactView(this);
		// These make the view fill its parent in both directions.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	// Handle creation options
	@Override
	public void handleCreationDict(KrollDict options)
	{
		super.handleCreationDict(options);

		if (options.containsKey("message")) {
			Log.d(LCAT, "example created with message: " + options.get("message"));
		}
	}

	public void printMessage(String message) {
		Log.d(LCAT, "printing message: " + message);
	}

	public void setAccessToken(String token) {
		setProperty("accessToken", token);
		setAppProperties();
	}

	public void setBadgeCount(int count) {
		// The int is boxed to an Integer, which matches the cast in getLaunchOptions.
		setProperty("badgeCount", count);
		setAppProperties();
	}

	/**
	 * Sends the current proxy properties to the running React app on the UI thread, if createView
	 * succeeded.
	 */
	private void setAppProperties() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mReactRootView != null) mReactRootView.setAppProperties(getLaunchOptions());
			}
		});
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// The null check covers the case where view creation failed before mReactRootView was
		// assigned.
		if (mReactRootView != null) {
			mReactRootView.unmountReactApplication();
		}
	}

	// Methods
	public String getMessage()
	{
		return "Hello World from my module";
	}
}
