// Stand-in for the Titanium SDK's KrollProxy.
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;

public class KrollProxy
{
	private final KrollObject krollObject = new KrollObject();
	private final KrollDict properties = new KrollDict();

	public Activity getActivity() {
		return TiApplication.getAppCurrentActivity();
	}

	public KrollObject getKrollObject() {
		return krollObject;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public void handleCreationDict(KrollDict options) {
		properties.putAll(options);
	}
}
