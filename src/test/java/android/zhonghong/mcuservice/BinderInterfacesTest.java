/*
 * Checks IMcuService and IDataChangedListener through their Proxy and Stub instead of the
 * in-process shortcut. remote() hides the local interface, so every call is marshalled into
 * Parcels and back. The test sends data, queries it back and registers a listener along that path.
 * It then checks what McuService recorded and what the listener received.
 */
package android.zhonghong.mcuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderInterfacesTest {

	/**
	 * A binder of another process: it holds no local interface and only passes transactions on.
	 */
	private static IBinder remote(IBinder local) {
		// A Binder with no attached interface, so queryLocalInterface finds nothing and
		// asInterface must return a Proxy.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void callsCrossTheProxyAndStub() throws Exception {
		McuService mcu = new McuService();
		IMcuService service = IMcuService.Stub.asInterface(remote(mcu));
		// Proves the calls below go through the Proxy rather than straight to mcu.
		assertNotSame(mcu, service);

		Parcel data = Parcel.obtain();
		data.writeByteArray("{\"SYS_VOL\":4}".getBytes());
		assertTrue(service.sendInfo(2, 1, data));
		assertArrayEquals("{\"SYS_VOL\":4}".getBytes(), mcu.sent(2));

		Parcel in = Parcel.obtain();
		in.writeByteArray("{\"SYS_VOL\":0}".getBytes());
		Parcel out = Parcel.obtain();
		assertTrue(service.obtainInfo(2, 1, in, out));
		// out can be read from the start at once, because readParcel left it at position 0.
		assertEquals(2, out.readInt());
		assertEquals(1, out.readInt());
		assertArrayEquals("4\0".getBytes(), out.createByteArray());
		// With empty in and out Parcels, obtainInfo reports false, and that false crosses the
		// binder as 0.
		assertFalse(service.obtainInfo(2, 1, Parcel.obtain(), Parcel.obtain()));

		List<Integer> got = new ArrayList<>();
		IDataChangedListener.Stub listener = new IDataChangedListener.Stub() {
			@Override
			public void onDataChanged(int domain, Parcel p) {
				got.add(domain);
				got.add(p.readInt());
			}
		};
		// The listener is wrapped as well, so the callback also crosses IDataChangedListener's
		// Proxy and Stub.
		service.registDataChangedListener(4, IDataChangedListener.Stub.asInterface(remote(listener)));
		mcu.report(4, 4, TestParcels.ints(77));
		assertEquals(Arrays.asList(4, 77), got);
	}
}
