// Stand-in for the Titanium SDK's TiBlob.
package org.appcelerator.titanium;

import java.io.File;

import org.appcelerator.titanium.io.TiFile;

public class TiBlob
{
	private final File file;

	private TiBlob(File file) {
		this.file = file;
	}

	public static TiBlob blobFromFile(TiFile file) {
		return new TiBlob(file.getNativeFile());
	}

	public String getNativePath() {
		return file.getPath();
	}

	public long getLength() {
		return file.length();
	}
}
