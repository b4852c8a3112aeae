/*
 * Carries one touch sample as five ints across a Parcel. writeToParcel writes x, y, point, time
 * and state, and CREATOR reads them back in that order into a new instance, so adding or
 * reordering a field means changing both sequences together.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

public class TouchInfo implements Parcelable {

	public int x;
	public int y;
	public int point;
	public int time;
	public int state;
	
	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same field order as createFromParcel reads them
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(point);
		dest.writeInt(time);
		dest.writeInt(state);
	}

	public static final Parcelable.Creator<TouchInfo> CREATOR = 
			new Parcelable.Creator<TouchInfo>() {

		@Override
		public TouchInfo createFromParcel(Parcel source) {

			TouchInfo touchInfo = new TouchInfo();
			touchInfo.x = source.readInt();
			touchInfo.y = source.readInt();
			touchInfo.point = source.readInt();
			touchInfo.time = source.readInt();
			touchInfo.state = source.readInt();
			return touchInfo;
		}

		@Override
		public TouchInfo[] newArray(int size) {

			return new TouchInfo[size];
		}
	};

}
