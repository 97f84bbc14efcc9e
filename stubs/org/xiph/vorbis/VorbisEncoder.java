// Stand-in for a Vorbis encoder (none is served for Java): LameEncoder's calls, PCM left unencoded.
package org.xiph.vorbis;

public class VorbisEncoder {
	public int encodeBuffer(byte[] pcm, int offset, int length, byte[] encoded) {
		// The PCM bytes are copied through unchanged, so an .ogg recording holds raw samples, not
		// Vorbis data.
		System.arraycopy(pcm, offset, encoded, 0, length);
		return length;
	}

	public int encodeFinish(byte[] encoded) {
		return 0;
	}
}
