/*
 * Stand-in for the head unit's "zhonghong.mcu" system service, which relays between apps and the
 * MCU; neither is on these machines. It runs in the test process under Robolectric and keeps, for
 * each domain, a JSON state, the last bytes sent, the registered listeners and what the MCU last
 * reported. report() plays the MCU.
 */
package android.zhonghong.mcuservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowServiceManager;

public class McuService extends IMcuService.Stub {
	private static final String TAG = "McuService";
	static final String NAME = "zhonghong.mcu";
	// keys that the library sends as 1/0 and reads back as JSON booleans
	private static final List<String> BOOLEAN_KEYS = Arrays.asList("SYS_BEEP", "SYS_LOUD", "SYS_MUTE",
			"3D_AUDIO_SW", "BPOWER_ON");
	private static McuService sService;

	private final Map<Integer, JSONObject> mStates = new HashMap<>();
	private final Map<Integer, byte[]> mSent = new HashMap<>();
	private final Map<Integer, List<IDataChangedListener>> mListeners = new HashMap<>();
	private final Map<String, Parcel> mReported = new HashMap<>();
	private final Set<Integer> mSystemKeys = new HashSet<>();

	/**
	 * One instance per process, registered under "zhonghong.mcu" whenever that name does not
	 * already lead to it.
	 */
	public static synchronized McuService start() {
		if (sService == null) {
			sService = new McuService();
		}
		IBinder binder = ServiceManager.getService(NAME);
		if (binder == null || binder.queryLocalInterface(DESCRIPTOR) != sService) {
			ShadowServiceManager.addBinderService(NAME, IMcuService.class, sService);
		}
		return sService;
	}

	private synchronized JSONObject state(int domain) {
		JSONObject state = mStates.get(domain);
		if (state == null) {
			state = new JSONObject();
			mStates.put(domain, state);
		}
		return state;
	}

	@Override
	public synchronized boolean sendInfo(int domain, int cmd, Parcel data) {
		data.setDataPosition(0);
		Log.i(TAG, "sendInfo domain:" + domain + " cmd:" + cmd);
		if (domain == 0x1100) {
			mSystemKeys.add(cmd);
			return true;
		}
		if (domain == 0x1101) {
			mSystemKeys.remove(cmd);
			return true;
		}
		byte[] bytes = data.createByteArray();
		mSent.put(domain, bytes);
		if (cmd == 1) {
			try {
				JSONObject json = new JSONObject(new String(bytes));
				JSONObject state = state(domain);
				for (String key : iterable(json)) {
					Object value = json.get(key);
					if (BOOLEAN_KEYS.contains(key) && value instanceof Number) {
						value = ((Number) value).intValue() != 0;
					}
					state.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public synchronized boolean obtainInfo(int domain, int cmd, Parcel in, Parcel out) {
		in.setDataPosition(0);
		if (in.dataSize() == 0) {
			Parcel reported = mReported.get(domain + ":" + cmd);
			if (reported == null) {
				return false;
			}
			out.appendFrom(reported, 0, reported.dataSize());
			out.setDataPosition(0);
			return true;
		}
		String answer;
		try {
			JSONObject request = new JSONObject(new String(in.createByteArray()));
			String key = request.keys().next();
			JSONObject state = state(domain);
			if (key.equals("all") || key.equals("result")) {
				answer = state.toString();
			} else if (state.has(key)) {
				answer = String.valueOf(state.get(key));
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		writeFrame(out, answer + "\0");
		out.setDataPosition(0);
		return true;
	}

	@Override
	public synchronized void registDataChangedListener(int domain, IDataChangedListener listener) {
		List<IDataChangedListener> listeners = mListeners.get(domain);
		if (listeners == null) {
			listeners = new ArrayList<>();
			mListeners.put(domain, listeners);
		}
		for (IDataChangedListener l : listeners) {
			if (l.asBinder() == listener.asBinder()) {
				return;
			}
		}
		listeners.add(listener);
	}

	/**
	 * The MCU reports one value: it joins the domain's state, and each listener of the domain gets
	 * the whole state as a (length, 1, JSON bytes) frame.
	 */
	public void report(int domain, String key, Object value) throws JSONException, RemoteException {
		Parcel data = Parcel.obtain();
		synchronized (this) {
			state(domain).put(key, value);
			writeFrame(data, state(domain).toString());
		}
		notifyListeners(domain, data);
		data.recycle();
	}

	/**
	 * The MCU reports a block of data: it answers a bodiless obtainInfo(domain, cmd) from now on
	 * and goes as it is to the domain's listeners.
	 */
	public void report(int domain, int cmd, Parcel data) throws RemoteException {
		Parcel kept = Parcel.obtain();
		kept.appendFrom(data, 0, data.dataSize());
		synchronized (this) {
			mReported.put(domain + ":" + cmd, kept);
		}
		notifyListeners(domain, data);
	}

	private void notifyListeners(int domain, Parcel data) throws RemoteException {
		List<IDataChangedListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<>(mListeners.getOrDefault(domain, new ArrayList<>()));
		}
		for (IDataChangedListener l : listeners) {
			data.setDataPosition(0);
			l.onDataChanged(domain, data);
		}
	}

	public synchronized byte[] sent(int domain) {
		return mSent.get(domain);
	}

	public synchronized boolean hasSystemKey(int key) {
		return mSystemKeys.contains(key);
	}

	private static void writeFrame(Parcel p, String text) {
		byte[] bytes = text.getBytes();
		p.writeInt(bytes.length);
		p.writeInt(1);
		p.writeByteArray(bytes);
	}

	private static Iterable<String> iterable(JSONObject json) {
		return json::keys;
	}
}
