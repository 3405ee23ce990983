// Stand-in for the Titanium SDK's TiConfig.
package org.appcelerator.kroll.common;

public class TiConfig
{
	public static boolean LOGD = false;
}
