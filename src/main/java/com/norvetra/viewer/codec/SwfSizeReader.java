/*
 * Reads an SWF's stage size in pixels from the rectangle that follows the 8-byte header of
 * signature, version and file length. getSwfSize checks the signature, parses FWS headers directly
 * and runs CWS files through ZlibSwfDecoder first; both parsers spread bytes into one-bit-per-byte
 * arrays with expandBits and read fields with readBits.
 */
package com.norvetra.viewer.codec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SwfSizeReader
{

	/**
	 * Reads len bits as a big-endian unsigned number: bits 0,1,1,0,1 with len 5 give 8+4+1 = 13.
	 */
	private static long readBits(byte[] bytes, int offset, int len)
	{
		long value = 0;
		for (int i = 0; i < len; i++)
		{
			value += bytes[offset + i] << (len - i - 1);
		}
		return value;
	}

	public static int[] readSwfSize(InputStream is) throws IOException
	{
		is.skip(8);

		byte[] b = new byte[22];

		is.read(b);
		b = expandBits(b);
		int nBits = (int) readBits(b, 0, 5);
		long xmax = readBits(b, 5 + nBits, nBits);
		long ymax = readBits(b, 5 + nBits * 3, nBits);

		return new int[] { (int) (xmax / 20), (int) (ymax / 20) };
	}

	public static int[] getSwfSize(String filePath)
	{

		int[] size = new int[2];
		try
		{
			FileInputStream is = new FileInputStream(filePath);
			byte[] head = new byte[30];
			try
			{
				is.read(head);
			}
			finally
			{
				is.close();
			}
			// Any other signature returns {0, 0}, and so does an exception thrown here.
			String format = new String(head).substring(0, 3);
			if (format.equals("FWS"))
			{
				size = parseSwfHeader(head);
			}
			else if (format.equals("CWS"))
			{
				size = parseSwfHeader(new ZlibSwfDecoder().decodeFile(filePath));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return size;
	}

	public static int[] parseSwfHeader(byte[] fileHead)
	{
		byte[] h = new byte[30];

		if (fileHead.length >= 30)
		{
			for (int i = 0; i < 22; i++)
			{
				h[i] = fileHead[i + 8];
			}
		}
		else
		{
			return null;
		}

		h = expandBits(h);
		// The first five bits give the field width; Xmin, Xmax, Ymin and Ymax follow, each nBits
		// wide, so Xmax starts at bit 5+nBits and Ymax at 5+3*nBits.
		int nBits = (int) readBits(h, 0, 5);
		long xmax = readBits(h, 5 + nBits, nBits);
		long ymax = readBits(h, 5 + nBits * 3, nBits);

		// Fields are in twips, 20 per pixel: an Xmax of 11000 gives 550.
		return new int[] { (int) (xmax / 20), (int) (ymax / 20) };

	}

	private static byte[] expandBits(byte[] bytes)
	{
		byte[] bits = new byte[bytes.length * 8];
		for (int i = 0; i < bytes.length; i++)
		{
			bits[0 + i * 8] = (byte) ((bytes[i] & 0x80) > 0 ? 1 : 0);
			bits[1 + i * 8] = (byte) ((bytes[i] & 0x40) > 0 ? 1 : 0);
			bits[2 + i * 8] = (byte) ((bytes[i] & 0x20) > 0 ? 1 : 0);
			bits[3 + i * 8] = (byte) ((bytes[i] & 0x10) > 0 ? 1 : 0);
			bits[4 + i * 8] = (byte) ((bytes[i] & 0x08) > 0 ? 1 : 0);
			bits[5 + i * 8] = (byte) ((bytes[i] & 0x04) > 0 ? 1 : 0);
			bits[6 + i * 8] = (byte) ((bytes[i] & 0x02) > 0 ? 1 : 0);
			bits[7 + i * 8] = (byte) ((bytes[i] & 0x01) > 0 ? 1 : 0);
		}
		return bits;
	}
}
