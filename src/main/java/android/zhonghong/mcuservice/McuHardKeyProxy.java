/*
 * Registers hard-key listeners with RegistManager and reads the current key state by decoding a
 * Parcel from McuServiceManager with McuHardKeyInfo.CREATOR.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;

public class McuHardKeyProxy {

	public boolean registKeyInfoChangedListener(RegistManager.IMcuHardKeyChangedListener l) {
		return RegistManager.getInstance().addMcuKeyInfoChangedListener(l);
	}
	
	public McuHardKeyInfo getMcuDataInfo() {
		Parcel p = McuServiceManager.getInstance().getParcel(4, 4);
		McuHardKeyInfo info = McuHardKeyInfo.CREATOR.createFromParcel(p);
		// The parcel is recycled after decoding, so it must not be used afterwards.
		p.recycle();
		return info;
	}
	
	public boolean unregistKeyInfoChangedListener(RegistManager.IMcuHardKeyChangedListener l) {
		RegistManager.getInstance().removeMcuKeyInfoChangedListener(l);
		// Returns true regardless of the removal result.
		return true;
	}

}
