/*
 * Carries a snapshot of settings delivered across Binder as a Parcel. CREATOR reads a byte count,
 * a payload type and a byte payload. When the type is 1, it parses the bytes as a JSON object into
 * the scalar fields through fixed key constants, using -1 or a per-key default for missing keys.
 * Numeric arrays under the version and identification keys are copied into static arrays, so every
 * instance in the process sees the values of the latest parse that carried them. writeToParcel
 * sends the kept payload back in the same layout. The getters return what the parse stored, except
 * getMcuVersion, which formats the version array into a string.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no constructor logic; fields get their values only inside CREATOR, so an instance made
 * with new holds zero and false everywhere, an empty payload, and mAutoBrightOn as true.
 */
public class SettingsInfo implements Parcelable {
	/**
	 * Date and time parts come from the SYS_* keys, and each is -1 when its key is missing from
	 * the payload.
	 */
	private int year, month, day, hour, minute, second;
	private int mSysFlag, mSysFlag2, mDefVol;
	private int mArmSave1, mArmSave2, mArmSave3;

	private int mUserBass, mUserMid, mUserTreb;

	private int mBacklight, mViceBackLight;
	private int mSysLanguage, mFmLimiter, mAmLimiter, mProductInfo,
			mCanFavtoryVer;
	private int mBrightness, mAudioTreb, mAudioBass, mAudioMid, mFade, mBal;
	private int mAudio40, mAudio80, mAudio500, mAudio1k, mAudio5k, mAudio16k;

	private int mGpsVol, mTboxVol, mBeepVol, mBtVol, mSystemVol, mTtsVol,
			mSpeedAdjustVolumeLevel;
	private int mAudioMode;

	private boolean mTime24H, mIsMute, isBeepEnabled, mIsLoudEnabled,
			is3DAudioEnabled;
	/**
	 * mAutoBrightOn starts true, the same value the parse uses when its key is absent, so an
	 * instance whose payload was rejected or failed to parse also reports true.
	 */
	private boolean mTftOn, mTftOn2, mIsWheelLearning, mAutoBrightOn = true;
	/**
	 * Fixed at three entries per instance; the parse copies at most the first three values of the
	 * wheelstudyflag array and leaves any other entries at 0.
	 */
	private int[] wheelStudyFlag = new int[3];

	private int mRrsAutoReq;
	private int mRrsAudoLevel;
	private int mRrsTurnEnable;

	private int mUnlockState;

	private int mWelcomeState;

	/**
	 * The JSON payload this instance was parsed from; writeToParcel writes it back.
	 */
	private byte[] mJsonData = new byte[0];

	/**
	 * These arrays are static and 30 long. Every instance in the process shares them, and the
	 * parse fills them from JSON arrays at most 30 values at a time without ever clearing them. A
	 * shorter array in a later payload therefore overwrites only the leading entries and leaves
	 * older values after them.
	 */
	private static int[] mMcuVersion = new int[30];
	private static int[] Mcu103Ver = new int[30];
    private static int[] McuVerInside = new int[30];

    /**
     * Same static sharing as the version arrays: the VIN, CAN version, TUID, part number and
     * product ID arrays keep the last values parsed, whichever instance parsed them.
     */
    private static int[] VinData = new int[30];
    private static int[] CanVer = new int[30];
    private static int[] TuidData = new int[30];
    private static int[] PartData = new int[30];
    private static int[] ProductData = new int[30];	

	/**
	 * Default for integer keys missing from the JSON object, so callers can tell an absent value
	 * from 0.
	 */
	private static final int INVAILDVALUE = -1;

	/**
	 * Keys looked up in the JSON payload; a constant's name does not always match the field it
	 * fills (SYS_TIME12H fills mTime24H, CAN_COMPANY fills mCanFavtoryVer), so follow the
	 * assignments in CREATOR.
	 */
	static final String ARM_DATA_YEAR_KEYSTRING = "SYS_YEAR";
	static final String ARM_DATA_MONTH_KEYSTRING = "SYS_MONTH";
	static final String ARM_DATA_DAY_KEYSTRING = "SYS_DAY";
	static final String ARM_DATA_HOUR_KEYSTRING = "SYS_HOUR";
	static final String ARM_DATA_MINUTE_KEYSTRING = "SYS_MINUTE";
	static final String ARM_DATA_SECOND_KEYSTRING = "SYS_SECOND";
	static final String ARM_DATA_TIME12H_KEYSTRING = "SYS_TIME12H";
	static final String ARM_DATA_VOL_KEYSTRING = "SYS_VOL";
	static final String ARM_DATA_BASS_KEYSTRING = "bass";
	static final String ARM_DATA_TREB_KEYSTRING = "treb";
	static final String ARM_DATA_FADE_KEYSTRING = "audiofade";
	static final String ARM_DATA_BAL_KEYSTRING = "audiobal";
	static final String ARM_DATA_AUDIOMODE_KEYSTRING = "SYS_AUDIOMODE";
	static final String ARM_DATA_MUTE_KEYSTRING = "SYS_MUTE";
	static final String ARM_DATA_BACKLIGHT_KEYSTRING = "backlight";
	static final String ARM_DATA_VICEBACKLIGHT_KEYSTRING = "vicebacklight";
	static final String ARM_DATA_BRIGHT_KEYSTRING = "brightness";

	static final String ARM_DATA_BEEP_KEYSTRING = "SYS_BEEP";
	static final String ARM_DATA_MID_KEYSTRING = "SYS_MID";
	static final String ARM_DATA_LOUD_KEYSTRING = "SYS_LOUD";
	static final String ARM_DATA_SYSFLAG_KEYSTRING = "SYS_FLAG";

	static final String ARM_DATA_BTVOL_KEYSTRING = "SYS_BTVOL";
	static final String ARM_DATA_BEEPVOL_KEYSTRING = "SYS_BEEPVOL";
	static final String ARM_DATA_TBOXVOL_KEYSTRING = "SYS_TBOXVOL";
	static final String ARM_DATA_GPSVOL_KEYSTRING = "SYS_GPSVOL";
	static final String ARM_DATA_TTSVOL_KEYSTRING = "SYS_TTSVOL";

	static final String ARM_DATA_SYSFLAG2_KEYSTRING = "SYS_SYSFLAG2";
	static final String ARM_DATA_DEFVOL_KEYSTRING = "defvol";
	static final String ARM_DATA_ARMSAVE1_KEYSTRING = "SYS_ARMSAVE1";
	static final String ARM_DATA_ARMSAVE2_KEYSTRING = "SYS_ARMSAVE2";
	static final String ARM_DATA_ARMSAVE3_KEYSTRING = "SYS_ARMSAVE3";
	static final String ARM_DATA_USER_BASS_KEYSTRING = "SYS_USER_BASS";
	static final String ARM_DATA_USER_TREB_KEYSTRING = "SYS_USER_TREB";
	static final String ARM_DATA_USER_MID_KEYSTRING = "SYS_USER_MID";

	static final String ARM_CMD_MCU_VER_KEYSTRING = "mcuver";
	
	static final String ARM_CMD_MCU103_VER_KEYSTRING = "mcu103ver";


	static final String ARM_CMD_SET_TFTONOFF1_KEYSTRING = "TFT1";
	static final String ARM_CMD_SET_TFTONOFF2_KEYSTRING = "TFT2";

	static final String ARM_DATA_CAN_COMPANY_KEYSTRING = "CAN_COMPANY";
	static final String ARM_DATA_LANG_SEL_KEYSTRING = "LANG_SEL";
	// FM_LIMITER
	static final String ARM_DATA_FMLIMITER_KEYSTRING = "FM_LIMITER";
	// AM_LIMITER
	static final String ARM_DATA_AMLIMITER_KEYSTRING = "AM_LIMITER";

	static final String ARM_CMD_MCU_VER_INSIDE_KEYSTRING = "mcuverinside";

    static final String ARM_DATA_CARSPEED_VOLUME_KEYSTRING = "carspeed_volume";

	static final String ARM_DATA_3D_AUDIO_SW_KEYSTRING = "3D_AUDIO_SW";

	static final String ARM_DATA_RRS_AUTO_LEVEL_KEYSTRING = "RRS_AUTO_LEVEL";
	static final String ARM_DATA_RRS_RTURN_EN_KEYSTRING ="RRS_RTURN_EN";
	static final String ARM_DATA_RRS_AUTO_REQ_KEYSTRING ="RRS_AUTO_REQ";
	static final String ARM_DATA_WELCOME_REQ_KEYSTRING ="WELCOME_REQ";
	// SYS_FORCE_MUTE
	static final String ARM_DATA_SYS_FORCE_MUTE_KEYSTRING = "FORCE_MUTE";
	//UNLOCK_STATE
	static final String ARM_DATA_SYS_UNLOCK_STATE_KEYSTRING = "UNLOCK_STATE";
		
	//VIN_DATA
	static final String ARM_DATA_SYS_VIN_DATA_KEYSTRING = "VIN_DATA";
	static final String ARM_CMD_CAN_VER_KEYSTRING = "canver";
	//TUID_DATA
	static final String ARM_DATA_SYS_TUID_DATA_KEYSTRING = "TUID_DATA";
	//PART_NUM_DATA
	static final String ARM_DATA_SYS_PART_DATA_KEYSTRING = "PART_NUM_DATA";
	//PRODUCT_ID_DATA
	static final String ARM_DATA_SYS_PRODUCT_ID_DATA_KEYSTRING = "PRODUCT_ID_DATA";

	static final String ARM_DATA_PRODUCT_INFO_KEYSTRING = "PRODUCT_INFO";

	static final String ARM_CMD_GET_WHEELSTUDY_FLAG_KEYSTRING = "wheelstudyflag";
	static final String ARM_CMD_GET_WHEEL_IS_LEARNING_FLAG_KEYSTRING = "wheelislearning";
	static final String ARM_CMD_SET_WHEELS_SETUP_KEYSTRING = "setwheel";
	static final String ARM_CMD_SET_AUTOBRIGHT_ON_KEYSTRING ="setautobrighton";

	static final String ARM_DATA_EQ_40_KEYSTRING = "EQ40";
	static final String ARM_DATA_EQ_80_KEYSTRING = "EQ80";
	static final String ARM_DATA_EQ_500_KEYSTRING = "EQ500";
	static final String ARM_DATA_EQ_1K_KEYSTRING = "EQ1k";
	static final String ARM_DATA_EQ_5K_KEYSTRING = "EQ5k";
	static final String ARM_DATA_EQ_16K_KEYSTRING = "EQ16k";

	static final String ARM_DATA_RTCTIME_KEYSTRING = "RTC_TIME";


	public int getBrightness() {
		return mBrightness;
	}

	public int getRrsAutoLevel(){
		return mRrsAudoLevel;
	}

	public int getRrsRturnEn(){
		return mRrsTurnEnable;
	}

	public boolean is3DAudioEnabled() {
		return is3DAudioEnabled;
	}

	public boolean isBeepEnabled() {
		return isBeepEnabled;
	}

	public int getBeepVol() {
		return mBeepVol;
	}

	public int getVol() {
		return mSystemVol;
	}

	public int getAudio40() {
		return mAudio40;
	}

	public int getAudio80() {
		return mAudio80;
	}

	public int getAudio500() {
		return mAudio500;
	}

	public int getAudio1k() {
		return mAudio1k;
	}

	public int getAudio5k() {
		return mAudio5k;
	}

	public int getAudio16k() {
		return mAudio16k;
	}

	public int getTreb() {
		return mAudioTreb;
	}

	public int getMid() {
		return mAudioMid;
	}

	public int getBass() {
		return mAudioBass;
	}

	public boolean isLoudEnabled() {
		return mIsLoudEnabled;
	}

	public int getFade() {
		return mFade;
	}

	public int getBal() {
		return mBal;
	}

	public boolean isMute() {
		return mIsMute;
	}

	public int getBtVol() {
		return mBtVol;
	}

	public int getFmLimiter() {
		return mFmLimiter;
	}

	public int getAmLimiter() {
		return mAmLimiter;
	}

	public int getSpeedAdjustVolume() {
		return mSpeedAdjustVolumeLevel;
	}

	public int getTboxVol() {
		return mTboxVol;
	}

	public int getWelcomeState(){
		return mWelcomeState;
	}

	public int getTTsVol() {
		return mTtsVol;
	}

	public int getGpsVol() {
		return mGpsVol;
	}

	public int getDefVol() {
		return mDefVol;
	}

	public int getSysFlag() {
		return mSysFlag;
	}

	public int getSysFlag2() {
		return mSysFlag2;
	}

	public int getAudioMode() {
		return mAudioMode;
	}

	public boolean isTimeFormat24() {
		return mTime24H;
	}

	public int getCarDoorUnlockState(){
		return mUnlockState;
	}

	public boolean isTftOn() {
		return mTftOn;
	}

	public boolean isTftOn2() {
		return mTftOn2;
	}

	public boolean isAutoBrightOn() {
		return mAutoBrightOn;
	}

	public int getSave1() {
		return mArmSave1;
	}

	public int getSave2() {
		return mArmSave2;
	}

	public int getSave3() {
		return mArmSave3;
	}

	public int getBacklight() {
		return mBacklight;
	}

	public int getViceBacklight() {
		return mViceBackLight;
	}

	public int getSysLanguage() {
		return mSysLanguage;
	}

	public int getProductInfo() {
		return mProductInfo;
	}

	public int getFactoryVerCtrl() {
		return mCanFavtoryVer;
	}

	/**
	 * Returns the instance's own array, not a copy, so changes a caller makes to it show in later
	 * reads.
	 */
	public int[] getWheelStudyFlag(){
		return wheelStudyFlag;
	}

	public boolean isWheelKeyLearning(){
		return mIsWheelLearning;
	}

	public int getAutoRrsTouchReq(){
		return mRrsAutoReq;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	/**
	 * Formats the static version array through generateMcuVersionString; that array always has 30
	 * entries, so the placeholder branch there is not reached from here.
	 */
	public String getMcuVersion() {
		return generateMcuVersionString(mMcuVersion);
	}

	/**
	 * Returns the shared static array itself, whose contents change whenever any instance in the
	 * process is parsed with an mcuver array.
	 */
	public int[] getMcuVersionData() {
		return mMcuVersion;
	}

	public int[] getTuidData() {
		return TuidData;
	}

	public int[] getPartNumData() {
		return PartData;
	}

	public int[] getProductIdData() {
		return ProductData;
	}

	public int[] getVinData() {
		return VinData;
	}

	public int[] getMcuVerInside() {
		return McuVerInside;
	}

	public int[] getMcu103Ver() {
		return Mcu103Ver;
	}

    public int[] getCanVer() {
		return CanVer;
	}

	public int getUserBass(){
		return mUserBass;
	}

	public int getUserMid(){
		return mUserMid;
	}

	public int getUserTreb(){
		return mUserTreb;
	}

	/**
	 * Builds "A-BB-CC-DDEE". A is data[3] plus data[4] shifted left by 8, BB and CC are data[5]
	 * and data[6] padded to two digits, and DD and EE are data[0] and data[1], each padded to two
	 * digits. Example: data {1,2,0,10,1,3,9} gives 10 + 256 = 266, so the result is
	 * "266-03-09-0102".
	 */
	private String generateMcuVersionString(int[] data) {
		// An array too short to index data[6] gets the fixed placeholder instead of an
		// ArrayIndexOutOfBoundsException.
		if (data == null || data.length < 7)
			return "0000-00-00-0000";

		StringBuilder builder = new StringBuilder();
		builder.append(data[3] + (data[4] << 8));
		builder.append("-");
		// %02d pads to at least two digits but does not truncate, so 123 prints as 123 and
		// lengthens the string, and a negative value keeps its minus sign.
		builder.append(String.format("%02d", data[5]));
		builder.append("-");
		builder.append(String.format("%02d", data[6]));
		builder.append("-");
		builder.append(String.format("%02d%02d", data[0], data[1]));
		return builder.toString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only ints and a byte array, with no file
		// descriptors.
		return 0;
	}

	/**
	 * Writes the layout that CREATOR reads: the byte count, payload type 1 and the JSON payload
	 * this instance was parsed from, so the copy read back holds the same values.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The first int is the len that createFromParcel checks, and type 1 makes the reader parse
		// the bytes again. An instance whose payload was never set writes length 0 and an empty
		// array, which the reader turns into a JSONException and an all-default instance.
		out.writeInt(mJsonData.length);
		out.writeInt(1);
		out.writeByteArray(mJsonData);
	}

	public static final Parcelable.Creator<SettingsInfo> CREATOR = new Parcelable.Creator<SettingsInfo>() {

		public SettingsInfo createFromParcel(Parcel from) {
			// len and type are read first, in the order writeToParcel writes them, and are
			// consumed even when the rest is rejected.
			int len = from.readInt();
			int type = from.readInt();

			SettingsInfo settings = new SettingsInfo();
			// A negative count, or one larger than the bytes left in the parcel, returns the
			// default instance without reading the payload, so a bad count never allocates an
			// oversized array.
			if (len < 0 || len > from.dataAvail()) {
				return settings;
			}

			byte[] data = new byte[len];
			// readByteArray consumes the array that writeToParcel wrote after the two ints and
			// fills data in place.
			from.readByteArray(data);

			// type 1: payload is a JSON object with the settings
			if (type == 1) {
				// Only a type-1 payload is kept for re-sending. Other types consume the bytes but
				// leave mJsonData empty, so writing such an instance back sends type 1 with no
				// payload.
				settings.mJsonData = data;
				// The bytes are decoded with the platform default charset.
				String str = new String(data);
				JSONObject json;
				try {
					// If the text is not a JSON object, the constructor throws and the catch
					// leaves every field at its initial value, though mJsonData already holds the
					// bytes and will be re-sent as they are.
					json = new JSONObject(str);
					// optInt returns the fallback when the key is absent or its value cannot be
					// read as a number; numeric strings such as "12" are coerced, and doubles are
					// truncated.
					settings.year = json.optInt(ARM_DATA_YEAR_KEYSTRING,
							INVAILDVALUE);
					settings.month = json.optInt(ARM_DATA_MONTH_KEYSTRING,
							INVAILDVALUE);
					settings.day = json.optInt(ARM_DATA_DAY_KEYSTRING,
							INVAILDVALUE);
					settings.hour = json.optInt(ARM_DATA_HOUR_KEYSTRING,
							INVAILDVALUE);
					settings.minute = json.optInt(ARM_DATA_MINUTE_KEYSTRING,
							INVAILDVALUE);
					settings.second = json.optInt(ARM_DATA_SECOND_KEYSTRING,
							INVAILDVALUE);
					settings.mSystemVol = json.optInt(ARM_DATA_VOL_KEYSTRING,
							INVAILDVALUE);

					settings.mAudio40 = json.optInt(ARM_DATA_EQ_40_KEYSTRING,
							INVAILDVALUE);
					settings.mAudio80 = json.optInt(ARM_DATA_EQ_80_KEYSTRING,
							INVAILDVALUE);
					settings.mAudio500 = json.optInt(ARM_DATA_EQ_500_KEYSTRING,
							INVAILDVALUE);
					settings.mAudio1k = json.optInt(ARM_DATA_EQ_1K_KEYSTRING,
							INVAILDVALUE);
					settings.mAudio5k = json.optInt(ARM_DATA_EQ_5K_KEYSTRING,
							INVAILDVALUE);
					settings.mAudio16k = json.optInt(ARM_DATA_EQ_16K_KEYSTRING,
							INVAILDVALUE);

					settings.mAudioBass = json.optInt(ARM_DATA_BASS_KEYSTRING,
							INVAILDVALUE);
					settings.mAudioTreb = json.optInt(ARM_DATA_TREB_KEYSTRING,
							INVAILDVALUE);
					settings.mAudioMid = json.optInt(ARM_DATA_MID_KEYSTRING,
							INVAILDVALUE);

					settings.mFade = json.optInt(ARM_DATA_FADE_KEYSTRING,
							INVAILDVALUE);
					settings.mBal = json.optInt(ARM_DATA_BAL_KEYSTRING,
							INVAILDVALUE);

					settings.mAudioMode = json
							.optInt(ARM_DATA_AUDIOMODE_KEYSTRING,
									INVAILDVALUE);
					settings.mBrightness = json.optInt(ARM_DATA_BRIGHT_KEYSTRING,
							INVAILDVALUE);

					settings.mSysFlag = json.optInt(ARM_DATA_SYSFLAG_KEYSTRING,
							INVAILDVALUE);
					settings.mBtVol = json.optInt(ARM_DATA_BTVOL_KEYSTRING,
							INVAILDVALUE);
					settings.mGpsVol = json.optInt(ARM_DATA_GPSVOL_KEYSTRING,
							INVAILDVALUE);
					settings.mTtsVol = json.optInt(ARM_DATA_TTSVOL_KEYSTRING,
							INVAILDVALUE);
					settings.mSysFlag2 = json.optInt(
							ARM_DATA_SYSFLAG2_KEYSTRING, INVAILDVALUE);
					settings.mDefVol = json.optInt(ARM_DATA_DEFVOL_KEYSTRING,
							INVAILDVALUE);
					settings.mArmSave1 = json.optInt(
							ARM_DATA_ARMSAVE1_KEYSTRING, INVAILDVALUE);
					settings.mArmSave2 = json.optInt(
							ARM_DATA_ARMSAVE2_KEYSTRING, INVAILDVALUE);
					settings.mArmSave3 = json.optInt(
							ARM_DATA_ARMSAVE3_KEYSTRING, INVAILDVALUE);

					settings.mUserBass = json.optInt(
							ARM_DATA_USER_BASS_KEYSTRING, INVAILDVALUE);
					settings.mUserMid = json.optInt(
							ARM_DATA_USER_MID_KEYSTRING, INVAILDVALUE);
					settings.mUserTreb = json.optInt(
							ARM_DATA_USER_TREB_KEYSTRING, INVAILDVALUE);

					// mTime24H comes from the SYS_TIME12H key and is false when that key is
					// absent; the value is stored as given, without inversion.
					settings.mTime24H = json.optBoolean(
							ARM_DATA_TIME12H_KEYSTRING, false);

					settings.mIsWheelLearning = json.optBoolean(
							ARM_CMD_GET_WHEEL_IS_LEARNING_FLAG_KEYSTRING,
							false);
					settings.mIsMute = json.optBoolean(ARM_DATA_MUTE_KEYSTRING,
							false);
					// Beep, both TFT flags and auto brightness default to true when their keys are
					// missing, unlike the other booleans here, which default to false.
					settings.isBeepEnabled = json.optBoolean(
							ARM_DATA_BEEP_KEYSTRING, true);

					settings.mTftOn = json.optBoolean(
							ARM_CMD_SET_TFTONOFF1_KEYSTRING, true);
					settings.mTftOn2 = json.optBoolean(
							ARM_CMD_SET_TFTONOFF2_KEYSTRING, true);

					settings.mAutoBrightOn = json.optBoolean(
							ARM_CMD_SET_AUTOBRIGHT_ON_KEYSTRING, true);

					// The array loops below use getInt, which throws JSONException on a
					// non-numeric element. The catch then ends the parse, leaving that array
					// partly copied and every later field at its initial value.
					JSONArray mcuVer = json
							.optJSONArray(ARM_CMD_MCU_VER_KEYSTRING);
					int len1 = mcuVer != null ? mcuVer.length() : 0;
					// Copies at most 30 values into the static array; the second bound keeps a
					// longer JSON array from running past its end.
					for (int i = 0; i < len1 && i < mMcuVersion.length; i++) {
						mMcuVersion[i] = mcuVer.getInt(i);
					}

                    JSONArray mcuVerInside = json
                            .optJSONArray(ARM_CMD_MCU_VER_INSIDE_KEYSTRING);
                    int leninside = mcuVerInside != null ? mcuVerInside.length() : 0;
                    for (int i = 0; i < leninside && i < McuVerInside.length; i++) {
                        McuVerInside[i] = mcuVerInside.getInt(i);
                    }

                    JSONArray mcu103Ver = json
                            .optJSONArray(ARM_CMD_MCU103_VER_KEYSTRING);
                    int len103 = mcu103Ver != null ? mcu103Ver.length() : 0;
                    for (int j = 0; j < len103 && j < Mcu103Ver.length; j++) {
                        Mcu103Ver[j] = mcu103Ver.getInt(j);
                    }

					JSONArray flag = json
							.optJSONArray(ARM_CMD_GET_WHEELSTUDY_FLAG_KEYSTRING);
					// A missing wheelstudyflag key leaves the instance array at its three zeros,
					// since the array is created fresh with each instance.
					if (flag != null) {
						int flaglen = flag.length();
						for (int i = 0; i < flaglen
								&& i < settings.wheelStudyFlag.length; i++) {
							settings.wheelStudyFlag[i] = flag.getInt(i);
						}
					}

					JSONArray canversion = json
							.optJSONArray(ARM_CMD_CAN_VER_KEYSTRING);
					int canlen = canversion != null ? canversion.length() : 0;
					for (int i = 0; i < canlen && i < CanVer.length; i++) {
						CanVer[i] = canversion.getInt(i);
					}

					// VinData
					JSONArray vin = json
							.optJSONArray(ARM_DATA_SYS_VIN_DATA_KEYSTRING);
					int lenvin = vin != null ? vin.length() : 0;
					for (int i = 0; i < lenvin && i < VinData.length; i++) {
						VinData[i] = vin.getInt(i);
					}

					// TuidData
					JSONArray tuid = json
							.optJSONArray(ARM_DATA_SYS_TUID_DATA_KEYSTRING);
					int lentuid = tuid != null ? tuid.length() : 0;
					for (int i = 0; i < lentuid && i < TuidData.length; i++) {
						TuidData[i] = tuid.getInt(i);
					}

					// PartData
					JSONArray partnum = json
							.optJSONArray(ARM_DATA_SYS_PART_DATA_KEYSTRING);
					int lenpart = partnum != null ? partnum.length() : 0;
					for (int i = 0; i < lenpart && i < PartData.length; i++) {
						PartData[i] = partnum.getInt(i);
					}

					// ProductData
					JSONArray productnum = json
							.optJSONArray(ARM_DATA_SYS_PRODUCT_ID_DATA_KEYSTRING);
					int lenproduct = productnum != null ? productnum.length() : 0;
					for (int i = 0; i < lenproduct && i < ProductData.length; i++) {
						ProductData[i] = productnum.getInt(i);
					}
					// Backlight and vice backlight default to 5, language to 1, and product info
					// and CAN company to 0, rather than to -1 like most integer keys.
					settings.mBacklight = json.optInt(
							ARM_DATA_BACKLIGHT_KEYSTRING, 5);

					settings.mViceBackLight = json.optInt(
							ARM_DATA_VICEBACKLIGHT_KEYSTRING, 5);

					settings.mIsLoudEnabled = json.optBoolean(
							ARM_DATA_LOUD_KEYSTRING, false);

					settings.mSysLanguage = json.optInt(
							ARM_DATA_LANG_SEL_KEYSTRING, 1);

					settings.mProductInfo = json
							.optInt(ARM_DATA_PRODUCT_INFO_KEYSTRING, 0);

					// mCanFavtoryVer is filled from the CAN_COMPANY key and returned by
					// getFactoryVerCtrl.
					settings.mCanFavtoryVer = json.optInt(
							ARM_DATA_CAN_COMPANY_KEYSTRING, 0);
					settings.mTboxVol = json.optInt(ARM_DATA_TBOXVOL_KEYSTRING,
							INVAILDVALUE);
					settings.mBeepVol = json.optInt(ARM_DATA_BEEPVOL_KEYSTRING,
							INVAILDVALUE);

					settings.mFmLimiter = json.optInt(
							ARM_DATA_FMLIMITER_KEYSTRING, INVAILDVALUE);
					settings.mAmLimiter = json.optInt(
							ARM_DATA_AMLIMITER_KEYSTRING, INVAILDVALUE);

					settings.mSpeedAdjustVolumeLevel = json.optInt(
							ARM_DATA_CARSPEED_VOLUME_KEYSTRING, INVAILDVALUE);

					settings.is3DAudioEnabled = json.optBoolean(
							ARM_DATA_3D_AUDIO_SW_KEYSTRING, false);
					settings.mWelcomeState = json.optInt(
							ARM_DATA_WELCOME_REQ_KEYSTRING, INVAILDVALUE);

					settings.mRrsAudoLevel = json.optInt(
							ARM_DATA_RRS_AUTO_LEVEL_KEYSTRING, INVAILDVALUE);
					settings.mRrsTurnEnable = json.optInt(
							ARM_DATA_RRS_RTURN_EN_KEYSTRING, INVAILDVALUE);
					settings.mRrsAutoReq = json
							.optInt(ARM_DATA_RRS_AUTO_REQ_KEYSTRING,
									INVAILDVALUE);

					settings.mUnlockState = json
							.optInt(ARM_DATA_SYS_UNLOCK_STATE_KEYSTRING,
									INVAILDVALUE);
				} catch (JSONException e) {
					// The catch only logs, and the partly filled instance is still returned.
					e.printStackTrace();
				}
			}

			// Returns an instance, never null, whatever the type, length check or parse outcome.
			return settings;
		}

		// The new array holds only nulls; the framework fills it when reading typed arrays.
		public SettingsInfo[] newArray(int size) {
			return new SettingsInfo[size];
		}

	};

	@Override
	public String toString() {
		// Covers only part of the state, omitting the date and time, EQ bands, system flags, save
		// slots, user tone values, second TFT, auto brightness, unlock state, RRS request and all
		// static arrays.
		return "SettingsInfo [mGpsVol="
				+ mGpsVol
				+ ", mBacklight="
				+ mBacklight
				+ ", mViceBackLight="
				+ mViceBackLight
				+ ", mCanFavtoryVer="
				+ mCanFavtoryVer
				+ ", mSysLanguage="
				+ mSysLanguage
				+ ", mWelcomeState="
				+ mWelcomeState
				+ ", mBrightness="
				+ mBrightness
                + ", mRrsAudoLevel="
                + mRrsAudoLevel
                + ", mRrsTurnEnable="
                + mRrsTurnEnable
				+ ", mAudioTreb=" + mAudioTreb + ", mAudioBass=" + mAudioBass
				+ ", mAudioMid=" + mAudioMid + ", mIsLoudEnabled="
				+ mIsLoudEnabled + ", mFade=" + mFade + ", mBal=" + mBal
				+ ", mSpeedAdjustVolumeLevel=" + mSpeedAdjustVolumeLevel
				+ ", is3DAudioEnabled=" + is3DAudioEnabled
				+ ", isBeepEnabled=" + isBeepEnabled + ", mIsMute=" + mIsMute
				+ ", mBtVol=" + mBtVol + ", mBeepVol=" + mBeepVol
				+ ", mSystemVol=" + mSystemVol + ", mTboxVol=" + mTboxVol
				+ ", mTtsVol=" + mTtsVol + ", mAudioMode=" + mAudioMode
				+ ", mProductInfo=" + mProductInfo + ", mTime24H=" + mTime24H
				+ ", mTftOn=" + mTftOn + "]";
	}
}
