/*
 * Checks SettingsProxy against an in-process McuService. Each setter's value must read back
 * through its getter. Switches and commands must appear in the JSON or bytes sent on domain 2.
 * Values the service reports must surface through getters and SettingsInfo. Further tests cover
 * reading the settings as a whole, wheel key study, RTC time, version strings, offline config, and
 * how SettingsInfo parses absent keys, non-JSON payloads and bad lengths.
 */
package android.zhonghong.mcuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsProxyTest {
	private McuService mMcu;
	private SettingsProxy mSettings;

	@Before
	public void setUp() {
		mMcu = McuService.start();
		mSettings = new SettingsProxy();
	}

	@Test
	public void settingsSetAndReadBackOneByOne() throws Exception {
		// Only setBrightness's return value is asserted; the other setters are checked through
		// their getters alone.
		assertTrue(mSettings.setBrightness(3));
		assertEquals(3, mSettings.getBrightness());
		mSettings.setRrsAutoLevel(4);
		assertEquals(4, mSettings.getRrsAutoLevel());
		mSettings.setRrsRturnEn(5);
		assertEquals(5, mSettings.getRrsRturnEn());
		mSettings.setBeepVol((byte) 6);
		assertEquals(6, mSettings.getBeepVol());
		mSettings.setVol((byte) 7);
		assertEquals(7, mSettings.getVol());
		// A negative byte reads back as -8, so the value keeps its sign on the way through.
		mSettings.setAudio40((byte) -8);
		assertEquals(-8, mSettings.getAudio40());
		mSettings.setAudio80((byte) 9);
		assertEquals(9, mSettings.getAudio80());
		mSettings.setAudio500((byte) 10);
		assertEquals(10, mSettings.getAudio500());
		mSettings.setAudio1k((byte) 11);
		assertEquals(11, mSettings.getAudio1k());
		mSettings.setAudio5k((byte) 12);
		assertEquals(12, mSettings.getAudio5k());
		mSettings.setAudio16k((byte) 13);
		assertEquals(13, mSettings.getAudio16k());
		mSettings.setTreb((byte) 14);
		assertEquals(14, mSettings.getTreb());
		mSettings.setMid((byte) 15);
		assertEquals(15, mSettings.getMid());
		mSettings.setBass((byte) 16);
		assertEquals(16, mSettings.getBass());
		mSettings.setFade((byte) 17);
		assertEquals(17, mSettings.getFade());
		mSettings.setBal((byte) 18);
		assertEquals(18, mSettings.getBal());
		mSettings.setBtVol((byte) 19);
		assertEquals(19, mSettings.getBtVol());
		mSettings.setFmLimiter((byte) 20);
		assertEquals(20, mSettings.getFmLimiter());
		mSettings.setAmLimiter((byte) 21);
		assertEquals(21, mSettings.getAmLimiter());
		mSettings.setSpeedAdjustVolume((byte) 22);
		assertEquals(22, mSettings.getSpeedAdjustVolume());
		mSettings.setTboxVol((byte) 23);
		assertEquals(23, mSettings.getTboxVol());
		mSettings.setTTSVol((byte) 24);
		assertEquals(24, mSettings.getTTSVol());
		mSettings.setGPSVol((byte) 25);
		assertEquals(25, mSettings.getGpsVol());
		mSettings.setDefVol((byte) 26);
		assertEquals(26, mSettings.getDefVol());
		mSettings.setSysFlag((byte) 27);
		assertEquals(27, mSettings.getSysFlag());
		mSettings.setSysFlag2((byte) 28);
		assertEquals(28, mSettings.getSysFlag2());
		mSettings.setAudioMode((byte) SystemInfo.AUDIO_MODE_JAZZ);
		assertEquals(SystemInfo.AUDIO_MODE_JAZZ, mSettings.getAudioMode());
		mSettings.setSave1((byte) 29);
		assertEquals(29, mSettings.getSave1());
		mSettings.setSave2((byte) 30);
		assertEquals(30, mSettings.getSave2());
		mSettings.setSave3((byte) 31);
		assertEquals(31, mSettings.getSave3());
		mSettings.setBacklight((byte) 32);
		assertEquals(32, mSettings.getBacklight());
		mSettings.setViceBacklight((byte) 33);
		assertEquals(33, mSettings.getViceBacklight());
		// Setter and getter names differ in a few pairs, such as setLanguageToMcu with
		// getSysLanguage and setProductInfoToMcu with getProductInfo.
		mSettings.setLanguageToMcu((byte) 34);
		assertEquals(34, mSettings.getSysLanguage());
		mSettings.setProductInfoToMcu((byte) 35);
		assertEquals(35, mSettings.getProductInfo());
		mSettings.setFactoryVerCtrl((byte) 36);
		assertEquals(36, mSettings.getFactoryVerCtrl());
		assertTrue(mSettings.forceMcuMute((byte) 1));
		assertEquals(1, TestParcels.sentJson(mMcu, 2).getInt("FORCE_MUTE"));
		// These three values have no setter, so they are placed by a report on domain 2 and read
		// back.
		mMcu.report(2, "RRS_AUTO_REQ", 37);
		assertEquals(37, mSettings.getAutoRrsTouchReq());
		mMcu.report(2, "WELCOME_REQ", 38);
		assertEquals(38, mSettings.getWelcomeState());
		mMcu.report(2, "UNLOCK_STATE", 39);
		assertEquals(39, mSettings.getCarDoorUnlockState());

		// switches sent as 1 or 0
		assertTrue(mSettings.enable3DAudio(true));
		// The switch goes out as the number 1, not as a JSON boolean.
		assertEquals(1, TestParcels.sentJson(mMcu, 2).getInt("3D_AUDIO_SW"));
		assertTrue(mSettings.is3DAudioEnabled());
		mSettings.enableBeep(true);
		assertTrue(mSettings.isBeepEnabled());
		mSettings.enableLoud(true);
		assertTrue(mSettings.isLoudEnabled());
		mSettings.setMute(true);
		assertTrue(mSettings.isMute());
		mSettings.enable3DAudio(false);
		mSettings.enableBeep(false);
		mSettings.enableLoud(false);
		mSettings.setMute(false);
		// After the four switches are turned off, the last message sent is SYS_MUTE with 0.
		assertEquals(0, TestParcels.sentJson(mMcu, 2).getInt("SYS_MUTE"));
		assertFalse(mSettings.is3DAudioEnabled() || mSettings.isBeepEnabled() || mSettings.isLoudEnabled()
				|| mSettings.isMute());
		// switches sent as true or false
		mSettings.setTimeFormat24(true);
		assertTrue(mSettings.isTimeFormat24());
		mSettings.setTftOn(false);
		assertFalse(mSettings.isTftOn());
		mSettings.setTftOn2(true);
		assertTrue(mSettings.isTftOn2());
		mSettings.setAutoBrightOn(false);
		assertFalse(mSettings.getAutoBrightOn());

		// sendCmd passes its bytes through unchanged, as the latest send on domain 2.
		assertTrue(mSettings.sendCmd(new byte[] { 5, 6 }));
		assertArrayEquals(new byte[] { 5, 6 }, mMcu.sent(2));
	}

	@Test
	public void settingsAsAWholeAndWheelKeyStudy() throws Exception {
		mSettings.setVol((byte) 21);
		mSettings.setTimeFormat24(true);
		// The language is reported rather than set here, and getSettingsInfo must still pick it up
		// alongside the two set values.
		mMcu.report(2, "LANG_SEL", 3);
		SettingsInfo info = mSettings.getSettingsInfo();
		assertEquals(21, info.getVol());
		assertTrue(info.isTimeFormat24());
		assertEquals(3, info.getSysLanguage());
		// getSetupInfo exposes the same state as JSON keyed by the names the proxy sends, such as
		// SYS_VOL.
		assertEquals(21, mSettings.getSetupInfo().getInt("SYS_VOL"));
		// A Parcel round trip checks that SettingsInfo writes the same fields its CREATOR reads.
		SettingsInfo copy = TestParcels.copy(info, SettingsInfo.CREATOR);
		assertEquals(21, copy.getVol());
		assertTrue(copy.isTimeFormat24());
		assertEquals(3, copy.getSysLanguage());

		mSettings.setWheelKeyStudy(2);
		assertEquals(2, TestParcels.sentJson(mMcu, 2).getInt("setwheel"));
		mMcu.report(2, "wheelislearning", true);
		mMcu.report(2, "wheelstudyflag", new JSONArray("[1,0,1,1]"));
		assertTrue(mSettings.isLearningWheelKey());
		// Only the first three of the four reported flags come back.
		assertArrayEquals(new int[] { 1, 0, 1 }, mSettings.getWheelStudyFlag());
	}

	@Test
	public void rtcTime() throws Exception {
		// Nothing has been reported yet, so there is no RTC time to return.
		assertNull(mSettings.getRTCTime());
		assertTrue(mSettings.setRTCTime(new byte[] { 24, 12, 16, 9, 30, 0 }));
		// The six time bytes go out after a two-byte prefix, eight bytes in all.
		assertArrayEquals(new byte[] { (byte) 0xA8, 2, 24, 12, 16, 9, 30, 0 }, mMcu.sent(2));
		// only six bytes are sent
		assertFalse(mSettings.setRTCTime(new byte[5]));
		assertFalse(mSettings.setRTCTime(null));
		// The refused calls sent nothing, so domain 2's latest send is still the eight bytes from
		// above.
		assertEquals(8, mMcu.sent(2).length);
		assertTrue(mSettings.reqRTCTime());
		// reqRTCTime sends the same prefix byte alone with 1 as the second byte; reqRTCTime2 asks
		// through JSON instead.
		assertArrayEquals(new byte[] { (byte) 0xA8, 1 }, mMcu.sent(2));
		assertTrue(mSettings.reqRTCTime2());
		assertEquals(1, TestParcels.sentJson(mMcu, 2).getInt("RTC_TIME"));
		mMcu.report(2, "RTC_TIME", new JSONArray("[24,12,200]"));
		// 200 does not fit a signed byte and comes back as -56, that is 200 - 256.
		assertArrayEquals(new byte[] { 24, 12, -56 }, mSettings.getRTCTime());
	}

	@Test
	public void versionsAndConfig() throws Exception {
		assertTrue(mSettings.reqMcuVerInside());
		// Each version request sends its key with the value 0.
		assertEquals(0, TestParcels.sentJson(mMcu, 2).getInt("mcuverinside"));
		assertTrue(mSettings.reqCanVer());
		assertEquals(0, TestParcels.sentJson(mMcu, 2).getInt("canver"));

		// character codes of "V1.2"
		mMcu.report(2, "mcuver", new JSONArray("[86,49,46,50]"));
		assertEquals("V1.2", mSettings.getMcuVersion());
		// getMcuVersion2 takes the reply's bytes, here the text "[86,49,46,50]", as the numbers
		assertEquals("13356-57-44-9156", mSettings.getMcuVersion2());
		// a reply longer than 30 bytes
		mMcu.report(2, "mcuver", new JSONArray("[86,49,46,50,46,51,46,52,53,54]"));
		// All ten character codes are kept even though the reply passes 30 bytes.
		assertEquals("V1.2.3.456", mSettings.getMcuVersion());
		assertEquals("13356-57-44-9156", mSettings.getMcuVersion2());

		mMcu.report(8, "CONFIG", 5);
		// The offline config is read from domain 8, and the returned bytes end with a zero after
		// the JSON text.
		assertArrayEquals("{\"CONFIG\":5}\0".getBytes(), mSettings.getOfflineConfigInfo());
	}

	@Test
	public void mcuVersionString() throws Exception {
		mMcu.report(2, "mcuver", new JSONArray("[1,12,0,16,1,3,7]"));
		assertEquals("272-03-07-0112", mSettings.getSettingsInfo().getMcuVersion());
	}

	@Test
	public void settingsInfoParsing() {
		// absent keys
		SettingsInfo info = SettingsInfo.CREATOR.createFromParcel(TestParcels.frame(1, "{}".getBytes()));
		// Type 1 marks a JSON payload. With no keys, each getter gives its own default, and these
		// differ: -1 for year and volume, 5 for backlight, 1 for language, and beep and TFT on.
		assertEquals(-1, info.getYear());
		assertEquals(-1, info.getVol());
		assertEquals(5, info.getBacklight());
		assertEquals(1, info.getSysLanguage());
		assertEquals(0, info.getProductInfo());
		assertTrue(info.isBeepEnabled());
		assertTrue(info.isTftOn());
		assertFalse(info.isMute());
		// a payload type other than JSON is consumed and leaves the field defaults
		Parcel p = TestParcels.frame(2, "{\"SYS_VOL\":3}".getBytes());
		info = SettingsInfo.CREATOR.createFromParcel(p);
		// SYS_VOL is ignored, yet dataAvail of 0 shows the payload's bytes were still consumed, so
		// any read after it would start past the frame.
		assertEquals(0, info.getVol());
		assertTrue(info.isAutoBrightOn());
		assertEquals(0, p.dataAvail());
		// a length past the data
		p = TestParcels.ints(-1, 1);
		p.setDataPosition(0);
		info = SettingsInfo.CREATOR.createFromParcel(p);
		// The first int is taken as the length. With a length that runs past the data, nothing is
		// parsed, leaving year 0 and beep off instead of the -1 and on an empty JSON object gives.
		assertEquals(0, info.getYear());
		assertFalse(info.isBeepEnabled());
	}
}
