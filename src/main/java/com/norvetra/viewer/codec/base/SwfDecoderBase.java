package com.norvetra.viewer.codec.base;

import java.util.Arrays;

/**
 * Base of the SWF decoders: a compressed SWF keeps its 8-byte header plain and compresses the rest.
 */
public abstract class SwfDecoderBase
{

	/**
	 * The bytes after the 8-byte SWF header.
	 */
	protected byte[] compressedData(byte[] data)
	{
		return Arrays.copyOfRange(data, 8, data.length);
	}
}
