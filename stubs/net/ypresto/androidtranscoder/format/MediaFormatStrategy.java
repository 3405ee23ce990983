// Stand-in for android-transcoder's MediaFormatStrategy.
package net.ypresto.androidtranscoder.format;

public interface MediaFormatStrategy
{
}
