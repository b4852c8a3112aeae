/*
 * Holds one snapshot of MCU system state that arrives through a Parcel as a JSON payload. CREATOR
 * reads a length, a type and that many bytes. It parses the bytes only when the type is 1, copying
 * each known key into a field and falling back to a set value for any key that is absent or of the
 * wrong type; the getters return those fields. writeToParcel writes the same layout back with the
 * raw bytes, so a round trip parses the same JSON again. The power-off tips array is static, so
 * every instance shares it.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo implements Parcelable{
	static final String TAG = "SystemInfo";
	
	public static final int AUDIO_MODE_USER = 0x00;
	public static final int AUDIO_MODE_POP = 0x01;
	public static final int AUDIO_MODE_ROCK = 0x02;
	public static final int AUDIO_MODE_CLASS = 0x03;
	public static final int AUDIO_MODE_FLAT = 0x04;
	public static final int AUDIO_MODE_JAZZ = 0x05;
	public static final int AUDIO_MODE_VOCAL = 0x06;
	public static final int AUDIO_MODE_STD = 0x07;
	public static final int AUDIO_MODE_DANCE = 0x08;
	public static final int AUDIO_MODE_NORMAL = 0x0A;
	
	/**
	 * JSON key names, package-private so SystemProxy uses the same strings both to build its
	 * one-key commands and to read single values; changing a string changes both the parse here
	 * and those calls.
	 */
	static final String ARM_DATA_SYSTIME_KEYSTRING = "SYS_TIME"; 				                                   //long,sys time
	static final String ARM_DATA_MCUTIME_KEYSTRING = "MCU_TIME"; 				                                   //long,mcu time
	static final String ARM_CMD_SYS_BACKSIGHT_KEYSTRING = "BACK_SIGNAL"; 		
	static final String ARM_CMD_SYS_SOURECEVAILDFLAG_KEYSTRING = "SOURCE_VAILFLAG";
	static final String ARM_CMD_SYS_LAST_DEVEICE_KEYSTRING = "LAST_DEVEICE";
	static final String ARM_CMD_SYS_ACC_STATE_KEYSTRING = "ACC_STATE";           //bool
	static final String ARM_CMD_SYS_CARRUN_KEYSTRING = "CAR_RUN"; 				 //bool
	static final String ARM_CMD_SYS_CARSPEED_KEYSTRING = "CAR_SPEED"; 			//int
	static final String ARM_CMD_SYS_ILLON_KEYSTRING = "ILL_STATE"; 				//bool
	static final String ARM_DATA_POWER_STATE_KEYSTRING = "POWER_STATE"; 		//bool
	static final String ARM_DATA_SYS_REQ_POWERON_KEYSTRING = "REQ_POWERON";
	static final String ARM_DATA_SYS_REQ_RESET_KEYSTRING = "REQ_RESET"; 		//int
	
	static final String ARM_CMD_MCUSOURCE_DATA_KEYSTRING = "MCU_SOURCE"; 		//int
	static final String ARM_CMD_MCUSTATE_SET_DATA_KEYSTRING = "MCU_STATE_SET"; 	//int
	static final String ARM_CMD_MCUSTATE_DATA_KEYSTRING = "MCU_STATE"; 	 //int
	static final String ARM_CMD_MCUSTATE_CLEAR_DATA_KEYSTRING = "MCU_STATE_CLEAR"; 	//int
	static final String ARM_DATA_RESERVED_BLOCK_KEYSTRING = "RESERVED_BLOCK";		//object of BLOCK_NO<i> entries
	static final String ARM_DATA_BLOCK_NO_KEYSTRING = "BLOCK_NO";
	static final String ARM_DATA_NAVI_VOICE_TO_MCU = "NAVI_VOICE";				//send navi voice to mcu
	
	static final String ARM_DATA_SYS_BPOWER_ON_KEYSTRING = "BPOWER_ON";
	static final String ARM_DATA_SYS_BRIGHT_TURNER = "BRIGHT_TURNER";
	static final String ARM_DATA_SYS_VICEDIRVER_HEADPHONE = "VICEDIRVER_HEADPHONE";
	static final String ARM_DATA_SYS_SYSREADY_KEYSTRING = "SYSREADY";   
	static final String ARM_DATA_SYS_SYSREQBEEP_KEYSTRING = "REQ_BEEP";
	static final String ARM_DATA_SYS_REQ_UNREAL_POWEROFF_KEYSTRING = "REQ_UNREAL_POWEROFF";
	static final String ARM_DATA_SYS_ENTER_ANIMATION_KEYSTRING = "ENTER_ANIMATION";
	static final String ARM_DATA_SYS_NEED_SHOWDIALOG_KEYSTRING = "NEED_SHOWDIALOG";

	static final String ARM_DATA_MUTE1S_TO_MCU = "MUTE_1S";
	static final String ARM_CMD_KEY_POWER = "power_key";
	static final String ARM_CMD_KEY_RESET = "reset_key";
	static final String ARM_CMD_MCU_UPDATE_STATE = "update_state";
	static final String ARM_DATA_RADARBEEP_KEYSTRING = "RADAR_BEEP";
	static final String ARM_CMD_POWEROFF_TIPS_KEYSTRING = "POWEROFF_TIPS";

	/**
	 * Filled only by CREATOR. An instance made any other way keeps Java defaults (false, 0), which
	 * differ from the parse fallbacks for SYSREADY, ACC_STATE, CAR_RUN, POWER_STATE and
	 * BRIGHT_TURNER.
	 */
	private boolean mSysReady;            //SYSREADY    
	private boolean mIsParking;           //BACK_SIGNAL 
	private boolean mAccState;            //ACC_STATE   
	private boolean mIsCarRunning;        //CAR_RUN
	private boolean mIllState;            //ILL_STATE
	private boolean mPowerState;          //POWER_STATE
	private int mSourceVaildFlag;         //SOURCE_VAILFLAG
	private int mMcuSource;
	private int mMcuState;
	private boolean mBPowerOn;
	private boolean mViceDirverHeadPhone;
	private int mAvmState;

	/**
	 * Fixed at 30 bytes; parsing writes at most the first 30 BLOCK_NO entries and leaves the rest
	 * 0.
	 */
	private byte[] ReservedData = new byte[30];  //RESERVED_BLOCK
	private long mMcuTime;                       //MCU_TIME
	private long mSysTime;                       //SYS_TIME
	private int mCarSpeedState;
	private int mBrightTurner;
	private int mLastDevice;                    //LAST_DEVEICE
	private int mRadarBeep;
	private int mPowerOffTips;
	/**
	 * Static and reused: each parse that finds POWEROFF_TIPS overwrites slots from 0 in place.
	 * Every SystemInfo therefore sees the latest values, and slots past a shorter incoming array
	 * keep the values from an earlier parse.
	 */
	private static int[] mPowOffTips = new int[5];
	/**
	 * The JSON payload this instance was parsed from; writeToParcel writes it back.
	 */
	private byte[] mJsonData = new byte[0];
	
	public int getMcuSource(){
		return mMcuSource;
	}

	public int getMcuState(){
		return mMcuState;
	}

	public boolean getBpowerOn(){
		return mBPowerOn;
	}
	
	public boolean getViceDriverHeadPhone(){
		return mViceDirverHeadPhone;
	}

	public int getBrightTurner(){
		return mBrightTurner;
	}

	/**
	 * Returns the array itself, not a copy, so writes by the caller change this instance.
	 */
	public byte[] getReservedData(){
		return ReservedData;
	}

	public boolean isParking(){
		return mIsParking;
	}

	public boolean isSysReady(){
		return mSysReady;
	}
	
	public boolean isAccOn(){
		return mAccState;
	}

	/**
	 * Backed by the NEED_SHOWDIALOG key.
	 */
	public int getShowTouchDialogState(){
		return mAvmState;
	}
	
	public boolean isPowerOnState(){
		return mPowerState;
	}

	public long getMcuTime(){
		return mMcuTime;
	}

	public long getSysTime(){
		return mSysTime;
	}

	public int getCarSpeedState(){
		return mCarSpeedState;
	}

	public boolean isCarRunning(){
		return mIsCarRunning;
	}

	public boolean isIllState(){
		return mIllState;
	}

	public int getSourceVailFlag(){
		return mSourceVaildFlag;
	}

	public int getLastDevice(){
		return mLastDevice;
	}

	public int getRadarBeepState(){
		return mRadarBeep;
	}
	
	/**
	 * Returns the shared static array, whose contents the next parse may change.
	 */
	public int[] getPowerOffTipsData(){
		return mPowOffTips;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the layout that CREATOR reads, with the JSON payload this instance was parsed from.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mJsonData.length);
		// Type 1 is the only value CREATOR parses as JSON.
		parcel.writeInt(1);
		parcel.writeByteArray(mJsonData);
	}

	public static final Parcelable.Creator<SystemInfo> CREATOR = new Parcelable.Creator<SystemInfo>() {

		public SystemInfo createFromParcel(Parcel source) {
			// Both ints are consumed before any check, even when the length is then rejected.
			int len = source.readInt();
			int type = source.readInt();
			SystemInfo sysinfo = new SystemInfo();
			// A negative length, or one larger than the bytes left, returns an unparsed instance
			// with Java defaults instead of allocating or reading past the data; for example, len
			// 500 with 120 bytes available returns at once.
			if(len < 0 || len > source.dataAvail())
				return sysinfo;
			byte[] data = new byte[len];
			source.readByteArray(data);
			// Any other type still consumes the bytes but leaves every field at its default and
			// mJsonData empty.
			if(type == 1)//json
			{
				// Stored before parsing, so writeToParcel writes back even a payload that fails to
				// parse.
				sysinfo.mJsonData = data;
				JSONObject mcujson;
				
					// Decoded with the platform default charset.
					String str = new String(data);
					try {
						// If the text is not a JSON object, the constructor throws and every field
						// stays at its Java default; a throw further down keeps the fields already
						// set.
						mcujson = new JSONObject(str);
						
						// The opt calls do not throw: a missing or unconvertible value yields the
						// given fallback, so a payload of {} gives sysReady, accOn, carRunning and
						// powerState true and brightTurner 100.
						sysinfo.mIsParking = mcujson.optBoolean(ARM_CMD_SYS_BACKSIGHT_KEYSTRING,false);
						sysinfo.mSysReady = mcujson.optBoolean(ARM_DATA_SYS_SYSREADY_KEYSTRING,true);
						sysinfo.mAccState = mcujson.optBoolean(ARM_CMD_SYS_ACC_STATE_KEYSTRING,true);
						sysinfo.mIsCarRunning = mcujson.optBoolean(ARM_CMD_SYS_CARRUN_KEYSTRING,true);
						sysinfo.mIllState = mcujson.optBoolean(ARM_CMD_SYS_ILLON_KEYSTRING,false);
						sysinfo.mPowerState = mcujson.optBoolean(ARM_DATA_POWER_STATE_KEYSTRING,true);
						sysinfo.mSourceVaildFlag = mcujson.optInt(ARM_CMD_SYS_SOURECEVAILDFLAG_KEYSTRING,0);
						sysinfo.mLastDevice = mcujson.optInt(ARM_CMD_SYS_LAST_DEVEICE_KEYSTRING,0);
						sysinfo.mMcuSource = mcujson.optInt(ARM_CMD_MCUSOURCE_DATA_KEYSTRING,0);
						sysinfo.mMcuState = mcujson.optInt(ARM_CMD_MCUSTATE_DATA_KEYSTRING,0);
						sysinfo.mMcuTime= mcujson.optLong(ARM_DATA_MCUTIME_KEYSTRING, 0);
						sysinfo.mSysTime = mcujson.optLong(ARM_DATA_SYSTIME_KEYSTRING, 0);
						sysinfo.mBPowerOn = mcujson.optBoolean(ARM_DATA_SYS_BPOWER_ON_KEYSTRING,false);
						sysinfo.mBrightTurner = mcujson.optInt(ARM_DATA_SYS_BRIGHT_TURNER,100);
						sysinfo.mViceDirverHeadPhone = mcujson.optBoolean(ARM_DATA_SYS_VICEDIRVER_HEADPHONE,false);
						sysinfo.mCarSpeedState = mcujson.optInt(ARM_CMD_SYS_CARSPEED_KEYSTRING,0);
						sysinfo.mAvmState= mcujson.optInt(ARM_DATA_SYS_NEED_SHOWDIALOG_KEYSTRING,0);
						sysinfo.mRadarBeep = mcujson.optInt(ARM_DATA_RADARBEEP_KEYSTRING,0);
						
						// A RESERVED_BLOCK that is missing or not an object leaves ReservedData zero.
						JSONObject reservedBlock = mcujson.optJSONObject(ARM_DATA_RESERVED_BLOCK_KEYSTRING);
						if(reservedBlock != null)
						{
							// Bounded by the key count, not by the indices present: keys BLOCK_NO0
							// to BLOCK_NO2 fill bytes 0 to 2, but keys BLOCK_NO0 and BLOCK_NO5
							// give a count of 2, so only indices 0 and 1 are read and index 5 is
							// not copied.
							for(int i = 0;i<reservedBlock.length() && i<sysinfo.ReservedData.length;i++)
							{
								String cmd = ARM_DATA_BLOCK_NO_KEYSTRING + i;
								// The cast keeps the low 8 bits, so 300 becomes 44 and 255 becomes
								// -1.
								sysinfo.ReservedData[i] = (byte)reservedBlock.optInt(cmd, 0);
							}
						}
						JSONArray tips = mcujson.optJSONArray(ARM_CMD_POWEROFF_TIPS_KEYSTRING);
						if(null != tips)
						{
							int length = tips.length();
							
							// Clamped to the 5 slots, so a 7-element array fills all 5 and ignores
							// the last two.
							if(length > mPowOffTips.length)
								length = mPowOffTips.length;
								
							for(int i=0; i<length; i++)
							{
								// Unlike the opt calls, getInt throws on a non-numeric element;
								// the catch then ends parsing with earlier elements already
								// stored.
								mPowOffTips[i] = tips.getInt(i);
							}
						}
						
					} catch (JSONException e) {
						// The error is only printed, and the partly filled instance is still
						// returned.
						e.printStackTrace();
					}
				
			}
			
			return sysinfo;
		}

		public SystemInfo[] newArray(int size) {
			return new SystemInfo[size];
		}
	};
}
