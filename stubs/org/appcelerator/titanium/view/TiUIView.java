// Stand-in for the Titanium SDK's TiUIView.
package org.appcelerator.titanium.view;

import android.view.View;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;

public class TiUIView
{
	public static class LayoutParams
	{
		public boolean autoFillsHeight;
		public boolean autoFillsWidth;
	}

	private final LayoutParams layoutParams = new LayoutParams();
	private View nativeView;

	public TiUIView(TiViewProxy proxy) {
	}

	public View getNativeView() {
		return nativeView;
	}

	public void setNativeView(View view) {
		nativeView = view;
	}

	/**
	 * Applies nothing here, whereas Titanium's TiUIView applies the dictionary's layout and style
	 * properties.
	 */
	public void processProperties(KrollDict d) {
	}

	public LayoutParams getLayoutParams() {
		return layoutParams;
	}
}
