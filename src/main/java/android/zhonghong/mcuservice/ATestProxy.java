/*
 * Thin facade over two singletons: listener registration and removal go to RegistManager, and
 * outgoing bytes go to McuServiceManager.sendData with 7 as the first argument.
 */
package android.zhonghong.mcuservice;

public class ATestProxy {

	public final String TAG = "ATestProxy";

	public boolean registATestInfoChangedListener(RegistManager.IATestInfoChangedListener l) {
		return RegistManager.getInstance().addATestInfoChangedListener(l);
	}

	public boolean unregistATestInfoChangeListener(RegistManager.IATestInfoChangedListener l) {
		return RegistManager.getInstance().removeATestInfoChangedListener(l);
	}

	public boolean sendATestDataToMcu(byte[] send) {
		return McuServiceManager.getInstance().sendData(7, send);
	}

}
