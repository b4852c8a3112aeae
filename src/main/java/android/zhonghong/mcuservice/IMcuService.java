/*
 * Declares the MCU service's binder calls: query a domain and command with input and output
 * Parcels, send data, and register a per-domain listener. Both ends are implemented by hand. Every
 * Parcel argument travels as an int size followed by that many raw bytes, so a Parcel can sit
 * inside the transaction Parcel. The Proxy writes token, domain, cmd and payload in that order,
 * and onTransact reads them back in the same order. onTransact then answers with the no-exception
 * marker, a 1 or 0 result and, for obtainInfo, the out Parcel's bytes, which the Proxy copies into
 * the caller's out.
 */
package android.zhonghong.mcuservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the "zhonghong.mcu" service, written by hand in the shape AIDL generates,
 * since AIDL cannot carry a Parcel argument. Parcel arguments travel as their bytes.
 */
public interface IMcuService extends IInterface {

	boolean obtainInfo(int domain, int cmd, Parcel in, Parcel out) throws RemoteException;

	boolean sendInfo(int domain, int cmd, Parcel data) throws RemoteException;

	void registDataChangedListener(int domain, IDataChangedListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements IMcuService {
		static final String DESCRIPTOR = "android.zhonghong.mcuservice.IMcuService";
		/**
		 * These codes are positional from FIRST_CALL_TRANSACTION; Proxy and Stub must number the
		 * three calls the same way.
		 */
		static final int TRANSACTION_obtainInfo = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_sendInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_registDataChangedListener = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMcuService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMcuService) {
				return (IMcuService) iin;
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
			case TRANSACTION_obtainInfo: {
				data.enforceInterface(DESCRIPTOR);
				int domain = data.readInt();
				int cmd = data.readInt();
				Parcel in = readParcel(data);
				// out starts empty. Whatever obtainInfo writes is sent back whole by writeParcel,
				// wherever out's position was left.
				Parcel out = Parcel.obtain();
				try {
					boolean result = obtainInfo(domain, cmd, in, out);
					reply.writeNoException();
					// The result goes before out's bytes, which is the order the Proxy reads them
					// in.
					reply.writeInt(result ? 1 : 0);
					writeParcel(reply, out);
				} finally {
					in.recycle();
					out.recycle();
				}
				return true;
			}
			case TRANSACTION_sendInfo: {
				data.enforceInterface(DESCRIPTOR);
				int domain = data.readInt();
				int cmd = data.readInt();
				Parcel in = readParcel(data);
				try {
					boolean result = sendInfo(domain, cmd, in);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
				} finally {
					in.recycle();
				}
				return true;
			}
			case TRANSACTION_registDataChangedListener: {
				data.enforceInterface(DESCRIPTOR);
				int domain = data.readInt();
				// readStrongBinder gives the caller's binder, and asInterface turns it into a
				// Proxy, or into the local Stub when it is in this process.
				IDataChangedListener listener = IDataChangedListener.Stub.asInterface(data.readStrongBinder());
				registDataChangedListener(domain, listener);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Writes the whole of p as its size, then its bytes.
		 */
		static void writeParcel(Parcel dest, Parcel p) {
			// dataSize rather than dataAvail, so all of p goes out whatever its current position
			// and the caller need not rewind it. For example, p holding two ints gives size 8, and
			// dest receives the int 8 followed by those 8 bytes.
			int size = p.dataSize();
			dest.writeInt(size);
			dest.appendFrom(p, 0, size);
		}

		/**
		 * Reads what writeParcel wrote into a new Parcel at position 0; the caller recycles it.
		 */
		static Parcel readParcel(Parcel src) {
			Parcel p = Parcel.obtain();
			readParcel(src, p);
			return p;
		}

		static void readParcel(Parcel src, Parcel dest) {
			// Copies size bytes starting at src's current position, then moves src past them so
			// later reads continue after the block. dest is rewound to 0 so its reader starts at
			// the copied data. For example, size 8 read with the block starting at 20 copies bytes
			// 20 to 27 and leaves src at 28.
			int size = src.readInt();
			int start = src.dataPosition();
			dest.appendFrom(src, start, size);
			src.setDataPosition(start + size);
			dest.setDataPosition(0);
		}

		private static class Proxy implements IMcuService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean obtainInfo(int domain, int cmd, Parcel in, Parcel out) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(domain);
					data.writeInt(cmd);
					writeParcel(data, in);
					mRemote.transact(TRANSACTION_obtainInfo, data, reply, 0);
					reply.readException();
					// The result is read before out's bytes, matching the order onTransact wrote
					// them in.
					boolean result = reply.readInt() != 0;
					// Fills the caller's out Parcel and leaves it at position 0, ready to read.
					readParcel(reply, out);
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean sendInfo(int domain, int cmd, Parcel in) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(domain);
					data.writeInt(cmd);
					writeParcel(data, in);
					mRemote.transact(TRANSACTION_sendInfo, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registDataChangedListener(int domain, IDataChangedListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(domain);
					// A null listener travels as a null binder, which the Stub's asInterface turns
					// back into null.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(TRANSACTION_registDataChangedListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
