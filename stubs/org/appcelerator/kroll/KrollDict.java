// Stand-in for the Titanium SDK's KrollDict.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object>
{
}
