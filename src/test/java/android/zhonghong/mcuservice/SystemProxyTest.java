/*
 * Runs SystemProxy against the in-process McuService and checks both directions. Each command must
 * leave a one-key JSON object as the last bytes sent on domain 3, and each getter must return what
 * was sent or reported into domain 3. State masks and SystemInfo parsing from raw frames are
 * checked separately.
 */
package android.zhonghong.mcuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemProxyTest {
	private McuService mMcu;
	private SystemProxy mSystem;

	@Before
	public void setUp() {
		// start() runs first so the service name is registered before the proxy is built; it
		// returns the instance it already keeps if there is one.
		mMcu = McuService.start();
		mSystem = new SystemProxy();
	}

	/**
	 * Only the last bytes sent on a domain are kept, so this must follow the single call it
	 * checks. For example, setMcuSource(SYS_SOURCE_BTMUSIC) must leave {"MCU_SOURCE":13}.
	 */
	private void assertSent(boolean result, String key, Object value) throws Exception {
		assertTrue(result);
		JSONObject sent = TestParcels.sentJson(mMcu, 3);
		assertEquals(1, sent.length());
		// The expected value is boxed as an Integer, so the parsed JSON number must come back as
		// an Integer, not a Long.
		assertEquals(value, sent.get(key));
	}

	@Test
	public void commandsReachTheServiceUnderTheirKeys() throws Exception {
		assertSent(mSystem.setMcuSource(McuConstant.SYS_SOURCE_BTMUSIC), "MCU_SOURCE", 13);
		assertSent(mSystem.sendPowerKeyToMcu(), "power_key", 0);
		assertSent(mSystem.sendResetKeyToMcu(), "reset_key", 0);
		assertSent(mSystem.sendUpdateStateToMcu(2), "update_state", 2);
		assertSent(mSystem.reqMcuPoweron(), "REQ_POWERON", 1);
		assertSent(mSystem.sendResetCmdToMcu(3), "REQ_RESET", 3);
		assertSent(mSystem.notifyUnrealPoweroffToMcu(4), "REQ_UNREAL_POWEROFF", 4);
		assertSent(mSystem.notifyAnimationToMcu(5), "ENTER_ANIMATION", 5);
		assertSent(mSystem.notifyNaviVoiceToMcu(6), "NAVI_VOICE", 6);
		assertSent(mSystem.notifyMcuMute1S(), "MUTE_1S", 1);
		assertSent(mSystem.sendBeepToMcu(), "REQ_BEEP", 1);
		assertSent(mSystem.setMcuState(0x0104), "MCU_STATE", 0x0104);
		assertSent(mSystem.setMcuStateByBit(7), "MCU_STATE_SET", 7);
		assertSent(mSystem.clearMcuStateByBit(8), "MCU_STATE_CLEAR", 8);
		assertSent(mSystem.setBPowerOnFalse(), "BPOWER_ON", 0);
		assertSent(mSystem.setPowerOffTips(9), "POWEROFF_TIPS", 9);
		// Raw bytes are recorded before any JSON handling, so they come back byte for byte.
		assertTrue(mSystem.sendCmd(new byte[] { 1, 2 }));
		assertArrayEquals(new byte[] { 1, 2 }, mMcu.sent(3));
	}

	@Test
	public void stateBitsOutside0To15AreRefused() throws Exception {
		assertSent(mSystem.setMcuStateByBit(0), "MCU_STATE_SET", 0);
		assertSent(mSystem.clearMcuStateByBit(15), "MCU_STATE_CLEAR", 15);
		assertFalse(mSystem.setMcuStateByBit(16));
		assertFalse(mSystem.clearMcuStateByBit(-1));
		// The last bytes on domain 3 are still the bit-15 clear, so the refused calls sent nothing
		// there.
		assertSent(true, "MCU_STATE_CLEAR", 15);
	}

	@Test
	public void gettersReadWhatTheMcuHolds() throws Exception {
		mSystem.setMcuSource(11);
		mSystem.setMcuState(0x21);
		mMcu.report(3, "BPOWER_ON", true);
		mMcu.report(3, "VICEDIRVER_HEADPHONE", true);
		mMcu.report(3, "BRIGHT_TURNER", 60);
		mMcu.report(3, "BACK_SIGNAL", true);
		mMcu.report(3, "SYSREADY", false);
		mMcu.report(3, "ACC_STATE", false);
		mMcu.report(3, "NEED_SHOWDIALOG", 2);
		mMcu.report(3, "POWER_STATE", true);
		mMcu.report(3, "MCU_TIME", 1700000000123L);
		mMcu.report(3, "SYS_TIME", 1700000000456L);
		mMcu.report(3, "ILL_STATE", true);
		assertEquals(11, mSystem.getMcuSource());
		assertEquals(0x21, mSystem.getMcuState());
		assertTrue(mSystem.getBPowerOn());
		assertTrue(mSystem.getViceDriverHeadPhone());
		assertEquals(60, mSystem.getBrightTurner());
		assertTrue(mSystem.isParking());
		assertFalse(mSystem.isSysReady());
		assertFalse(mSystem.isAccOn());
		assertEquals(2, mSystem.getShowTouchDialogState());
		assertTrue(mSystem.isPowerOnState());
		assertEquals(1700000000123L, mSystem.getMcuTime());
		assertEquals(1700000000456L, mSystem.getSysTime());
		assertTrue(mSystem.isIllState());
		// BPOWER_ON goes out as 0, and McuService stores it as false because BPOWER_ON is one of
		// its boolean keys.
		mSystem.setBPowerOnFalse();
		assertFalse(mSystem.getBPowerOn());
	}

	@Test
	public void systemInfoAndReservedDataAsAWhole() throws Exception {
		mSystem.setMcuSource(8);
		mMcu.report(3, "CAR_SPEED", 55);
		// BLOCK_NO1 is 300, which does not fit in a byte; it is expected back as 44, its low eight
		// bits (300 - 256).
		mMcu.report(3, "RESERVED_BLOCK", new JSONObject("{\"BLOCK_NO0\":5,\"BLOCK_NO1\":300}"));
		// Six tips are reported, but only the first five are expected back.
		mMcu.report(3, "POWEROFF_TIPS", new JSONArray("[1,2,3,4,5,6]"));
		SystemInfo info = mSystem.getSystemInfo();
		assertEquals(8, info.getMcuSource());
		assertEquals(55, info.getCarSpeedState());
		assertEquals(5, info.getReservedData()[0]);
		assertEquals(44, info.getReservedData()[1]);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, info.getPowerOffTipsData());
		assertEquals(55, mSystem.getSystemInfoJson().getInt("CAR_SPEED"));
		SystemInfo copy = TestParcels.copy(info, SystemInfo.CREATOR);
		assertEquals(8, copy.getMcuSource());
		assertEquals(55, copy.getCarSpeedState());
		assertEquals(44, copy.getReservedData()[1]);

		// report(3, 3, …) makes this frame the answer to a bodiless obtainInfo(3, 3). The reserved
		// data is expected as 30 bytes, with 0 where no block was given.
		Parcel block = TestParcels.frame(1, "{\"BLOCK_NO0\":9,\"BLOCK_NO1\":-2}".getBytes());
		mMcu.report(3, 3, block);
		byte[] reserved = mSystem.getReservedData();
		assertEquals(30, reserved.length);
		assertEquals(9, reserved[0]);
		assertEquals(-2, reserved[1]);
		assertEquals(0, reserved[2]);
	}

	@Test
	public void stateMasksFollowTheCurrentState() {
		mSystem.setMcuState(0x0001);
		// The state is not stored. BT_TALKING adds 0x0004 to 0x0001, and CAR_MEDIA then gives
		// 0x0021, not 0x0025.
		assertEquals(0x0005, mSystem.entryState(McuConstant.SYS_STATE_BT_TALKING));
		assertEquals(0x0021, mSystem.entryState(McuConstant.SYS_STATE_CAR_MEDIA));
		assertEquals(0x0001, mSystem.entryState(McuConstant.SYS_STATE_PHOTO));
		mSystem.setMcuState(0x0805);
		// Each call clears one bit of 0x0805: 0x0004 gives 0x0801, and 0x0800 gives 0x0005.
		assertEquals(0x0801, mSystem.exitState(McuConstant.SYS_STATE_BT_TALKING));
		assertEquals(0x0005, mSystem.exitState(McuConstant.SYS_STATE_CARPLAY_TALKING));
	}

	@Test
	public void systemInfoParsing() {
		// absent keys
		SystemInfo info = SystemInfo.CREATOR.createFromParcel(TestParcels.frame(1, "{}".getBytes()));
		assertTrue(info.isSysReady());
		assertTrue(info.isAccOn());
		assertTrue(info.isPowerOnState());
		assertFalse(info.isParking());
		assertEquals(100, info.getBrightTurner());
		// a payload type other than JSON
		info = SystemInfo.CREATOR.createFromParcel(TestParcels.frame(2, "{\"MCU_SOURCE\":3}".getBytes()));
		// A type-2 frame is not parsed, so isSysReady is false, unlike the empty-JSON default of
		// true.
		assertFalse(info.isSysReady());
		assertEquals(0, info.getMcuSource());
		// a length past the data
		Parcel bad = TestParcels.ints(64, 1);
		bad.setDataPosition(0);
		info = SystemInfo.CREATOR.createFromParcel(bad);
		assertFalse(info.isSysReady());
	}
}
