/*
 * Defines the callback through which the MCU service pushes a domain number and a Parcel of
 * changed data, with a Stub for the receiving side and a Proxy for the sending side. The Proxy
 * writes the interface token, then the domain, then the payload as a size-prefixed block through
 * IMcuService.Stub.writeParcel. onTransact checks the token and reads the fields in that order
 * into a fresh Parcel at position 0. It calls onDataChanged and recycles that Parcel afterwards,
 * so an implementation must be done with the Parcel before it returns.
 */
package android.zhonghong.mcuservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that the "zhonghong.mcu" service hands each domain's changed data to, written by hand
 * in the shape AIDL generates, like IMcuService.
 */
public interface IDataChangedListener extends IInterface {

	void onDataChanged(int domain, Parcel data) throws RemoteException;

	public static abstract class Stub extends Binder implements IDataChangedListener {
		static final String DESCRIPTOR = "android.zhonghong.mcuservice.IDataChangedListener";
		/**
		 * The only call code besides INTERFACE_TRANSACTION; Proxy and Stub must agree on it.
		 */
		static final int TRANSACTION_onDataChanged = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * When the binder lives in this process, queryLocalInterface returns the Stub itself and
		 * calls skip marshalling. Any other binder gets a Proxy, and a null binder gives null.
		 */
		public static IDataChangedListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IDataChangedListener) {
				return (IDataChangedListener) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onDataChanged: {
				data.enforceInterface(DESCRIPTOR);
				int domain = data.readInt();
				Parcel in = IMcuService.Stub.readParcel(data);
				try {
					onDataChanged(domain, in);
					// writeNoException is only reached after onDataChanged returns normally, so
					// the no-exception marker is never written for a failed call.
					reply.writeNoException();
				} finally {
					// Recycled even when onDataChanged throws, since readParcel obtained this
					// Parcel for this call alone.
					in.recycle();
				}
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDataChangedListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onDataChanged(int domain, Parcel in) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(domain);
					// The caller's Parcel is only copied from here; it stays the caller's to
					// recycle.
					IMcuService.Stub.writeParcel(data, in);
					mRemote.transact(TRANSACTION_onDataChanged, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
