/*
 * Forwards key-listener registration to the RegistManager singleton, and registers or clears a
 * system key in two places: locally in RegistManager and on the MCU by sending command 0x1100 or
 * 0x1101 with the key as data.
 */
package android.zhonghong.mcuservice;

public class SystemKeyProxy {
	final String TAG = "SystemKeyProxy";

	public boolean registSystemKeyInfoChangedListener(RegistManager.ISystemKeyInfoChangedListener listener)
	{
		return RegistManager.getInstance().addSystemKeyInfoChangedListener(listener);
	}

	public boolean unregistSystemKeyInfoChangedListener(RegistManager.ISystemKeyInfoChangedListener listener)
	{
		RegistManager.getInstance().removeSystemKeyInfoChangedListener(listener);
		// Returns true whatever the removal did.
		return true;
	}

	public boolean registSystemKey(int data){
		// The key is recorded locally before the send, so it is in RegistManager even when sendInt
		// returns false.
		RegistManager.getInstance().addSystemKey(data);
		return McuServiceManager.getInstance().sendInt(0x1100, data, 0);
	}

	public boolean cleanSystemKey(int data){
		RegistManager.getInstance().removeSystemKey(data);
		return McuServiceManager.getInstance().sendInt(0x1101, data, 0);
	}

}
