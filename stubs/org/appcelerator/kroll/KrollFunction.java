// Stand-in for the Titanium SDK's KrollFunction.
package org.appcelerator.kroll;

public interface KrollFunction
{
	Object call(KrollObject thisObject, Object[] args);
}
