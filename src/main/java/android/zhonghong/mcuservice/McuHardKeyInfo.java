/*
 * Holds one MCU hard-key event as two ints and carries them through a Parcel as code then state.
 * RegistManager builds one with CREATOR from each domain 4 report; a Parcel holding (0x15, 1)
 * reads back as code 0x15, state 1.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

public class McuHardKeyInfo implements Parcelable {
	public int code;
	public int state;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same field order as createFromParcel reads them
		dest.writeInt(code);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator<McuHardKeyInfo> CREATOR = new Parcelable.Creator<McuHardKeyInfo>() {

		@Override
		public McuHardKeyInfo createFromParcel(Parcel source) {
			McuHardKeyInfo info = new McuHardKeyInfo();
			info.code = source.readInt();
			info.state = source.readInt();
			return info;
		}

		@Override
		public McuHardKeyInfo[] newArray(int size) {
			return new McuHardKeyInfo[size];
		}
	};

}
