/*
 * Checks RegistManager's routing. One listener per domain is registered through each proxy, every
 * domain is reported once, and each listener must receive exactly one object parsed for its own
 * domain, in report order. After all listeners are removed, the same reports must reach nobody. A
 * second test covers refusing null and duplicate listeners and removing one twice.
 */
package android.zhonghong.mcuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
	private McuService mMcu;
	/**
	 * Every listener appends to this one list, so index i holds what came from the i-th report in
	 * reportAll.
	 */
	private final List<Object> mGot = new ArrayList<>();

	@Before
	public void setUp() {
		mMcu = McuService.start();
	}

	private void reportAll() throws Exception {
		// The test reads the second of these ints back as y and the last as state.
		mMcu.report(1, 0, TestParcels.ints(10, 20, 1, 300, 2));
		mMcu.report(2, "SYS_BTVOL", 9);
		mMcu.report(3, "CAR_SPEED", 80);
		mMcu.report(4, 4, TestParcels.ints(0x22, 1));
		// The CAN bytes 0xFF and 1 arrive as shorts 255 and 1, so the byte is widened without its
		// sign.
		mMcu.report(5, 0, TestParcels.frame(1, new byte[] { (byte) 0xFF, 1 }));
		mMcu.report(6, 0, TestParcels.frame(1, new byte[] { 6, 6 }));
		mMcu.report(7, 0, TestParcels.frame(1, new byte[] { 7 }));
		// A system key report whose ints read back as code 0x42 and value 2.
		mMcu.report(0x1100, 0, TestParcels.ints(1, 0x42, 2));
	}

	@Test
	public void listenersReceiveTheirDomainParsedUntilRemoved() throws Exception {
		// Method references let the single List.add serve all eight listener interfaces.
		RegistManager.ITouchInfoChangedListener touch = mGot::add;
		RegistManager.ISettingsInfoChangedListener settings = mGot::add;
		RegistManager.ISystemInfoChangedListener system = mGot::add;
		RegistManager.IMcuHardKeyChangedListener key = mGot::add;
		RegistManager.ICanInfoChangedListener can = mGot::add;
		RegistManager.ICustomerInfoChangedListener customer = mGot::add;
		RegistManager.IATestInfoChangedListener aTest = mGot::add;
		RegistManager.ISystemKeyInfoChangedListener systemKey = mGot::add;
		TouchProxy touchProxy = new TouchProxy();
		SettingsProxy settingsProxy = new SettingsProxy();
		SystemProxy systemProxy = new SystemProxy();
		McuHardKeyProxy keyProxy = new McuHardKeyProxy();
		CanProxy canProxy = new CanProxy();
		CustomerProxy customerProxy = new CustomerProxy();
		ATestProxy aTestProxy = new ATestProxy();
		SystemKeyProxy systemKeyProxy = new SystemKeyProxy();
		assertTrue(touchProxy.registTouchInfoChangedListener(touch));
		assertTrue(settingsProxy.registSettingsInfoChangedListener(settings));
		assertTrue(systemProxy.registSystemInfoChangedListener(system));
		assertTrue(keyProxy.registKeyInfoChangedListener(key));
		assertTrue(canProxy.registCanInfoChangedListener(can));
		assertTrue(customerProxy.registCustomerInfoChangedListener(customer));
		assertTrue(aTestProxy.registATestInfoChangedListener(aTest));
		assertTrue(systemKeyProxy.registSystemKeyInfoChangedListener(systemKey));

		reportAll();
		// Exactly eight shows each report reached one listener and was delivered only once.
		assertEquals(8, mGot.size());
		TouchInfo touchInfo = (TouchInfo) mGot.get(0);
		assertEquals(20, touchInfo.y);
		assertEquals(2, touchInfo.state);
		assertEquals(9, ((SettingsInfo) mGot.get(1)).getBtVol());
		assertEquals(80, ((SystemInfo) mGot.get(2)).getCarSpeedState());
		assertEquals(0x22, ((McuHardKeyInfo) mGot.get(3)).code);
		assertArrayEquals(new short[] { 255, 1 }, (short[]) mGot.get(4));
		assertArrayEquals(new byte[] { 6, 6 }, (byte[]) mGot.get(5));
		assertArrayEquals(new byte[] { 7 }, (byte[]) mGot.get(6));
		SystemKeyInfo systemKeyInfo = (SystemKeyInfo) mGot.get(7);
		assertEquals(0x42, systemKeyInfo.code);
		assertEquals(2, systemKeyInfo.value);
		// A Parcel round trip checks that SystemKeyInfo's writeToParcel and CREATOR agree on field
		// order.
		assertEquals(0x42, TestParcels.copy(systemKeyInfo, SystemKeyInfo.CREATOR).code);

		touchProxy.unregistTouchInfoChangedListener(touch);
		settingsProxy.unregisSettingsInfoChangedListener(settings);
		assertTrue(systemProxy.unregistSystemInfoChangedListener(system));
		keyProxy.unregistKeyInfoChangedListener(key);
		assertTrue(canProxy.unregistCanInfoChangeListener(can));
		assertTrue(customerProxy.unregistCustomerInfoChangeListener(customer));
		assertTrue(aTestProxy.unregistATestInfoChangeListener(aTest));
		systemKeyProxy.unregistSystemKeyInfoChangedListener(systemKey);
		mGot.clear();
		reportAll();
		// The callbacks stay registered with the service after removal, so this relies on
		// onDataChanged returning early for empty lists.
		assertTrue(mGot.isEmpty());
	}

	@Test
	public void nullDuplicateAndUnknownListenersAreRefused() {
		CanProxy canProxy = new CanProxy();
		RegistManager.ICanInfoChangedListener can = mGot::add;
		assertFalse(canProxy.registCanInfoChangedListener(null));
		assertTrue(canProxy.registCanInfoChangedListener(can));
		// The same listener a second time is refused.
		assertFalse(canProxy.registCanInfoChangedListener(can));
		assertTrue(canProxy.unregistCanInfoChangeListener(can));
		// Removing a listener that is already gone reports false.
		assertFalse(canProxy.unregistCanInfoChangeListener(can));
	}
}
