/*
 * Drives the library the way an app would. It starts an in-process McuService, sets the volume and
 * MCU source through SettingsProxy and SystemProxy, and prints each value as read back. It then
 * registers a settings listener and a touch listener and has the service report a brightness
 * change and a touch, so both listeners print.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the library as an app would, against the stand-in of the "zhonghong.mcu" service.
 * Run it with: mvn -B test -Dtest=McuServiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class McuServiceExample {

	@Test
	public void run() throws Exception {
		McuService mcu = McuService.start();
		SettingsProxy settings = new SettingsProxy();
		SystemProxy system = new SystemProxy();

		settings.setVol((byte) 12);
		System.out.println("volume set to 12, read back: " + settings.getVol());
		system.setMcuSource(McuConstant.SYS_SOURCE_USB);
		System.out.println("MCU source set to " + McuConstant.SYS_SOURCE_USB + ", read back: " + system.getMcuSource());

		settings.registSettingsInfoChangedListener(info -> System.out.println(
				"settings changed: brightness " + info.getBrightness() + ", volume " + info.getVol()));
		new TouchProxy().registTouchInfoChangedListener(info -> System.out.println(
				"touch: x " + info.x + ", y " + info.y + ", state " + info.state));

		// what the MCU reports
		mcu.report(2, "brightness", 7);
		// The touch is written with TouchInfo's own writeToParcel, so RegistManager can read it
		// back with TouchInfo.CREATOR when it arrives on domain 1.
		TouchInfo touch = new TouchInfo();
		touch.x = 120;
		touch.y = 340;
		touch.state = 1;
		Parcel data = Parcel.obtain();
		touch.writeToParcel(data, 0);
		mcu.report(1, 0, data);
		data.recycle();
	}
}
