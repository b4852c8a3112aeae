/*
 * Wraps McuServiceManager for MCU domain 3. Every read goes to the service: single values through
 * getJsonInt, getJsonBoolean or getJsonLong, each with a key from SystemInfo and a fallback, or a
 * full snapshot as a Parcel parsed by SystemInfo.CREATOR. Each write builds a one-key JSON object,
 * turns its text into bytes and passes them to sendJson, returning that result, or false if
 * building the JSON throws. Listener registration goes to the RegistManager singleton. entryState
 * and exitState compute a new state mask from the current one without sending it.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemProxy {

	final String TAG = "SystemProxy";
	/**
	 * Every request in this class passes this domain.
	 */
	private static final int DOMAIN = 0x0003;
	private McuServiceManager mMcuServiceManager;

	public SystemProxy() {
		// Taken once here, so each call uses the instance current at construction.
		mMcuServiceManager = McuServiceManager.getInstance();
	}
	
	public boolean registSystemInfoChangedListener(RegistManager.ISystemInfoChangedListener listener)
	{		
		return RegistManager.getInstance().addSysInfoChangedListener(listener);
	}
	
	public boolean unregistSystemInfoChangedListener(RegistManager.ISystemInfoChangedListener listener)
	{		
		return RegistManager.getInstance().removeSysInfoChangedListener(listener);
	}

	public JSONObject getSystemInfoJson()
	{
		// Returns the service's JSON as is, with no parsing or fallbacks applied.
		return mMcuServiceManager.obtainAllJsonMsg(DOMAIN, 1);
	}

	public SystemInfo getSystemInfo()
	{
		Parcel out = Parcel.obtain();
		mMcuServiceManager.obtainAllParcel(DOMAIN, 1, out);

		// createFromParcel copies the payload into its own array, so recycling the parcel
		// afterwards leaves the returned SystemInfo intact.
		SystemInfo system = SystemInfo.CREATOR.createFromParcel(out);
		out.recycle();
		return system;
	}

	public boolean sendCmd(byte[] data){
		Log.i(TAG, "sendCmd");
		// Sends the bytes through sendData as given, unlike the setters below, which wrap one
		// value in JSON and use sendJson.
		return mMcuServiceManager.sendData(DOMAIN, data);
	}

	public boolean setMcuSource(int source){
		Log.i(TAG, "setMcuSource:"+ source);
		// For example, source 3 sends the bytes of {"MCU_SOURCE":3}, encoded with the platform
		// default charset.
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_CMD_MCUSOURCE_DATA_KEYSTRING, source);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getMcuSource()
	{
		// Reads the same key setMcuSource writes, or 0 if it is absent.
		return mMcuServiceManager.getJsonInt(DOMAIN, 1, SystemInfo.ARM_CMD_MCUSOURCE_DATA_KEYSTRING, 0);
	}

	public boolean sendPowerKeyToMcu()
	{
		Log.i(TAG, "sendPowerKeyToMcu");
		JSONObject json = new JSONObject();
		try {
			// Sends {"power_key":0}; the reset method below has the same shape with reset_key.
			json.put(SystemInfo.ARM_CMD_KEY_POWER, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean sendResetKeyToMcu()
	{
		Log.i(TAG, "sendPowerKeyToMcu");
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_CMD_KEY_RESET, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean sendUpdateStateToMcu(int state)
	{
		Log.i(TAG, "sendUpdateStateToMcu state =" + state );
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_CMD_MCU_UPDATE_STATE, state);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean reqMcuPoweron(){
		JSONObject json = new JSONObject();
		try {
			// REQ_POWERON is always sent with 1, as MUTE_1S and REQ_BEEP are below.
			json.put(SystemInfo.ARM_DATA_SYS_REQ_POWERON_KEYSTRING, 1);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean sendResetCmdToMcu(int cmd){
		JSONObject json = new JSONObject();
		try {
			// cmd is sent unchecked; any int goes through.
			json.put(SystemInfo.ARM_DATA_SYS_REQ_RESET_KEYSTRING, cmd);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	public boolean notifyUnrealPoweroffToMcu(int cmd){
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_DATA_SYS_REQ_UNREAL_POWEROFF_KEYSTRING, cmd);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean notifyAnimationToMcu(int cmd){
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_DATA_SYS_ENTER_ANIMATION_KEYSTRING, cmd);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;	
	}

	
	public boolean notifyNaviVoiceToMcu(int cmd){
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_DATA_NAVI_VOICE_TO_MCU, cmd);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean notifyMcuMute1S(){
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_DATA_MUTE1S_TO_MCU, 1);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean sendBeepToMcu(){
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_DATA_SYS_SYSREQBEEP_KEYSTRING, 1);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean setMcuStateByBit(int state){
		Log.i(TAG, "setMcuState "+state);
		// Only bit indices 0 to 15 pass: 16 or -1 is logged and returns false without sending. The
		// index itself is sent, not a mask.
		if(state<0 || state>15){
			Log.i(TAG, "setMcuState err cmd[0,15] :"+ state);
			return false;
		}
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_CMD_MCUSTATE_SET_DATA_KEYSTRING, state);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean setMcuState(int state){
		Log.i(TAG, "setMcuState:"+state);
		JSONObject json = new JSONObject();
		try {
			// No range check; the whole value goes under MCU_STATE, the key getMcuState reads.
			json.put(SystemInfo.ARM_CMD_MCUSTATE_DATA_KEYSTRING, state);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean clearMcuStateByBit(int state){
		Log.i(TAG, "clearStateToMcu "+state);
		// Same 0 to 15 bound as setMcuStateByBit, sent under MCU_STATE_CLEAR.
		if(state<0 || state>15){
			Log.i(TAG, "clearMcuState err cmd[0,15] :"+ state);
			return false;
		}
		JSONObject json = new JSONObject();
		try {
			json.put(SystemInfo.ARM_CMD_MCUSTATE_CLEAR_DATA_KEYSTRING, state);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getMcuState()
	{
		return mMcuServiceManager.getJsonInt(DOMAIN, 1, SystemInfo.ARM_CMD_MCUSTATE_DATA_KEYSTRING, 0);
	}

	public boolean getBPowerOn()
	{
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_DATA_SYS_BPOWER_ON_KEYSTRING, false);
	}

	public boolean setBPowerOnFalse()
	{ 
		Log.i(TAG, "setBPowerOnFalse");
		JSONObject json = new JSONObject();
		try {
			// Sends the int 0 under BPOWER_ON.
			json.put(SystemInfo.ARM_DATA_SYS_BPOWER_ON_KEYSTRING, 0);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	 public boolean getViceDriverHeadPhone()
	 { 
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_DATA_SYS_VICEDIRVER_HEADPHONE, false);
	}

	public int getBrightTurner()
	{ 
		// The fallback 100 matches the one SystemInfo uses for this key.
		return mMcuServiceManager.getJsonInt(DOMAIN, 1, SystemInfo.ARM_DATA_SYS_BRIGHT_TURNER, 100);
	}

	public byte[] getReservedData(){
		// Every failure path returns this array as all zeros.
		byte[] reservedData = new byte[30];
		JSONObject myJson;
		Parcel source = Parcel.obtain();
		// Uses index 3, not the 1 that the other reads pass. The parcel has the same layout as in
		// SystemInfo, but the top-level object holds the BLOCK_NO keys directly.
		mMcuServiceManager.getParcel(DOMAIN, 3, source);
		if(source != null)
		{
			int len = source.readInt();
			// skip the data type
			source.readInt();
			// Unlike SystemInfo, a length of 0 is also skipped.
			if(len > 0 && len <= source.dataAvail())
			{
				byte[] data = new byte[len];
				source.readByteArray(data);
				String str = new String(data);
				try {
					myJson = new JSONObject(str);
					
					if(myJson != null)
					{
						// As in SystemInfo, the loop runs for as many indices as the object has
						// keys, up to 30, and the byte cast keeps the low 8 bits.
						for(int i = 0;i<myJson.length() && i<reservedData.length;i++)
						{
							String cmd = SystemInfo.ARM_DATA_BLOCK_NO_KEYSTRING + i;
							reservedData[i] = (byte)myJson.optInt(cmd, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			source.recycle();
		}

		return reservedData;
	}

	public boolean isParking()
	{
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_CMD_SYS_BACKSIGHT_KEYSTRING, false);
	}

	public boolean isSysReady()
	{
		// Falls back to true when the key is absent, as isAccOn below does.
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_DATA_SYS_SYSREADY_KEYSTRING, true);
	}

	public boolean isAccOn()
	{
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_CMD_SYS_ACC_STATE_KEYSTRING, true);
	}

	public int getShowTouchDialogState()
	{
		return mMcuServiceManager.getJsonInt(DOMAIN, 1, SystemInfo.ARM_DATA_SYS_NEED_SHOWDIALOG_KEYSTRING, 0);
	}
	
	public boolean isPowerOnState()
	{
		// Falls back to false when the key is absent.
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_DATA_POWER_STATE_KEYSTRING, false);
	}

	public long getMcuTime()
	{
		return mMcuServiceManager.getJsonLong(DOMAIN, 1, SystemInfo.ARM_DATA_MCUTIME_KEYSTRING, 0);
	}

	public long getSysTime()
	{
		return mMcuServiceManager.getJsonLong(DOMAIN, 1, SystemInfo.ARM_DATA_SYSTIME_KEYSTRING, 0);
	}

	public boolean isIllState()
	{
		return mMcuServiceManager.getJsonBoolean(DOMAIN, 1, SystemInfo.ARM_CMD_SYS_ILLON_KEYSTRING, false);
	}

	public boolean setPowerOffTips(int cmd)
	{
		Log.i(TAG, "setPowerOffTips:"+cmd);
		JSONObject json = new JSONObject();
		try {
			// Sends cmd as a single int under POWEROFF_TIPS.
			json.put(SystemInfo.ARM_CMD_POWEROFF_TIPS_KEYSTRING, cmd);
			String jsonstr = json.toString();
			byte[] data = jsonstr.getBytes();
			return mMcuServiceManager.sendJson(DOMAIN, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// maps a state id to its bit in the MCU state mask
	private int getStateMask(int state){
		// BT and CAR_MEDIA share bit 5, and CAR_BT and CAR_ALARM share bit 1. Any unlisted id maps
		// to 0, so entryState and exitState then return the current mask unchanged.
		int bitResult = 0;
		switch (state) {
		case McuConstant.SYS_STATE_BT: 
		case McuConstant.SYS_STATE_CAR_MEDIA:
			bitResult = McuConstant.SYS_STATE_BIT5;
			break;
		case McuConstant.SYS_STATE_BT_TALKING: 
			bitResult = McuConstant.SYS_STATE_BIT2;
			break;
		case McuConstant.SYS_STATE_GPS:   
			bitResult = McuConstant.SYS_STATE_BIT3;
			break;
		case McuConstant.SYS_STATE_CCD: 
			bitResult = McuConstant.SYS_STATE_BIT4;
			break;
		case McuConstant.SYS_STATE_BACKSIGHT: 
			bitResult = McuConstant.SYS_STATE_BIT0;
			break;
		case McuConstant.SYS_STATE_THREE_APP:    
			bitResult = McuConstant.SYS_STATE_BIT9;
			break;	
		case McuConstant.SYS_STATE_CAR_BT: 
		case McuConstant.SYS_STATE_CAR_ALARM: 
			bitResult = McuConstant.SYS_STATE_BIT1;
			break;
		case McuConstant.SYS_STATE_CARPLAY_TALKING:    
			bitResult = McuConstant.SYS_STATE_BIT11;
			break;
		case McuConstant.SYS_STATE_TTS: 	
			bitResult = McuConstant.SYS_STATE_BIT10;
			break;	
		case McuConstant.SYS_STATE_DVR: 	
			bitResult = McuConstant.SYS_STATE_BIT6;
			break;	
		case McuConstant.SYS_STATE_3G_TALKING: 	
			bitResult = McuConstant.SYS_STATE_BIT7;
			break;	
		case McuConstant.SYS_STATE_RDS: 	
			bitResult = McuConstant.SYS_STATE_BIT8;
			break;	
		default:		
			break;
		} 	
		return bitResult;	
	}
	
	/**
	 * ORs the state's bit into the mask read from the service and only returns the result. For
	 * example, a current mask of 0x01 and a bit of 0x08 give 0x09; an unlisted state returns 0x01.
	 */
	public int entryState(int state){
		int stateMask = getStateMask(state);
		int curMask = getMcuState();
		return curMask | stateMask;
	}
	/**
	 * Clears the state's bit in the freshly read mask, so 0x09 with bit 0x08 gives 0x01. Since BT
	 * and CAR_MEDIA share a bit, exiting either one clears it for both. Each call starts from the
	 * service's value, not from an earlier unsent result.
	 */
	public int exitState(int state){
		int stateMask = getStateMask(state);
		int curMask = getMcuState();
		return curMask&~stateMask;
	}
}
