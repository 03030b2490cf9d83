/*
 * Tests SwfSizeReader against SWF files built on the fly: a signature, version 10, a little-endian
 * file length and a body. The body holds the stage RECT, stored uncompressed for FWS and
 * zlib-deflated for CWS. The reader must return the stage size in pixels, or {0, 0} for an unknown
 * signature.
 */
package com.norvetra.viewer.codec;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

public class SwfSizeReaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// The SWF's body after its 8-byte header: the stage RECT in twips (16-bit fields), then zeros
	// for the frame rate, frame count and tags.
	private static byte[] body(int width, int height)
	{
		// The RECT starts with a 5-bit field count, and 10000 is 16, so each of the four values
		// takes 16 bits and there are 5 + 64 = 69 bits in all.
		StringBuilder bits = new StringBuilder("10000");
		for (int twips : new int[] { 0, width * 20, 0, height * 20 })
		{
			// Padding gives at least 16 digits. Example: 550 px is 11000 twips, binary
			// 10101011111000 (14 digits), stored as 0010101011111000.
			bits.append(String.format("%16s", Integer.toBinaryString(twips)).replace(' ', '0'));
		}
		byte[] body = new byte[40];
		for (int i = 0; i < bits.length(); i++)
		{
			if (bits.charAt(i) == '1')
			{
				// Bits go in most significant first: bit i lands in byte i / 8 under mask 0x80 >>
				// (i % 8), so bit 0 is the top bit of byte 0. The 69 bits fill 9 bytes and leave
				// the rest of the 40 zero.
				body[i / 8] |= 0x80 >> (i % 8);
			}
		}
		return body;
	}

	private File swf(String signature, byte[] body) throws Exception
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(signature.getBytes());
		// Version 10, then the file length as 4 little-endian bytes. 48 is the 8-byte header plus
		// the 40-byte body, and it stays 48 for CWS, since the length counts the uncompressed
		// file.
		file.write(new byte[] { 10, 48, 0, 0, 0 });
		file.write(body);
		File f = folder.newFile();
		Files.write(f.toPath(), file.toByteArray());
		return f;
	}

	@Test
	public void readsTheStageSizeOfPlainAndCompressedSwf() throws Exception
	{
		File fws = swf("FWS", body(550, 400));
		assertArrayEquals(new int[] { 550, 400 }, SwfSizeReader.getSwfSize(fws.getPath()));
		try (InputStream in = new FileInputStream(fws))
		{
			assertArrayEquals(new int[] { 550, 400 }, SwfSizeReader.readSwfSize(in));
		}

		// DeflaterOutputStream writes zlib format, which is what a CWS body holds after its 8-byte
		// header.
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(compressed))
		{
			out.write(body(800, 600));
		}
		File cws = swf("CWS", compressed.toByteArray());
		assertArrayEquals(new int[] { 800, 600 }, SwfSizeReader.getSwfSize(cws.getPath()));
	}

	@Test
	public void notASwfHasNoSize() throws Exception
	{
		// "GIF" is not a known SWF signature, so the same body must give {0, 0}.
		File other = swf("GIF", body(550, 400));
		assertArrayEquals(new int[] { 0, 0 }, SwfSizeReader.getSwfSize(other.getPath()));
	}
}
