/*
 * Carries one key event as three public ints, type, code and value, across a Parcel. writeToParcel
 * writes them in that order and CREATOR reads them back in the same order, so any new field must
 * take the same position in both.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemKeyInfo implements Parcelable{
	public int type;
	public int code;
	public int value;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(type);
		parcel.writeInt(code);
		parcel.writeInt(value);
	}

	public static final Parcelable.Creator<SystemKeyInfo> CREATOR = new Parcelable.Creator<SystemKeyInfo>(){

		public SystemKeyInfo createFromParcel(Parcel source) {
			SystemKeyInfo syskey = new SystemKeyInfo();
			syskey.type = source.readInt();
			syskey.code = source.readInt();
			syskey.value = source.readInt();
			return syskey;
		}

		public SystemKeyInfo[] newArray(int size) {
			return new SystemKeyInfo[size];
		}

	};

}
