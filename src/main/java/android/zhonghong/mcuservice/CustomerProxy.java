/*
 * Registers customer listeners with RegistManager and sends bytes through
 * McuServiceManager.sendData with 6, either as given or with a two-byte header prepended.
 */
package android.zhonghong.mcuservice;

public class CustomerProxy {

	public boolean registCustomerInfoChangedListener(
			RegistManager.ICustomerInfoChangedListener l) {
		return RegistManager.getInstance().addCustomerInfoChangedListener(l);
	}

	public boolean unregistCustomerInfoChangeListener(
			RegistManager.ICustomerInfoChangedListener l) {
		return RegistManager.getInstance().removeCustomerInfoChangedListener(l);
	}

	public boolean sendCustomerDataToMcu(byte[] send) {
		return McuServiceManager.getInstance().sendData(6, send);
	}

	public boolean sendConfigDataToMcu(byte[] data) {
		// For example, {0x01, 0x02} is sent as {0xa0, 0x11, 0x01, 0x02}; null data throws.
		byte[] send = new byte[data.length + 2];
		send[0] = (byte) 0xa0;
		send[1] = 0x11;
		for (int i = 0; i < data.length; i++) {
			send[2 + i] = data[i];
		}
		return McuServiceManager.getInstance().sendData(6, send);
	}

}
