/*
 * Converts between byte arrays and numbers, hex text, UTF-8 strings and version labels, and joins,
 * splits and copies byte arrays. Multi-byte reads and writes put the lowest byte at the lowest
 * index, except shortToBytesBigEndian. Every method is static and keeps no state, so calls may
 * come in any order.
 */
package app.printer5;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

public class ByteUtils {

	/** 取无符号的值 */
	public static int toUnsignedInt(byte b) {
		return b & 0xFF;
	}

	public static int readUnsignedShort(final byte[] b, final int off) {
		// Little-endian: b[off] is the low byte, so {0x34, 0x12} reads as 0x1234. Two bytes must
		// exist from off.
		return toUnsignedInt(b[off]) | toUnsignedInt(b[off + 1]) << 8;
	}

	public static String randomAlphanumeric(int count) {
		StringBuilder builder = new StringBuilder();
		for (int  i=0; i<count; i++){
			// Digit or letter with even odds; letters come only from 'a' to 'f', since the offset
			// is scaled by 6.
			int n = (int) (Math.random() *2);//哪种字符
			char result=0;
			switch(n){
				case 0 ://数字
					result = (char)( Math.random()*10 + '0');
					break;
				case 1://小写字母
					result = (char)( Math.random()*6 + 'a');
					break;
			}
			builder.append(result);
		}
		return builder.toString();
	}

	public static String toHexString(byte[] data) {
		if (data != null && data.length > 0) {
			StringBuilder builder = new StringBuilder("");
			for (byte b : data) {
				int value = b & 0xFF;
				String hex = Integer.toHexString(value);
				// Integer.toHexString gives one digit below 16, so the leading zero keeps two
				// characters per byte: 0x0A becomes "0A".
				if (hex.length() < 2) {
					builder.append(0);
				}
				builder.append(hex.toUpperCase());
			}
			return builder.toString();
		}
		return "";
	}

	public static byte[] hexStringToBytes(String hexString) {
		int len = hexString.length();
		// Expects an even length, since an odd one makes the last charAt(i + 1) throw. Each pair
		// is high digit then low digit, so "0AFF" gives {0x0A, (byte) 0xFF}. A non-hex character
		// makes Character.digit return -1.
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
		}
		return bytes;
	}


	/**连接byte[]数组*/
	public static byte[] concatAll(List<byte[]> listSrc) {
		// Starting at null lets concat take the first array as is; an empty list yields null.
		byte[] bufDest = null;
		for (int i = 0; i < listSrc.size(); i++) {
			bufDest = concat(bufDest, listSrc.get(i));
		}
		return bufDest;
	}

	public static byte[] concat(byte[] src1, byte[] src2) {
		if (src1 == null) {
			if (src2 == null) {
				return null;
			}
			// When one side is null the other is returned as the same array, not a copy.
			return src2;
		} else {
			if (src2 == null) {
				return src1;
			}
		}
		byte[] dest = new byte[src1.length + src2.length];
		System.arraycopy(src1, 0, dest, 0, src1.length);
		System.arraycopy(src2, 0, dest, src1.length, src2.length);
		return dest;
	}

	/**将byte[]数组分割成2段, 返回的byte[2][]*/
	public static byte[][] split(byte[] data, int off, int len) {
		if (data == null) return null;

		int length = data.length;
		if (length == 0) {
			return new byte[][]{data, null};
		}

		byte[] data1 = new byte[len];
		// The first part is data[off, off + len) and the second is everything after it; bytes
		// before off are in neither. If off + len passes the end, arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(data, off, data1, 0, len);

		length = data.length - off - len;
		byte[] data2 = new byte[length];
		System.arraycopy(data, off + len, data2, 0, length);
		return new byte[][]{data1, data2};
	}

	public static int bytesToInt(byte[] bytes) {
		int length = bytes.length;
		// Reads little-endian by length, so {0x01, 0x02} gives 513. A 4-byte value above
		// Integer.MAX_VALUE is clamped to it, and any other length, including zero, gives -1.
		switch (length) {
			case 1: return toUnsignedInt(bytes[0]);
			case 2: return readUnsignedShort(bytes, 0);
			case 3: return readUnsigned24(bytes, 0);
			case 4:
				long unsigned32 = readUnsigned32(bytes, 0);
				if (unsigned32 > Integer.MAX_VALUE) {
					return Integer.MAX_VALUE;
				} else return (int)unsigned32;
			default: return -1;
		}
	}

	public static int readUnsigned24(final byte[] b, final int off) {
        return toUnsignedInt(b[off]) | toUnsignedInt(b[off + 1]) << 8 | toUnsignedInt(b[off + 2]) << 16;
    }

	public static byte[] shortToBytesBigEndian(int value) {
		byte[] bytes = new byte[2];
		// Big-endian: 0x1234 becomes {0x12, 0x34}; bits above 16 are dropped.
		bytes[1] = (byte) (value & 0xff);		// 最低位
		bytes[0] = (byte) ((value >> 8) & 0xff);	// 次低位
		return bytes;
	}

	public static byte[] stringToBytes(String value) {
		if (value == null) {
			return null;
		}
		try {
			return value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "strToByte[], UnsupportedEncodingException:" + e);
		}
		return null;
	}

	public static byte[] listToBytes(List<Byte> list) {
		int length = list.size();
		byte[] bytes = new byte[length];
		for (int i=0; i<length; i++) {
			bytes[i] = list.get(i);
		}
		return bytes;
	}

	/**
	 * Copies {@code end} bytes of {@code original}, beginning at index {@code start}, into a new array.
	 * A null or empty {@code original} is returned as it is.
	 */
	public static byte[] copyOfRange(byte[] original, int start, int end) {
		if (original != null && original.length > 0) {
			// With {1, 2, 3, 4}, start 1 and end 2, this gives {2, 3}.
			byte[] rs = new byte[end];
			System.arraycopy(original, start, rs, 0, end);
			return rs;
		}
		return original;
	}

	public static long bytesToLong(byte[] bytes) {
		if (bytes != null && bytes.length <= 8) {
			// Shorter input is zero-padded at the high end, so {0x01, 0x02} gives 513. A null
			// array or one longer than 8 bytes gives -1.
			byte[] b = new byte[8];
			for (int i=0; i < bytes.length; i++) {
				b[i] = bytes[i];
			}
			for (int i=bytes.length; i<8; i++) {
				b[i] = 0;
			}
			// Bytes from index 3 up are widened to long before shifting. Otherwise 0xFF shifted by
			// 24 as an int would be negative and sign-extend when widened.
			return	toUnsignedInt(b[0]) |
					toUnsignedInt(b[1]) << 8 |
					toUnsignedInt(b[2]) << 16 |
					((long) toUnsignedInt(b[3])) << 24 |
					((long) toUnsignedInt(b[4])) << 32 |
					((long) toUnsignedInt(b[5])) << 40 |
					((long) toUnsignedInt(b[6])) << 48 |
					((long) toUnsignedInt(b[7])) << 56;
		}
		return -1;
	}

	/**逆序 - little-endian*/
	public static long readUnsigned32(byte[] b, int off) {
		// The fourth byte is widened before its shift, so {0, 0, 0, 0x80} gives 2147483648 rather
		// than a negative value.
		return 	toUnsignedInt(b[off]) |
				toUnsignedInt(b[off + 1]) << 8 |
				toUnsignedInt(b[off + 2]) << 16 |
				((long) toUnsignedInt(b[off + 3])) << 24;
	}

	public static byte[] shortToBytesLittleEndian(int value) {
		return new byte[] {
				(byte) (value & 0xff),		// 最低位
				(byte) ((value >> 8) & 0xff)};	// 次低位
	}

	public static String bytesToString(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "byte[]ToStr, UnsupportedEncodingException:" + e);
		}
		return null;
	}

	/**
	 * The low byte of value as a one-byte command argument.
	 */
	/**
	 * Ends a zero-terminated text field at its first zero: the bytes after it are cleared.
	 */
	public static void normalize(byte[] data) {
		// Once a zero byte is seen, every later byte is cleared in place, so {'A', 0, 'B'} becomes
		// {'A', 0, 0}. An array with no zero is unchanged.
		boolean ended = false;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				ended = true;
			} else if (ended) {
				data[i] = 0;
			}
		}
	}

	public static byte[] intToByte(int value) {
		return new byte[]{(byte) value};
	}

	public static byte[] intToBytes(int value) {
		byte[] src = new byte[4];
		// Lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		src[0] = (byte) (value & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[3] = (byte) ((value >> 24) & 0xFF);
		return src;
	}

	public static String toVersionString(byte[] data) {
		String ver = "0.0.0";
		if (data.length == 3) {
			// The last byte is the major part, so {3, 2, 1} gives "V1.2.3". Any length other than
			// 3 gives "V0.0.0".
			ver = (int)data[2] + "." + (int)data[1] + "." + (int)data[0];
		}
		return String.format(Locale.getDefault(), "V%1$s", ver);
	}
}
