package com.alvezo.tireactnative;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.proxy.TiViewProxy;

/** Titanium module that keeps the pushed view proxies in order. */
public class TiCoordinatorModule extends KrollModule
{
	private static final List<TiViewProxy> views = new ArrayList<TiViewProxy>();

	public static void pushView(TiViewProxy proxy) {
		views.add(proxy);
	}
}
