// Stand-in for the Titanium SDK's TiFile.
package org.appcelerator.titanium.io;

import java.io.File;

public class TiFile
{
	private final File file;

	public TiFile(File file, String path, boolean stream) {
		this.file = file;
	}

	public File getNativeFile() {
		return file;
	}
}
