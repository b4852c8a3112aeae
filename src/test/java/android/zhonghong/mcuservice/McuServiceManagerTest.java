/*
 * Checks McuServiceManager's recovery and fallbacks. The first test registers a system key and a
 * listener, then kills the service binder by calling its death recipients. Calls must fail softly
 * while the service is gone. A new McuService under the same name must then receive the kept key
 * again and deliver reports to the old listener. The second test checks that missing keys,
 * unparsable values and empty sends give the caller's defaults or false.
 */
package android.zhonghong.mcuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class McuServiceManagerTest {
	private McuService mMcu;

	@Before
	public void setUp() {
		mMcu = McuService.start();
	}

	private static void die(IBinder binder) {
		// The recipients are copied before the loop, so a recipient that unlinks itself during
		// binderDied does not change the list being iterated.
		for (IBinder.DeathRecipient r : new ArrayList<>(shadowOf((Binder) binder).getDeathRecipients())) {
			r.binderDied();
		}
	}

	@Test
	public void reconnectsAndRegistersAgainAfterTheServiceDied() throws Exception {
		SystemKeyProxy keys = new SystemKeyProxy();
		List<SystemKeyInfo> got = new CopyOnWriteArrayList<>();
		RegistManager.ISystemKeyInfoChangedListener listener = got::add;
		keys.registSystemKeyInfoChangedListener(listener);
		assertTrue(keys.registSystemKey(0x31));
		assertTrue(mMcu.hasSystemKey(0x31));

		// the service dies and stays missing past the first retry
		IBinder binder = ServiceManager.getService(McuService.NAME);
		// Made unavailable before the death, so any lookup the manager makes in response finds
		// nothing.
		ShadowServiceManager.setServiceAvailability(McuService.NAME, false);
		die(binder);
		// calls while it is missing fail instead of throwing
		assertFalse(new SystemProxy().setMcuSource(1));
		assertEquals(0, new McuHardKeyProxy().getMcuDataInfo().code);
		Thread.sleep(2000);

		// it comes back as a new process that knows nothing of the app
		McuService restarted = new McuService();
		ShadowServiceManager.addBinderService(McuService.NAME, IMcuService.class, restarted);
		ShadowServiceManager.setServiceAvailability(McuService.NAME, true);
		// Polls up to 100 times at 50 ms, about five seconds, for registAll to resend key 0x31 to
		// the new service.
		for (int i = 0; i < 100 && !restarted.hasSystemKey(0x31); i++) {
			Thread.sleep(50);
		}
		assertTrue(restarted.hasSystemKey(0x31));
		// Reaching a listener added before the death shows the callback was registered with the
		// new service too.
		restarted.report(0x1100, 0, TestParcels.ints(1, 0x31, 1));
		assertEquals(0x31, got.get(0).code);

		// back to the stand-in that the other tests use
		die(ServiceManager.getService(McuService.NAME));
		McuService.start();
		// Leaves the manager time to reconnect to the new service before the listener and key are
		// cleared for the other tests.
		Thread.sleep(1700);
		keys.unregistSystemKeyInfoChangedListener(listener);
		assertTrue(keys.cleanSystemKey(0x31));
	}

	@Test
	public void unusableRepliesGiveTheCallersDefaults() {
		McuServiceManager manager = McuServiceManager.getInstance();
		// a key the service does not hold
		assertEquals(42, manager.getJsonInt(2, 1, "NO_SUCH_KEY", 42));
		assertTrue(manager.getJsonBoolean(2, 1, "NO_SUCH_KEY", true));
		assertEquals("none", manager.getJsonString(2, 1, "NO_SUCH_KEY", "none"));
		assertNull(manager.getJsonArray(2, 1, "NO_SUCH_KEY"));
		// text that is not a number
		assertTrue(manager.sendJson(2, "{\"NOT_A_NUMBER\":\"abc\"}".getBytes()));
		// getJsonLong falls back to 7 because the stored value is text that does not parse as a
		// number.
		assertEquals(7, manager.getJsonLong(2, 1, "NOT_A_NUMBER", 7));
		// no data is not sent
		assertFalse(manager.sendData(2, new byte[0]));
		assertFalse(manager.sendJson(2, null));
		// The two refused sends changed nothing: domain 2 still holds the last data that was
		// really sent.
		assertArrayEquals("{\"NOT_A_NUMBER\":\"abc\"}".getBytes(), mMcu.sent(2));
	}
}
