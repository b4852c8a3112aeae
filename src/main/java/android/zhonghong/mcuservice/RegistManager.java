/*
 * Routes MCU service reports to app listeners by domain. The first listener added on a domain
 * makes McuServiceManager register the one shared callback for that domain. Each later report on
 * it is parsed once into a typed object or array and handed to every listener of that domain in
 * turn. Listeners are kept per domain and system keys in a set, so registAll can replay both after
 * the service is found again.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the apps' listeners and system keys. One IDataChangedListener receives what the MCU
 * service reports on every domain, parses it once and hands it to that domain's listeners.
 * Callbacks come on binder threads, so the lists are safe to change meanwhile.
 */
public class RegistManager {
	private static final String TAG = "RegistManager";

	/**
	 * onDataChanged switches on these numbers, so they must match the domains the service reports
	 * on; for example, a report on 1 is read as TouchInfo.
	 */
	private static final int DOMAIN_TOUCH = 1;
	private static final int DOMAIN_SETTINGS = 2;
	private static final int DOMAIN_SYSTEM = 3;
	private static final int DOMAIN_MCU_KEY = 4;
	private static final int DOMAIN_CAN = 5;
	private static final int DOMAIN_CUSTOMER = 6;
	private static final int DOMAIN_ATEST = 7;
	// SystemKeyProxy registers its keys on this domain too
	private static final int DOMAIN_SYSTEM_KEY = 0x1100;

	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile RegistManager sRegistManager;
	/**
	 * Listeners are stored as Object. Only the typed add methods fill the lists, each pairing one
	 * interface with one domain, and onDataChanged's casts rely on that pairing.
	 */
	private final Map<Integer, CopyOnWriteArrayList<Object>> mListeners = new ConcurrentHashMap<>();
	private final Set<Integer> mSystemKeys = ConcurrentHashMap.newKeySet();

	public interface ITouchInfoChangedListener {
		void onTouchInfoChanged(TouchInfo info);
	}

	public interface ISettingsInfoChangedListener {
		void onSettingsInfoChanged(SettingsInfo info);
	}

	public interface ISystemInfoChangedListener {
		void onSystemInfoChanged(SystemInfo info);
	}

	public interface IMcuHardKeyChangedListener {
		void onMcuHardKeyChanged(McuHardKeyInfo info);
	}

	public interface ICanInfoChangedListener {
		void onCanInfoChanged(short[] data);
	}

	public interface ICustomerInfoChangedListener {
		void onCustomerInfoChanged(byte[] data);
	}

	public interface IATestInfoChangedListener {
		void onATestInfoChanged(byte[] data);
	}

	public interface ISystemKeyInfoChangedListener {
		void onSystemKeyInfoChanged(SystemKeyInfo info);
	}

	private RegistManager() {
	}

	static RegistManager getInstance() {
		if (sRegistManager == null) {
			// The second null check under the lock keeps two threads that both saw null from
			// creating two instances.
			synchronized (RegistManager.class) {
				if (sRegistManager == null) {
					sRegistManager = new RegistManager();
				}
			}
		}
		return sRegistManager;
	}

	/**
	 * One Stub serves every domain, so the service is given the same binder for each registration.
	 */
	private final IDataChangedListener.Stub mDataChangedListener = new IDataChangedListener.Stub() {
		@Override
		public void onDataChanged(int domain, Parcel data) {
			Log.i(TAG, "onDataChanged domain:" + domain);
			List<Object> listeners = mListeners.get(domain);
			// With no list, or an empty one, the report is dropped before any parsing.
			// removeListener never unregisters from the service, so reports for a domain whose
			// listeners are all gone still arrive here.
			if (listeners == null || listeners.isEmpty()) {
				return;
			}
			switch (domain) {
			case DOMAIN_TOUCH: {
				// Parsed once, and the same object goes to every listener of the domain.
				TouchInfo info = TouchInfo.CREATOR.createFromParcel(data);
				for (Object l : listeners) {
					((ITouchInfoChangedListener) l).onTouchInfoChanged(info);
				}
				break;
			}
			case DOMAIN_SETTINGS: {
				SettingsInfo info = SettingsInfo.CREATOR.createFromParcel(data);
				for (Object l : listeners) {
					((ISettingsInfoChangedListener) l).onSettingsInfoChanged(info);
				}
				break;
			}
			case DOMAIN_SYSTEM: {
				SystemInfo info = SystemInfo.CREATOR.createFromParcel(data);
				for (Object l : listeners) {
					((ISystemInfoChangedListener) l).onSystemInfoChanged(info);
				}
				break;
			}
			case DOMAIN_MCU_KEY: {
				McuHardKeyInfo info = McuHardKeyInfo.CREATOR.createFromParcel(data);
				for (Object l : listeners) {
					((IMcuHardKeyChangedListener) l).onMcuHardKeyChanged(info);
				}
				break;
			}
			case DOMAIN_CAN: {
				short[] info = DataUtils.toShortArray(data);
				for (Object l : listeners) {
					((ICanInfoChangedListener) l).onCanInfoChanged(info);
				}
				break;
			}
			case DOMAIN_CUSTOMER: {
				byte[] info = DataUtils.toByteArray(data);
				for (Object l : listeners) {
					((ICustomerInfoChangedListener) l).onCustomerInfoChanged(info);
				}
				break;
			}
			case DOMAIN_ATEST: {
				byte[] info = DataUtils.toByteArray(data);
				for (Object l : listeners) {
					((IATestInfoChangedListener) l).onATestInfoChanged(info);
				}
				break;
			}
			case DOMAIN_SYSTEM_KEY: {
				SystemKeyInfo info = SystemKeyInfo.CREATOR.createFromParcel(data);
				for (Object l : listeners) {
					((ISystemKeyInfoChangedListener) l).onSystemKeyInfoChanged(info);
				}
				break;
			}
			// Reports on any domain not listed here are ignored.
			default:
				break;
			}
		}
	};

	/**
	 * The first listener of a domain registers the callback for that domain with the service.
	 */
	private boolean addListener(int domain, Object listener) {
		// A null listener is refused before any list is created for the domain.
		if (listener == null) {
			return false;
		}
		// computeIfAbsent creates the domain's list only once, even when two threads add the first
		// listener at the same moment.
		CopyOnWriteArrayList<Object> listeners = mListeners.computeIfAbsent(domain,
				k -> new CopyOnWriteArrayList<>());
		// addIfAbsent compares by equals, so adding the same listener again returns false and does
		// not touch the service.
		if (!listeners.addIfAbsent(listener)) {
			return false;
		}
		Log.i(TAG, "addListener domain:" + domain + "|listener:" + listener);
		// A size of 1 right after a successful add means this is the domain's first listener.
		// Adding the first touch listener registers domain 1; a second one does not. After all
		// listeners are removed, the next add makes the size 1 again, and the callback is
		// registered once more.
		if (listeners.size() == 1) {
			McuServiceManager.getInstance().registDataChangedListener(domain, mDataChangedListener);
		}
		return true;
	}

	private boolean removeListener(int domain, Object listener) {
		List<Object> listeners = mListeners.get(domain);
		// False when the domain never had a list or the listener was not in it. An emptied list
		// stays in the map.
		return listeners != null && listeners.remove(listener);
	}

	boolean addTouchInfoChangedListener(ITouchInfoChangedListener l) {
		return addListener(DOMAIN_TOUCH, l);
	}

	boolean removeTouchInfoChangedListener(ITouchInfoChangedListener l) {
		return removeListener(DOMAIN_TOUCH, l);
	}

	boolean addSettingsInfoChangedListener(ISettingsInfoChangedListener l) {
		return addListener(DOMAIN_SETTINGS, l);
	}

	boolean removeSettingsInfoChangedListener(ISettingsInfoChangedListener l) {
		return removeListener(DOMAIN_SETTINGS, l);
	}

	boolean addSysInfoChangedListener(ISystemInfoChangedListener l) {
		return addListener(DOMAIN_SYSTEM, l);
	}

	boolean removeSysInfoChangedListener(ISystemInfoChangedListener l) {
		return removeListener(DOMAIN_SYSTEM, l);
	}

	boolean addMcuKeyInfoChangedListener(IMcuHardKeyChangedListener l) {
		return addListener(DOMAIN_MCU_KEY, l);
	}

	boolean removeMcuKeyInfoChangedListener(IMcuHardKeyChangedListener l) {
		return removeListener(DOMAIN_MCU_KEY, l);
	}

	boolean addCanInfoChangedListener(ICanInfoChangedListener l) {
		return addListener(DOMAIN_CAN, l);
	}

	boolean removeCanInfoChangedListener(ICanInfoChangedListener l) {
		return removeListener(DOMAIN_CAN, l);
	}

	boolean addCustomerInfoChangedListener(ICustomerInfoChangedListener l) {
		return addListener(DOMAIN_CUSTOMER, l);
	}

	boolean removeCustomerInfoChangedListener(ICustomerInfoChangedListener l) {
		return removeListener(DOMAIN_CUSTOMER, l);
	}

	boolean addATestInfoChangedListener(IATestInfoChangedListener l) {
		return addListener(DOMAIN_ATEST, l);
	}

	boolean removeATestInfoChangedListener(IATestInfoChangedListener l) {
		return removeListener(DOMAIN_ATEST, l);
	}

	boolean addSystemKeyInfoChangedListener(ISystemKeyInfoChangedListener l) {
		return addListener(DOMAIN_SYSTEM_KEY, l);
	}

	boolean removeSystemKeyInfoChangedListener(ISystemKeyInfoChangedListener l) {
		return removeListener(DOMAIN_SYSTEM_KEY, l);
	}

	/**
	 * Keeps a key that SystemKeyProxy registered, whether or not its send went through.
	 */
	void addSystemKey(int key) {
		mSystemKeys.add(key);
	}

	void removeSystemKey(int key) {
		mSystemKeys.remove(key);
	}

	/**
	 * Runs once McuServiceManager has found the service again: the callback is registered again
	 * for every domain that has listeners, and every kept key is sent again.
	 */
	void registAll() {
		Log.i(TAG, "registAll");
		McuServiceManager manager = McuServiceManager.getInstance();
		// Empty lists are skipped, so a domain whose listeners were all removed is not registered
		// again.
		for (Map.Entry<Integer, CopyOnWriteArrayList<Object>> entry : mListeners.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				manager.registDataChangedListener(entry.getKey(), mDataChangedListener);
			}
		}
		// The set has no fixed order, so keys are resent in no particular order.
		for (int key : mSystemKeys) {
			manager.sendInt(DOMAIN_SYSTEM_KEY, key, 0);
		}
	}

}
