/*
 * Entry point for CAN traffic: listeners are registered through the RegistManager singleton, and
 * outgoing requests go through the McuServiceManager singleton, either as raw bytes via sendData
 * or as JSON text via sendJson. reqCanInitInfo, setCanData and sendCanData each build a JSONObject
 * from the fixed keys below, serialize it, and send its bytes. Raw and JSON sends use 5 or 9 as
 * the first argument. The class keeps no instance state of its own.
 */
package android.zhonghong.mcuservice;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CanProxy {

	private static final String TAG = "CanProxy";

	/**
	 * Key whose value is the type passed to reqCanInitInfo.
	 */
	private static final String ARM_CMD_CAN_REQ_INIT_INFO_STRING = "REQ_CAN_INIT_INFO";

	/**
	 * The SEND_DATA0 to SEND_DATA3 keys carry the four sendCanData arguments, in order.
	 */
	private static final String ARM_CMD_CAN_SEND_DATA0_STRING = "SEND_DATA0";
	private static final String ARM_CMD_CAN_SEND_DATA1_STRING = "SEND_DATA1";
	private static final String ARM_CMD_CAN_SEND_DATA2_STRING = "SEND_DATA2";
	private static final String ARM_CMD_CAN_SEND_DATA3_STRING = "SEND_DATA3";

	/**
	 * The SET_DATA0 to SET_DATA3 keys carry the four setCanData arguments, in order.
	 */
	private static final String ARM_CMD_CAN_SET_DATA0_STRING = "SET_DATA0";
	private static final String ARM_CMD_CAN_SET_DATA1_STRING = "SET_DATA1";
	private static final String ARM_CMD_CAN_SET_DATA2_STRING = "SET_DATA2";
	private static final String ARM_CMD_CAN_SET_DATA3_STRING = "SET_DATA3";

	public boolean registCanInfoChangedListener(RegistManager.ICanInfoChangedListener l) {
		return RegistManager.getInstance().addCanInfoChangedListener(l);
	}

	public boolean unregistCanInfoChangeListener(RegistManager.ICanInfoChangedListener l) {
		return RegistManager.getInstance().removeCanInfoChangedListener(l);
	}

	/**
	 * Uses 5, as reqCanInitInfo does, but sends raw bytes through sendData instead of JSON.
	 */
	public boolean sendCanDataToMcu(byte[] send) {
		return McuServiceManager.getInstance().sendData(5, send);
	}

	/**
	 * For example, para1 = 3 produces the text {"REQ_CAN_INIT_INFO":3}. The method returns the
	 * result of sendJson, or false if building the JSON throws.
	 */
	public boolean reqCanInitInfo(int para1) {
		Log.i(TAG, "reqCanInitInfo type = " + para1);

		JSONObject json = new JSONObject();
		try {
			json.put(ARM_CMD_CAN_REQ_INIT_INFO_STRING, para1);
			String jsonstr = json.toString();
			// getBytes uses the platform default charset; the keys and numbers are ASCII, so the
			// bytes match the text.
			byte[] data = jsonstr.getBytes();
			return McuServiceManager.getInstance().sendJson(5, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends a complete raw CAN data frame to the MCU.
	 * @return whether the data was sent
	 */
	public boolean fullSetCanData(byte[] data) {
		// Uses 9, like setCanData and sendCanData, but as raw bytes through sendData rather than
		// JSON.
		return McuServiceManager.getInstance().sendData(9, data);
	}

	/**
	 * For example, setCanData(1, 2, 3, 4) sends one JSON object with SET_DATA0 = 1 through
	 * SET_DATA3 = 4.
	 */
	public boolean setCanData(int para1, int para2, int para3, int para4) {
		JSONObject json = new JSONObject();
		try {
			json.put(ARM_CMD_CAN_SET_DATA0_STRING, para1);
			json.put(ARM_CMD_CAN_SET_DATA1_STRING, para2);
			json.put(ARM_CMD_CAN_SET_DATA2_STRING, para3);
			json.put(ARM_CMD_CAN_SET_DATA3_STRING, para4);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return McuServiceManager.getInstance().sendJson(9, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Differs from setCanData only in its key names; both send JSON with 9.
	 */
	public boolean sendCanData(int para1, int para2, int para3, int para4) {
		JSONObject json = new JSONObject();
		try {
			json.put(ARM_CMD_CAN_SEND_DATA0_STRING, para1);
			json.put(ARM_CMD_CAN_SEND_DATA1_STRING, para2);
			json.put(ARM_CMD_CAN_SEND_DATA2_STRING, para3);
			json.put(ARM_CMD_CAN_SEND_DATA3_STRING, para4);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return McuServiceManager.getInstance().sendJson(9, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
