package android.zhonghong.mcuservice;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parcels that the MCU reports and reads back what the library sent.
 */
final class TestParcels {

	private TestParcels() {
	}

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

	static JSONObject sentJson(McuService mcu, int domain) throws JSONException {
		return new JSONObject(new String(mcu.sent(domain)));
	}
}
