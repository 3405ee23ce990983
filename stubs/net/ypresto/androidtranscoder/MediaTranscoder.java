// Stand-in for android-transcoder's MediaTranscoder: with no codecs here, it checks for an MP4 and copies it.
package net.ypresto.androidtranscoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

public class MediaTranscoder
{
	public interface Listener
	{
		void onTranscodeProgress(double progress);
		void onTranscodeCompleted();
		void onTranscodeCanceled();
		void onTranscodeFailed(Exception exception);
	}

	private static final MediaTranscoder instance = new MediaTranscoder();

	public static MediaTranscoder getInstance() {
		return instance;
	}

	/**
	 * Ignores outFormatStrategy, copies the bytes and calls the listener on the calling thread
	 * before returning, unlike android-transcoder, which transcodes in the background and returns
	 * a Future.
	 */
	public void transcodeVideo(FileDescriptor inFileDescriptor, String outPath, MediaFormatStrategy outFormatStrategy, Listener listener) {
		FileInputStream input = new FileInputStream(inFileDescriptor);
		try (FileOutputStream output = new FileOutputStream(outPath)) {
			long size = input.getChannel().size(), done = 0;
			byte[] buffer = new byte[65536];
			int read = input.readNBytes(buffer, 0, 8);
			if (read < 8 || !new String(buffer, 4, 4, StandardCharsets.US_ASCII).equals("ftyp")) {
				throw new IOException("Not an MP4 file: its first box is not ftyp");
			}
			do {
				output.write(buffer, 0, read);
				done += read;
				listener.onTranscodeProgress((double) done / size);
			} while ((read = input.read(buffer)) > 0);
		} catch (IOException e) {
			listener.onTranscodeFailed(e);
			return;
		}
		listener.onTranscodeCompleted();
	}
}
