// Stand-in for the Titanium SDK's TiColorHelper.
package org.appcelerator.titanium.util;

import android.graphics.Color;

public class TiColorHelper
{
	public static int parseColor(String value) {
		return Color.parseColor(value);
	}
}
