/*
 * Reads MCU frames from a Parcel laid out as a length int, a second int, then a byte array, and
 * can widen bytes to unsigned shorts.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;

class DataUtils {

	static short[] toShortArray(byte[] src) {
		// Null and empty input both return null, never an empty array.
		if (src == null || src.length == 0) {
			return null;
		}
		short[] dst = new short[src.length];
		for (int i = 0; i < src.length; i++) {
			// For example, byte -1 (0xFF) becomes 255.
			dst[i] = toUnsigned(src[i]);
		}
		return dst;
	}

	static short toUnsigned(byte b) {
		return (short) (b & 0xFF);
	}

	static short[] toShortArray(Parcel src) {
		if (src == null) {
			return null;
		}
		// Reading advances the parcel, so it must be positioned at the length int.
		int frameLength = src.readInt();
		// the second header int is not needed here
		src.readInt();
		byte[] dst = new byte[frameLength];
		src.readByteArray(dst);
		return toShortArray(dst);
	}

	static byte[] toByteArray(Parcel src) {
		if (src == null) {
			return null;
		}
		int frameLength = src.readInt();
		// the second header int is not needed here
		src.readInt();
		byte[] dst = new byte[frameLength];
		src.readByteArray(dst);
		return dst;
	}

}
