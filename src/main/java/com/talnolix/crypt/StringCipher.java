/*
 * Encodes strings with a key-derived RC4 keystream and Base64. The key is hashed with MD5 and
 * split into two halves. One half builds the RC4 key; the other salts a 16-character check value.
 * Encoding prefixes ten '0' characters and the check value to the GBK bytes of the text, XORs the
 * result with the RC4 stream, and Base64-encodes it. The private decode path reverses these steps
 * and accepts the text only when the check value matches. Null input or any exception yields an
 * empty string.
 */
package com.talnolix.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringCipher
{


	/**
	 * A negative len takes characters ending at start: start 10, len -4 gives start 6, len 4. A
	 * negative start keeps start+len characters from 0: start -2, len 5 gives "abc" from "abcdef".
	 * A start past the end gives "". The length is clamped to what remains: start 4, len 10 on
	 * "abcdef" gives "ef".
	 */
	private static String substring(String srcText, int start, int len)
	{

		String result = "";
		{
			if (start >= 0)
			{
				if (len < 0)
				{
					len = len * -1;

					if (start - len < 0)
					{
						// 超出左侧边界,重置长度
						len = start;
						start = 0;
					}
					else
					{
						start = start - len;
					}
				}
				if (start > srcText.length())
					return "";

			}
			else
			{
				if (len < 0)
					return "";
				else if (start + len > 0)
				{
					len = start + len;
					start = 0;
				}
				else
					return "";
			}
		}
		if (srcText.length() - start < len)
		{
			len = srcText.length() - start;
		}
		result = srcText.substring(start, start + len);
		return result;
	}

	private static String substringFrom(String srcText, int start)
	{
		// Passing the full length means the clamp keeps everything from start to the end.
		return substring(srcText, start, srcText.length());

	}

	/**
	 *
	 * @param plainText
	 *            数据源
	 * @param key
	 *            密钥
	 */
	public static String encode(String plainText, String key)
	{
		return process(plainText, key, CipherMode.Encode);

	}

	/**
	 * 编码 解码统一处理
	 *
	 * @param ctext
	 *            数据源
	 * @param key
	 *            密钥
	 * @param mode
	 *            模式
	 * @return
	 */
	private static String process(String ctext, String key, CipherMode mode)
	{
		String result = "";
		if (ctext == null || key == null)
			return result;
		try {

		// ikey is 32 hex characters; keya and keyb hash its first and last 16. Since keyc is
		// empty, cryptkey is keya followed by md5(keya), 64 characters.
		String ikey = md5Hex(key);
		String keya = md5Hex(substring(ikey, 0, 16));
		String keyb = md5Hex(substring(ikey, 16, 16));
		String keyc = "";
		String cryptkey = keya + md5Hex(keya + keyc);

		String newresult = "";
		byte[]	sb  = null ;
		if (mode == CipherMode.Decode)
		{
			byte[] base64_data = Base64Codec.decode(substringFrom(ctext, 0));
			result = new String(rc4Xor(base64_data, cryptkey));
			// Decoded text is laid out as ten prefix characters, a 16-character check at 10 to 25,
			// and the payload from 26.
			boolean equals = substring(result, 10, 16).equals(
					substring(md5Hex(substringFrom(result, 26) + keyb), 0, 16));

			if (equals)
				return substringFrom(result, 26);
			else
			{

				// The ciphertext is retried with one and then two '=' padding characters. If none
				// of the three tries passes the check, "2" is returned.
				base64_data = Base64Codec.decode(substringFrom(ctext + "=", 0));
				result = new String(rc4Xor(base64_data, cryptkey));
				equals = substring(result, 10, 16).equals(
						substring(md5Hex(substringFrom(result, 26) + keyb), 0, 16));
				if (equals)
					return substringFrom(result, 26);
				else
				{

					base64_data = Base64Codec.decode(substringFrom(ctext + "==", 0));
					result = new String(rc4Xor(base64_data, cryptkey));
					equals = substring(result, 10, 16).equals(
							substring(md5Hex(substringFrom(result, 26) + keyb), 0, 16));
					if (equals)
						return substringFrom(result, 26);
					else
						return "2";
				}
			}

		}
		else
		{
			// 使用GBK编码
			sb = rc4Xor(
					("0000000000" + substring(md5Hex(ctext + keyb), 0, 16) + ctext)
							.getBytes("GBK"), cryptkey);
			newresult = Base64Codec.encode(sb);
			result = keyc + newresult;
		}

		return result;
		} catch (Exception e) {

		    return "";
		}
	}

	/**
	 * RC4 循环加密
	 * 
	 * @param key
	 *            密钥
	 * @param data
	 *            数据源
	 * @return 加密后的数据源
	 */
	private static byte[] rc4Xor(byte[] data, String key)
	{
		// Runs the RC4 key schedule and then XORs each data byte with the keystream. Applying it
		// twice with the same key restores the data.
		if (data == null || key == null)
			return null;
		byte[] output = new byte[data.length];
		byte[] keyBytes = key.getBytes();
		byte[] s = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			s[i] = (byte) i;
		}
		for (int i = 0, j = 0; i < 256; i++)
		{
			j = (j + unsignedByte(s[i]) + keyBytes[i % keyBytes.length]) % 256;
			byte tmp = s[i];
			s[i] = s[j];
			s[j] = tmp;
		}

		int i = 0;
		int j = 0;
		for (int y = 0; y < data.length; y++)
		{
			i = (i + 1) % 256;
			j = (j + unsignedByte(s[i])) % 256;
			byte temp = s[i];
			s[i] = s[j];
			s[j] = temp;
			int t1 = unsignedByte(s[i]);
			int t2 = unsignedByte(s[j]);
			int kidx = (t1 + t2) % 256;
			int kidy = unsignedByte(s[kidx]);
			output[y] = (byte) (data[y] ^ kidy);
		}

		return output;
	}

	private static String md5Hex(String message)
	{
		// Produces 32 lowercase hex characters, two per byte: -1 becomes 255 and "ff", and 10 is
		// zero-padded to "0a". If MD5 is unavailable, an empty string is returned.
		StringBuffer sb = new StringBuffer();
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte b[] = md.digest();

			int i;

			for (int offset = 0; offset < b.length; offset++)
			{
				i = b[offset];
				if (i < 0)
				    i += 256;
				if (i < 16)

					sb.append("0");
				sb.append(Integer.toHexString(i));
			}

		} catch (NoSuchAlgorithmException e) {

		}
		return sb.toString();
	}

	private static int unsignedByte(byte src)
	{
		// Maps a signed byte to 0 to 255, for example -1 to 255 and 5 to 5.
		return (src + 256) % 256;
	}
}
