/*
 * Turns the start of a zlib-compressed CWS file into a header that parseSwfHeader can read: the
 * first 8 bytes are kept, the inflated bytes are appended, and the first byte becomes 'F'.
 */
package com.norvetra.viewer.codec;

import com.norvetra.viewer.codec.base.SwfDecoderBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 解码压缩的swf
 * 
 */
public class ZlibSwfDecoder extends SwfDecoderBase
{

	public byte[] decodeFile(String filePath)
	{
		File file = new File(filePath);

		// Only the first 256 bytes of the file are read and inflated.
		byte[] buf = new byte[256];
		try
		{
			FileInputStream fin = new FileInputStream(file);
			try
			{
				fin.read(buf);
			}
			finally
			{
				fin.close();
			}
			return decompress(buf);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public byte[] decompress(byte[] data)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(compressedData(data));

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length - 8);
		byte[] output = new byte[256];
		try
		{
			// A single inflate into a 256-byte buffer keeps at most 256 decompressed bytes, so the
			// result is at most 264 bytes; parseSwfHeader needs 30.
			int length = inflater.inflate(output);
			outputStream.write(output, 0, length);

		}
		catch (DataFormatException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			inflater.end();
		}

		try
		{
			outputStream.close();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		byte[] target = new byte[8 + outputStream.size()];
		System.arraycopy(data, 0, target, 0, 8);
		System.arraycopy(outputStream.toByteArray(), 0, target, 8, outputStream.size());

		// FWS
		target[0] = (byte) 0x46;

		return target;
	}

}
