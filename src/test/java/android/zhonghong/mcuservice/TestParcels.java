/*
 * Builds the frames that are fed to reports and readers, and reads back what McuService recorded.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parcels that the MCU reports and reads back what the library sent.
 */
final class TestParcels {

	private TestParcels() {
	}

	/**
	 * The position stays after the last int, so callers must rewind before reading.
	 */
	static Parcel ints(int... values) {
		Parcel p = Parcel.obtain();
		for (int v : values) {
			p.writeInt(v);
		}
		return p;
	}

	/**
	 * The (length, type, bytes) frame that the library's readers parse.
	 */
	static Parcel frame(int type, byte[] bytes) {
		Parcel p = ints(bytes.length, type);
		p.writeByteArray(bytes);
		p.setDataPosition(0);
		return p;
	}

	/**
	 * Writes the value to a parcel and reads it back through its CREATOR, as a Binder transfer does.
	 */
	static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
		Parcel p = Parcel.obtain();
		value.writeToParcel(p, 0);
		p.setDataPosition(0);
		T copy = creator.createFromParcel(p);
		p.recycle();
		return copy;
	}

	static JSONObject sentJson(McuService mcu, int domain) throws JSONException {
		// Returns the last bytes sent to the domain, whatever the command. If nothing was sent,
		// new String(null) throws NullPointerException.
		return new JSONObject(new String(mcu.sent(domain)));
	}
}
