// Stand-in for the Titanium SDK's KrollObject.
package org.appcelerator.kroll;

public class KrollObject
{
}
