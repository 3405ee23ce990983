// Stand-in for android-transcoder's MediaFormatStrategyPresets.
package net.ypresto.androidtranscoder.format;

public class MediaFormatStrategyPresets
{
	/**
	 * Ignores its arguments, unlike the library, whose strategy uses these bitrates and channel
	 * count.
	 */
	public static MediaFormatStrategy createAndroid720pStrategy(int bitrate, int audioBitrate, int audioChannels) {
		return new MediaFormatStrategy() {};
	}
}
