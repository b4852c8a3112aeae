/*
 * Checks the send side of CanProxy, CustomerProxy and ATestProxy, hard-key reading through
 * McuHardKeyProxy, and SystemKeyProxy registration against an in-process McuService. Each send
 * must return true and leave the expected bytes or JSON as the latest data mcu.sent records for
 * its domain.
 */
package android.zhonghong.mcuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProxiesTest {
	private McuService mMcu;

	@Before
	public void setUp() {
		mMcu = McuService.start();
	}

	@Test
	public void canData() throws Exception {
		CanProxy can = new CanProxy();
		assertTrue(can.sendCanDataToMcu(new byte[] { 1, (byte) 0xFF }));
		assertArrayEquals(new byte[] { 1, (byte) 0xFF }, mMcu.sent(5));
		assertTrue(can.reqCanInitInfo(2));
		// reqCanInitInfo goes to domain 5 as JSON, while setCanData and sendCanData go to domain
		// 9.
		assertEquals(2, TestParcels.sentJson(mMcu, 5).getInt("REQ_CAN_INIT_INFO"));
		assertTrue(can.setCanData(1, 2, 3, 4));
		assertEquals("{\"SET_DATA0\":1,\"SET_DATA1\":2,\"SET_DATA2\":3,\"SET_DATA3\":4}",
				TestParcels.sentJson(mMcu, 9).toString());
		assertTrue(can.sendCanData(5, 6, 7, 8));
		JSONObject sent = TestParcels.sentJson(mMcu, 9);
		// Only four keys: the SEND_DATA message replaced the earlier SET_DATA one as domain 9's
		// latest send.
		assertEquals(4, sent.length());
		assertEquals(8, sent.getInt("SEND_DATA3"));
		assertTrue(can.fullSetCanData(new byte[] { 9, 10 }));
		assertArrayEquals(new byte[] { 9, 10 }, mMcu.sent(9));
	}

	@Test
	public void customerAndATestData() {
		CustomerProxy customer = new CustomerProxy();
		assertTrue(customer.sendCustomerDataToMcu(new byte[] { 3, 4 }));
		assertArrayEquals(new byte[] { 3, 4 }, mMcu.sent(6));
		assertTrue(customer.sendConfigDataToMcu(new byte[] { 1, 2, 3 }));
		// sendConfigDataToMcu puts two fixed bytes in front of the data, so three data bytes go
		// out as five.
		assertArrayEquals(new byte[] { (byte) 0xa0, 0x11, 1, 2, 3 }, mMcu.sent(6));
		assertTrue(new ATestProxy().sendATestDataToMcu(new byte[] { 7 }));
		assertArrayEquals(new byte[] { 7 }, mMcu.sent(7));
	}

	@Test
	public void customerHeaderGoesOutAloneForEmptyData() {
		CustomerProxy customer = new CustomerProxy();
		assertTrue(customer.sendConfigDataToMcu(new byte[0]));
		assertArrayEquals(new byte[] { (byte) 0xa0, 0x11 }, mMcu.sent(6));
	}

	@Test
	public void hardKey() throws Exception {
		// The ints are in McuHardKeyInfo's field order, code then state, on domain 4 with cmd 4.
		mMcu.report(4, 4, TestParcels.ints(0x15, 1));
		McuHardKeyInfo key = new McuHardKeyProxy().getMcuDataInfo();
		assertEquals(0x15, key.code);
		assertEquals(1, key.state);
	}

	@Test
	public void systemKeys() {
		SystemKeyProxy keys = new SystemKeyProxy();
		assertTrue(keys.registSystemKey(0x42));
		assertTrue(mMcu.hasSystemKey(0x42));
		assertTrue(keys.cleanSystemKey(0x42));
		assertFalse(mMcu.hasSystemKey(0x42));
	}
}
