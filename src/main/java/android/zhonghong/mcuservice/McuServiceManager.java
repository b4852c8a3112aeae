/*
 * Wraps a binder-based MCU service in a lazily created singleton and turns typed get and send
 * calls into Parcel transactions through obtainInfo and sendInfo. Most calls first look up the
 * binder when the cached interface is null; when the service is not found or its process dies, a
 * one-shot timer retries every 1.5 s and calls RegistManager.registAll once connected. Queries
 * either read an int or int array straight from the reply Parcel, or send a one-key JSON request
 * as bytes and decode a reply laid out as a length, an ignored int, then a byte array whose last
 * byte is dropped when building a string. Errors are printed and turned into a default: 0, false,
 * null, an empty string or the caller's value.
 */
package android.zhonghong.mcuservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class McuServiceManager {
	private static final String TAG = "McuManagerService";
	/**
	 * Volatile so that, with the double-checked locking in getInstance, another thread never sees
	 * a partly built instance.
	 */
	private static volatile McuServiceManager sManagerService;
	/**
	 * Null until the binder is found and again after binderDied; callers test it to decide whether
	 * to look the service up again.
	 */
	private IMcuService mImcuService = null;
	/**
	 * Kept so binderDied can unlink the recipient and the reconnect task can tell whether the
	 * lookup succeeded.
	 */
	private IBinder mIbinder;

	private McuServiceManager() {
		// Connects at once; if the service is absent, this schedules retries instead of failing
		// construction.
		getIMcuService();
	}

	static McuServiceManager getInstance() {
		if (sManagerService == null) {
			synchronized (McuServiceManager.class) {
				if (sManagerService == null) {
					sManagerService = new McuServiceManager();
				}
			}
		}
		return sManagerService;
	}

	/**
	 * Synchronized because both callers and the reconnect timer thread run this lookup, and two of
	 * them must not each link a death recipient.
	 */
	private synchronized void getIMcuService() {
		if (mImcuService == null) {
			Log.i(TAG, "mcuService is null");
			mIbinder = ServiceManager
					.getService("zhonghong.mcu");
			if (mIbinder != null) {
				mImcuService = IMcuService.Stub.asInterface(mIbinder);
				try {
					// Makes binderDied run when the service process dies, which starts the
					// reconnect cycle.
					mIbinder.linkToDeath(mMcuDeathRecipient, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.w(TAG, "connect mcuservice failed will reconnect");
				reConnect();
			}
		} else {
			Log.w(TAG, "getIMcuService but mImcuService not null");
		}
	}

	private IBinder.DeathRecipient mMcuDeathRecipient = new IBinder.DeathRecipient() {
		public void binderDied() {
			Log.i(TAG, "Mcuserver died!");
			// Clearing the interface makes the next call look the service up again rather than use
			// a dead proxy.
			mImcuService = null;
			if (mIbinder != null) {
				try {
					mIbinder.unlinkToDeath(mMcuDeathRecipient, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mIbinder = null;
			}
			reConnect();
		}
	};

	/**
	 * Each call starts a new Timer that retries once after 1500 ms and then ends. If the service
	 * is still missing, getIMcuService calls back here, so retries repeat every 1.5 s until the
	 * binder is found.
	 */
	private void reConnect() {
		Log.i(TAG, "reConnect ");
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task ends this Timer's thread after its single run; each
				// retry creates a fresh Timer.
				timer.cancel();
				getIMcuService();
				// A non-null binder means the lookup worked, so listeners are registered again
				// with the new service.
				if (mIbinder != null) {
					Log.i(TAG, "reconnect mcuservice success will registAll!");
					RegistManager.getInstance().registAll();
				}
			}
		}, 1500);
	}

	/**
	 * The caller owns the returned Parcel and must recycle it.
	 */
	Parcel getParcel(int domain, int cmd) {
		Parcel p = Parcel.obtain();
		getParcel(domain, cmd, p);
		return p;
	}

	/**
	 * The request Parcel is empty and the reply is written into the caller's Parcel. If the
	 * service is still null, obtainInfo throws NullPointerException, which is caught and leaves p
	 * untouched.
	 */
	void getParcel(int domain, int cmd, Parcel p) {
		Parcel in = Parcel.obtain();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			mImcuService.obtainInfo(domain, cmd, in, p);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
		}
	}

	int getInt(int domain, int cmd) {
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		int result = 0;
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			mImcuService.obtainInfo(domain, cmd, in, p);
			// An empty reply leaves the result at 0; a reply holding the int 7 returns 7.
			if (p != null && p.dataSize() > 0)
				result = p.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return result;
	}

	boolean getBoolean(int domain, int cmd) {
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			mImcuService.obtainInfo(domain, cmd, in, p);
			if (p != null && p.dataSize() > 0) {
				// Only an exact 1 counts as true, so a reply of 2 returns false, as does an empty
				// reply.
				return p.readInt() == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return false;
	}

	int[] getIntArray(int domain, int cmd) {
		// Parcel.readIntArray needs the reply's array length to equal 16; otherwise it throws, and
		// the caught exception leaves all zeros.
		int[] result = new int[16];
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			mImcuService.obtainInfo(domain, cmd, in, p);
			if (p != null && p.dataSize() > 0)
				p.readIntArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return result;
	}

	boolean sendInt(int domain, int cmd, int data) {
		Parcel p = Parcel.obtain();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			p.writeInt(data);
			return mImcuService.sendInfo(domain, cmd, p);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			p.recycle();
		}
		return false;
	}

	boolean sendByteArray(int domain, int cmd, byte[] data) {
		Parcel p = Parcel.obtain();
		// Each byte widens with its sign, so 0x7F becomes 127 and 0xFF becomes -1.
		int[] data_int = new int[data != null ? data.length : 0];
		for (int i = 0; i < data_int.length; i++) {
			data_int[i] = data[i];
		}
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			// Null or empty data returns false without calling the service.
			if (data != null && data.length > 0) {
				p.writeIntArray(data_int);
				return mImcuService.sendInfo(domain, cmd, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			p.recycle();
		}
		return false;
	}

	boolean sendData(int domain, byte[] data) {
		Parcel p = Parcel.obtain();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			if (data != null && data.length > 0) {
				p.writeByteArray(data);
				// Raw data goes out with cmd 0, whereas sendJson below uses cmd 1 with the same
				// byte layout.
				return mImcuService.sendInfo(domain, 0, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			p.recycle();
		}
		return false;
	}
	
	boolean sendJson(int domain, byte[] data) {
		Parcel p = Parcel.obtain();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			if (data != null && data.length > 0) {
				p.writeByteArray(data);
				return mImcuService.sendInfo(domain,1, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			p.recycle();
		}
		return false;
	}

	/**
	 * The request is the JSON object {key:0} as bytes. Boolean.valueOf never throws: "true" in any
	 * case gives true, and any other non-empty reply, such as "1", gives false.
	 */
	boolean getJsonBoolean(int domain, int cmd, String key, boolean def) {
		boolean res = def;
		JSONObject json = new JSONObject();
		try {
			json.put(key, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			String str = obtainJson(domain, cmd, data);
			if (str != null && !str.isEmpty()) {
				try {
					res = Boolean.valueOf(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	int getJsonInt(int domain, int cmd, String key, int def) {
		int res = def;
		JSONObject json = new JSONObject();
		try {
			json.put(key, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			String str = obtainJson(domain, cmd, data);
			if (str != null && !str.isEmpty()) {
				try {
					// A non-numeric reply such as "abc" throws NumberFormatException, which is
					// caught and leaves the default.
					res = Integer.valueOf(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	long getJsonLong(int domain, int cmd, String key, long def) {
		long res = def;
		JSONObject json = new JSONObject();
		try {
			json.put(key, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			String str = obtainJson(domain, cmd, data);
			if (str != null && !str.isEmpty()) {
				try {
					res = Long.valueOf(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	String getJsonString(int domain, int cmd, String key, String def) {
		String res = def;
		JSONObject json = new JSONObject();
		try {
			json.put(key, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			String str = obtainJson(domain, cmd, data);
			if (str != null && !str.isEmpty())
				res = str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Unlike the other calls, this does not look the service up when the interface is null; the
	 * resulting NullPointerException is caught and null is returned. The returned array keeps all
	 * len bytes, while the trimmed string is only logged.
	 */
	public byte[] getJsonArray(int domain, int cmd, String key) {
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		byte[] info = null;
		String str ="";
		JSONObject json = new JSONObject();
		try {
			json.put(key, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			if (data != null && data.length > 0) {
				in.writeByteArray(data);
				boolean result = mImcuService.obtainInfo(domain, cmd, in, p);
				if (result && p != null) {
					// reply starts with the payload length, followed by an ignored int
					int len = p.readInt();
					p.readInt();
					// The length must exceed 1 and fit in the unread reply data; otherwise nothing
					// is read and info stays null.
					if (len > 1 && len <= p.dataAvail()) {
						info = new byte[len];
						p.readByteArray(info);
						str = new String(info, 0, len - 1);
						Log.i(TAG, "str:" + str);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return info;
	}

	String obtainJson(int domain, int cmd, byte[] data) {
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		String str = "";
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			if (data != null && data.length > 0) {
				in.writeByteArray(data);
				boolean result = mImcuService.obtainInfo(domain, cmd, in, p);
				if (result && p != null) {
					// Example: len 5 with bytes 't','r','u','e' plus a final byte yields "true",
					// since the last byte is excluded from the string.
					int len = p.readInt();
					p.readInt();
					if (len > 1 && len <= p.dataAvail()) {
						byte[] info = new byte[len];
						p.readByteArray(info);
						// Decoded with the platform default charset.
						str = new String(info, 0, len - 1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return str;
	}

	/**
	 * Sends {"all":0} and returns the reply bytes untrimmed, including the last byte, or null when
	 * there is no reply, the length check fails or an error occurs.
	 */
	byte[] obtainConfigInfo(int domain, int cmd) {
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		JSONObject json = new JSONObject();
		try {
			json.put("all", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonstr = json.toString();
		byte[] data = jsonstr.getBytes();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			if (data != null && data.length > 0) {
				in.writeByteArray(data);
				boolean result = mImcuService.obtainInfo(domain, cmd, in, p);
				if (result && p != null) {
					int len = p.readInt();
					p.readInt();
					if (len > 1 && len <= p.dataAvail()) {
						byte[] info = new byte[len];
						p.readByteArray(info);
						return info;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return null;
	}

	JSONObject obtainAllJsonMsg(int domain, int cmd) {
		Parcel p = Parcel.obtain();
		Parcel in = Parcel.obtain();
		JSONObject jsonMsg = null;
		JSONObject json = new JSONObject();
		String jsonstr;
		byte[] data;
		String str = "";
		try {
			json.put("all", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		jsonstr = json.toString();
		data = jsonstr.getBytes();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			if (data != null && data.length > 0) {
				in.writeByteArray(data);
				boolean result = mImcuService.obtainInfo(domain, cmd, in, p);
				if (result && p != null) {
					int len = p.readInt();
					p.readInt();
					if (len > 1 && len <= p.dataAvail()) {
						byte[] info = new byte[len];
						p.readByteArray(info);
						str = new String(info, 0, len - 1);
						// A reply that is not valid JSON throws JSONException, which is caught, so
						// the method returns null.
						jsonMsg = new JSONObject(str);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
			p.recycle();
		}
		return jsonMsg;
	}

	/**
	 * Sends {"result":0} and leaves the reply unparsed in the caller's Parcel; the return value is
	 * obtainInfo's own result, or false when it throws.
	 */
	boolean obtainAllParcel(int domain, int cmd, Parcel p) {
		Parcel in = Parcel.obtain();
		JSONObject json = new JSONObject();
		try {
			json.put("result", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonstr = json.toString();
		byte[] data = jsonstr.getBytes();
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			if (data != null && data.length > 0) {
				in.writeByteArray(data);
				return mImcuService.obtainInfo(domain, cmd, in, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.recycle();
		}
		return false;
	}

	/**
	 * Returns true whenever the remote call completes without throwing. After a reconnect,
	 * listeners are registered again through RegistManager.registAll, not from here.
	 */
	boolean registDataChangedListener(int domain,
			IDataChangedListener listener) {
		try {
			if (mImcuService == null) {
				getIMcuService();
			}
			Log.i(TAG, "registDataChangedListener " + "domain:" + domain
					+ "|listener:" + listener);
			mImcuService.registDataChangedListener(domain, listener);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
