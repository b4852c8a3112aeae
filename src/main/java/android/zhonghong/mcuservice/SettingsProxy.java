/*
 * Wraps McuServiceManager so callers can read and change MCU-side settings through typed methods:
 * audio levels, EQ bands, volumes, screen, clock, language and version queries. Almost every
 * setter builds a one-key JSON object, turns its text into bytes and hands them to sendJson with
 * DOMAIN. It returns that call's result, or false when the JSON step throws. Getters ask the
 * manager for one key under DOMAIN with selector 1, while getSettingsInfo pulls a whole Parcel
 * snapshot that the wheel-key methods reuse. The clock and version calls mix raw byte frames sent
 * through sendData with JSON arrays whose text is parsed back here. The class keeps no setting
 * values of its own, so every getter call goes back to the manager.
 */
package android.zhonghong.mcuservice;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsProxy {
    /**
     * Log tag used by every logging call in this class.
     */
    final static String TAG = "SettingsProxy";
    /**
     * Assigned once in the constructor from McuServiceManager.getInstance() and read by every
     * manager call below; no method reassigns it.
     */
    private McuServiceManager mMcuServiceManager;

    public SettingsProxy()
    {
        mMcuServiceManager = McuServiceManager.getInstance();    
    }
    
    /**
     * Passed as the first argument to every manager call in this class except
     * getOfflineConfigInfo, which passes its own literals 8 and 0.
     */
    private static final int DOMAIN = 2;

    public boolean registSettingsInfoChangedListener(
            RegistManager.ISettingsInfoChangedListener listener) {
        // Returns whatever RegistManager reports for the add, so a false result comes from the
        // registry, not from this class.
        return RegistManager.getInstance().addSettingsInfoChangedListener(
                listener);

    }

    public boolean unregisSettingsInfoChangedListener(
            RegistManager.ISettingsInfoChangedListener listener) {
        // The removal result is not inspected; this method reports true on every call, even for a
        // listener that was never added.
        RegistManager.getInstance()
                .removeSettingsInfoChangedListener(listener);
        return true;
    }

    public boolean sendCmd(byte[] data) {
        Log.i(TAG, "sendCmd");
        // Sends the caller's bytes unchanged as a raw frame, not wrapped in JSON like the setters
        // below; setRTCTime and reqRTCTime use this same sendData path with frames built here.
        return mMcuServiceManager.sendData(DOMAIN, data);
    }

    public byte[] getOfflineConfigInfo() {
        // Uses the literal pair 8 and 0 instead of DOMAIN and the selector 1 that the getters use.
        return mMcuServiceManager.obtainConfigInfo(
                8, 0);
    }

    public JSONObject getSetupInfo() {
        // Returns the whole JSON message for DOMAIN with selector 1, the same pair that every
        // single-key getter below reads from.
        return mMcuServiceManager.obtainAllJsonMsg(
                DOMAIN, 1);
    }
    
    public SettingsInfo getSettingsInfo() {
        // Takes a pooled Parcel, lets the manager fill it, and builds a SettingsInfo through its
        // CREATOR. The recycle comes last because a parcel handed back to the pool must not be
        // read again. Each call produces a new snapshot rather than reusing an earlier one.
        Parcel out = Parcel.obtain();
        mMcuServiceManager.obtainAllParcel(DOMAIN, 1, out);
        SettingsInfo info = SettingsInfo.CREATOR.createFromParcel(out);
        out.recycle();
        return info;
    }

    public boolean setBrightness(int brightness) {
        Log.i(TAG, "setBrightness : " + brightness);
        // Serializes a one-key object and sends its bytes, so setBrightness(30) sends the text
        // {"brightness":30}. If put throws a JSONException, nothing is sent and the method falls
        // through to return false.
        JSONObject json = new JSONObject();
        try {
            json.put("brightness", brightness);
            String jsonstr = json.toString();
            // getBytes uses the platform default charset, which is UTF-8 on Android; the keys and
            // numbers here are plain ASCII, so each character becomes one byte.
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBrightness() {
        // Reads back the "brightness" key that setBrightness writes, from the DOMAIN and selector
        // 1 data, passing 0 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "brightness", 0);
    }

    public boolean setRrsAutoLevel(int data) {

        // This setter logs only after the payload text is built, so a JSONException leaves no log
        // line for the attempt.
        JSONObject json = new JSONObject();
        try {
            json.put("RRS_AUTO_LEVEL", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setRrsAutoLevel:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getRrsAutoLevel() {

        // Reads the same "RRS_AUTO_LEVEL" key that setRrsAutoLevel writes, passing 0 as the last
        // argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "RRS_AUTO_LEVEL", 0);
    }

    public int getRrsRturnEn() {

        // Paired with setRrsRturnEn below, which writes this same key.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "RRS_RTURN_EN", 0);
    }

    public boolean setRrsRturnEn(int data) {

        // The parameter is an int, so the value goes into the JSON unchanged, without the byte
        // narrowing that applies to the byte-typed setters further down.
        JSONObject json = new JSONObject();
        try {
            json.put("RRS_RTURN_EN", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setRrsRturnEn:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAutoRrsTouchReq() {

        // Read-only: no method in this class writes "RRS_AUTO_REQ".
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "RRS_AUTO_REQ", 0);
    }

    /**
     * One constant shared by is3DAudioEnabled and enable3DAudio, so the reader and the writer
     * always use the same key text.
     */
    private static final String KEY_3D_AUDIO_SW = "3D_AUDIO_SW";

    public boolean is3DAudioEnabled() {
        // Reads through getJsonBoolean even though enable3DAudio writes the numbers 1 and 0 rather
        // than JSON true or false.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, KEY_3D_AUDIO_SW, false);
    }

    public boolean enable3DAudio(boolean enable) {

        Log.i(TAG, "enable3DAudio " + enable);
        JSONObject json = new JSONObject();
        try {
            // The flag goes out as a number, so enable3DAudio(true) sends {"3D_AUDIO_SW":1}.
            // Compare setTftOn, which writes a JSON boolean instead.
            json.put(KEY_3D_AUDIO_SW, enable ? 1 : 0);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBeepEnabled() {

        // Reads the "SYS_BEEP" key that enableBeep writes as 1 or 0.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "SYS_BEEP", false);
    }

    public boolean enableBeep(boolean enable) {
        Log.i(TAG, "enableBeep  " + enable);
        JSONObject json = new JSONObject();
        try {
            // Uses the same 1/0 encoding as enable3DAudio: enableBeep(false) sends {"SYS_BEEP":0}.
            json.put("SYS_BEEP", enable ? 1 : 0);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBeepVol() {
        // Passes -1 rather than 0 as the last argument. The other volume getters do the same,
        // except getBtVol, which passes 0.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_BEEPVOL", -1);
    }

    public boolean setBeepVol(byte vol) {

        Log.i(TAG, "setBeepVol vol = " + vol);
        JSONObject json = new JSONObject();
        try {
            // A byte argument binds to JSONObject.put(String, int) by widening, so its sign
            // carries over. (byte) 200 arrives as -56 and is written as {"SYS_BEEPVOL":-56}, so a
            // value above 127 reaches the JSON as a negative number.
            json.put("SYS_BEEPVOL", vol);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setVol(byte vol) {
        Log.i(TAG, "setVol " + vol);
        JSONObject json = new JSONObject();
        try {
            // Same byte-to-int widening as setBeepVol: a volume of 25 gives {"SYS_VOL":25}, and
            // (byte) 130 gives -126.
            json.put("SYS_VOL", vol);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getVol() {

        // Reads the "SYS_VOL" key that setVol writes, passing -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_VOL", -1);
    }

    public boolean setAudio40(byte data) {

        Log.i(TAG, "setAudio40 : " + data);
        // The six EQ setters, from setAudio40 to setAudio16k, differ only in their keys: EQ40,
        // EQ80, EQ500, EQ1k, EQ5k and EQ16k. Each paired getter reads the identical key and passes
        // 0 as the last argument.
        JSONObject json = new JSONObject();
        try {
            json.put("EQ40", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudio40() {
        // Reads "EQ40", the key that setAudio40 writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "EQ40", 0);
    }

    public boolean setAudio80(byte data) {
        Log.i(TAG, "setAudio80 " + data);
        JSONObject json = new JSONObject();
        try {
            // The signed byte is widened, so setAudio80((byte) -3) sends {"EQ80":-3}.
            json.put("EQ80", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudio80() {
        // Reads "EQ80", the key that setAudio80 writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "EQ80", 0);
    }

    public boolean setAudio500(byte data) {

        Log.i(TAG, "setAudio500 " + data);
        JSONObject json = new JSONObject();
        try {
            // Same form as the other EQ setters, with the key "EQ500".
            json.put("EQ500", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudio500() {
        // Reads "EQ500", the key that setAudio500 writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "EQ500", 0);
    }

    public boolean setAudio1k(byte data) {

        Log.i(TAG, "setAudio1k : " + data);
        JSONObject json = new JSONObject();
        try {
            // Key case matters: "EQ1k" ends in a lowercase k, and getAudio1k must use exactly the
            // same string.
            json.put("EQ1k", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudio1k() {

        // Reads "EQ1k", matching the case used by setAudio1k.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "EQ1k", 0);
    }

    public boolean setAudio5k(byte data) {
        Log.i(TAG, "setAudio5k " + data);
        JSONObject json = new JSONObject();
        try {
            // Same form as the other EQ setters, with the key "EQ5k".
            json.put("EQ5k", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudio5k() {
        // Reads "EQ5k", the key that setAudio5k writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "EQ5k", 0);
    }

    public boolean setAudio16k(byte data) {
        Log.i(TAG, "setAudio16k " + data);
        JSONObject json = new JSONObject();
        try {
            // Same form as the other EQ setters, with the key "EQ16k".
            json.put("EQ16k", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudio16k() {
        // Reads "EQ16k", the key that setAudio16k writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "EQ16k", 0);
    }

    public boolean setTreb(byte data) {

        Log.i(TAG, "setTreb : " + data);
        JSONObject json = new JSONObject();
        try {
            // Uses the lowercase key "treb", unlike the SYS_ keys around it; getTreb reads the
            // same spelling.
            json.put("treb", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getTreb() {
        // Reads "treb", the key that setTreb writes, passing 0 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "treb", 0);
    }

    public boolean setMid(byte data) {

        Log.i(TAG, "setMid " + data);
        JSONObject json = new JSONObject();
        try {
            // Mid uses "SYS_MID", while treble and bass use the lowercase keys "treb" and "bass".
            // Each getter must keep its setter's exact spelling.
            json.put("SYS_MID", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getMid() {
        // Reads "SYS_MID", the key that setMid writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_MID", 0);
    }

    public boolean setBass(byte data) {
        Log.i(TAG, "setBass " + data);
        JSONObject json = new JSONObject();
        try {
            // Writes the lowercase key "bass"; a byte of -2 is sent as {"bass":-2}.
            json.put("bass", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBass() {
        // Reads "bass", the key that setBass writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "bass", 0);
    }

    public boolean enableLoud(boolean enable) {
        Log.i(TAG, "enableLoud " + enable);
        JSONObject json = new JSONObject();
        try {
            // Same 1/0 encoding as enableBeep: enableLoud(true) sends {"SYS_LOUD":1}.
            json.put("SYS_LOUD", enable ? 1 : 0);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLoudEnabled() {
        // Reads through getJsonBoolean the 1/0 value that enableLoud writes.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "SYS_LOUD", false);
    }

    public boolean setFade(byte data) {

        Log.i(TAG, "setFade " + data);
        JSONObject json = new JSONObject();
        try {
            // Writes the key "audiofade". The signed byte is widened, so a fade of -7 stays -7 in
            // the JSON.
            json.put("audiofade", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getFade() {
        // Reads "audiofade", the key that setFade writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "audiofade", 0);
    }

    public boolean setBal(byte data) {
        Log.i(TAG, "setBal " + data);
        JSONObject json = new JSONObject();
        try {
            // Writes the key "audiobal", with the same signed widening as setFade.
            json.put("audiobal", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBal() {
        // Reads "audiobal", the key that setBal writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "audiobal", 0);
    }

    public boolean reqMcuVerInside() {
        Log.i(TAG, "reqMcuVerInside");

        JSONObject json = new JSONObject();
        try {

            // A request rather than a setting: it sends {"mcuverinside":0} with a fixed value, and
            // no getter in this class reads that key.
            json.put("mcuverinside", 0);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean reqCanVer() {
        JSONObject json = new JSONObject();
        try {

            // Same request form as reqMcuVerInside, with the key "canver". Nothing in this class
            // reads a "canver" reply.
            json.put("canver", 0);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "reqCanVer");
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setMute(boolean data) {
        Log.i(TAG, "setMute " + data);
        JSONObject json = new JSONObject();
        try {
            // Mute goes out as a number: setMute(true) sends {"SYS_MUTE":1}.
            json.put("SYS_MUTE", data ? 1 : 0);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMute() {
        // Reads through getJsonBoolean the 1/0 value that setMute writes.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "SYS_MUTE", false);
    }

    public boolean setBtVol(byte data) {
        Log.i(TAG, "setBtVol " + data);
        JSONObject json = new JSONObject();
        try {
            // Bluetooth volume is written under "SYS_BTVOL" with the same byte widening as setVol.
            json.put("SYS_BTVOL", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBtVol() {
        // Unlike the other volume getters, this one passes 0 rather than -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_BTVOL", 0);
    }

    /**
     * FM
     * */
    public boolean setFmLimiter(byte data) {
        // The FM and AM limiter setters share one form and log after building the payload;
        // setFmLimiter((byte) 4) sends {"FM_LIMITER":4}.
        JSONObject json = new JSONObject();
        try {

            json.put("FM_LIMITER", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setFmLimiter:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getFmLimiter() {

        // Reads "FM_LIMITER", the key that setFmLimiter writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "FM_LIMITER", 0);
    }

    /**
     * AM
     */
    public boolean setAmLimiter(byte data) {
        // Same form as setFmLimiter, with the key "AM_LIMITER".
        JSONObject json = new JSONObject();
        try {

            json.put("AM_LIMITER", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setAmLimiter:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAmLimiter() {

        // Reads "AM_LIMITER", the key that setAmLimiter writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "AM_LIMITER", 0);
    }

    public boolean setSpeedAdjustVolume(byte data) {

        JSONObject json = new JSONObject();
        try {

            // Writes the lowercase key "carspeed_volume", which getSpeedAdjustVolume reads back.
            json.put("carspeed_volume", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setSpeedAdjustVolume:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSpeedAdjustVolume() {

        // Passes 0 as the last argument, unlike the -1 used by most volume getters.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "carspeed_volume", 0);
    }

    public boolean setTboxVol(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Writes "SYS_TBOXVOL"; a negative byte is kept as a negative number.
            json.put("SYS_TBOXVOL", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setTboxVol:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getTboxVol() {
        // Reads "SYS_TBOXVOL", passing -1 as the last argument like getVol.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_TBOXVOL", -1);
    }

    public int getWelcomeState() {
        // Read-only: no method in this class writes "WELCOME_REQ".
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "WELCOME_REQ", -1);
    }

    public boolean forceMcuMute(byte data) {

        JSONObject json = new JSONObject();
        try {

            // Sends the raw byte under "FORCE_MUTE" with no 1/0 mapping, unlike setMute, and no
            // getter in this class reads this key.
            json.put("FORCE_MUTE", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "forceMcuMute:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setTTSVol(byte data) {
        JSONObject json = new JSONObject();
        try {

            // TTS volume uses the same byte form as the other volume setters, under "SYS_TTSVOL".
            json.put("SYS_TTSVOL", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setTTSVol:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getTTSVol() {
        // Reads "SYS_TTSVOL", passing -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_TTSVOL", -1);
    }

    public boolean setGPSVol(byte data) {
        JSONObject json = new JSONObject();
        try {

            // GPS volume is written under "SYS_GPSVOL"; getGpsVol reads the same key despite the
            // different capitalization of its name.
            json.put("SYS_GPSVOL", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setGPSVol:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getGpsVol() {
        // Reads "SYS_GPSVOL", passing -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_GPSVOL", -1);
    }

    public boolean setDefVol(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Writes the lowercase key "defvol", which getDefVol reads back.
            json.put("defvol", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setDefVol:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getDefVol() {
        // Reads "defvol", passing -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "defvol", -1);
    }

    public boolean setSysFlag(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Writes the byte as given under "SYS_FLAG"; its bits are not interpreted here.
            json.put("SYS_FLAG", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setSysFlag:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSysFlag() {
        // Reads "SYS_FLAG", passing -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_FLAG", -1);
    }

    public boolean setSysFlag2(byte data) {
        JSONObject json = new JSONObject();
        try {

            // The second flag uses the key "SYS_SYSFLAG2", not "SYS_FLAG2"; getSysFlag2 uses the
            // same text.
            json.put("SYS_SYSFLAG2", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setSysFlag2:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSysFlag2() {
        // Reads "SYS_SYSFLAG2", passing -1 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_SYSFLAG2", -1);
    }

    public boolean setAudioMode(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Writes the audio mode byte under "SYS_AUDIOMODE".
            json.put("SYS_AUDIOMODE", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setAudioMode:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAudioMode() {

        // Passes 0 as the last argument, unlike the -1 used by the flag getters above.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_AUDIOMODE", 0);
    }

    public boolean setTimeFormat24(boolean is24hFormat) {
        Log.i(TAG, "setTimeFormat24 " + is24hFormat);
        JSONObject json = new JSONObject();
        try {
            // The boolean is written as given, as a JSON true or false, under "SYS_TIME12H":
            // setTimeFormat24(true) sends {"SYS_TIME12H":true}. isTimeFormat24 reads that same key
            // back.
            json.put("SYS_TIME12H", is24hFormat);

            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isTimeFormat24() {
        // Reads the flag that setTimeFormat24 wrote, passing false as the last argument.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "SYS_TIME12H", false);
    }

    public int getCarDoorUnlockState() {

        // Read-only: no method in this class writes "UNLOCK_STATE"; -1 is passed as the last
        // argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "UNLOCK_STATE", -1);
    }

    public boolean setTftOn(boolean val) {
        JSONObject json = new JSONObject();
        try {

            // Writes a JSON boolean, not 1/0: setTftOn(false) sends {"TFT1":false}. The log label
            // is "setTftOnOff".
            json.put("TFT1", val);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setTftOnOff:" + val);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isTftOn() {
        // Passes true as the last argument, whereas isTftOn2 passes false for "TFT2".
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "TFT1", true);
    }

    public boolean setTftOn2(boolean val) {
        JSONObject json = new JSONObject();
        try {

            // Same boolean form as setTftOn, with the key "TFT2".
            json.put("TFT2", val);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setTftOnOff2:" + val);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isTftOn2() {
        // Reads "TFT2", the key that setTftOn2 writes.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "TFT2", false);
    }

    public boolean setSave1(byte data) {
        Log.i(TAG, "setSave1 " + data);
        JSONObject json = new JSONObject();
        try {

            // The three save slots use the keys SYS_ARMSAVE1 to SYS_ARMSAVE3. setSave1 logs before
            // building its payload, setSave2 logs after, and setSave3 does not log.
            json.put("SYS_ARMSAVE1", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSave1() {

        // Reads "SYS_ARMSAVE1", passing 0 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_ARMSAVE1", 0);
    }

    public boolean setSave2(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Writes "SYS_ARMSAVE2", the second of the three save slots.
            json.put("SYS_ARMSAVE2", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setSave2:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSave2() {

        // Reads "SYS_ARMSAVE2", the key that setSave2 writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_ARMSAVE2", 0);
    }

    public boolean setSave3(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Writes "SYS_ARMSAVE3" without any log line.
            json.put("SYS_ARMSAVE3", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSave3() {

        // Reads "SYS_ARMSAVE3", the key that setSave3 writes.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "SYS_ARMSAVE3", 0);
    }
    
    public boolean setAutoBrightOn(boolean open) {    
        Log.i(TAG, "setAutoBrightOn open:" + open);
        JSONObject json = new JSONObject();
        try {
            // The boolean is written directly, so setAutoBrightOn(true) sends
            // {"setautobrighton":true}.
            json.put("setautobrighton", open);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getAutoBrightOn() {
        // Passes true as the last argument, as isTftOn does.
        return mMcuServiceManager.getJsonBoolean(
                DOMAIN,
                1, "setautobrighton", true);
    }

    public boolean setBacklight(byte data) {

        JSONObject json = new JSONObject();
        try {

            // Writes the backlight level byte under "backlight".
            json.put("backlight", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setBacklight:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBacklight() {
        // Passes 5 as the last argument, rather than the 0 or -1 used by most getters.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "backlight", 5);
    }

    public boolean setViceBacklight(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Same form as setBacklight, with the key "vicebacklight".
            json.put("vicebacklight", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setViceBacklight:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getViceBacklight() {
        // Passes 5 as the last argument, matching getBacklight.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "vicebacklight", 5);

    }

    /**
     * send language to mcu
     */
    public boolean setLanguageToMcu(byte data) {

        // Sends the language byte under "LANG_SEL" without logging it.
        JSONObject json = new JSONObject();
        try {

            json.put("LANG_SEL", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSysLanguage() {

        // Reads "LANG_SEL", passing 0x01 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "LANG_SEL", 0x01);
    }

    /**
     * send product setting to mcu
     */
    public boolean setProductInfoToMcu(byte data) {
        // Sends the product byte under "PRODUCT_INFO" without logging it.
        JSONObject json = new JSONObject();
        try {

            json.put("PRODUCT_INFO", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getProductInfo() {

        // Reads "PRODUCT_INFO", passing 0x00 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "PRODUCT_INFO", 0x00);
    }

    /**
     * send FactoryVer Ctrl to Mcu as the json key CAN_COMPANY
     */
    public boolean setFactoryVerCtrl(byte data) {
        JSONObject json = new JSONObject();
        try {

            // Example: setFactoryVerCtrl((byte) 2) sends {"CAN_COMPANY":2}.
            json.put("CAN_COMPANY", data);
            String jsonstr = json.toString();
            byte[] jsondata = jsonstr.getBytes();
            Log.i(TAG, "setFactoryVerCtrl:" + data);
            return mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getFactoryVerCtrl() {

        // Reads "CAN_COMPANY", passing 0 as the last argument.
        return mMcuServiceManager.getJsonInt(
                DOMAIN,
                1, "CAN_COMPANY", 0);
    }

    /**
     * wheelkeystudy
     */
    public int[] getWheelStudyFlag() {
        // Builds a whole new SettingsInfo parcel snapshot just to return one field. A caller that
        // also needs isLearningWheelKey triggers a second, separate snapshot.
        return getSettingsInfo().getWheelStudyFlag();
    }

    // wheelkeystudy
    public void setWheelKeyStudy(int keyVal) {
        JSONObject json = new JSONObject();
        try {

            // Sends {"setwheel": keyVal}, for example {"setwheel":5}, and discards the sendJson
            // result, so the void return gives a caller no way to tell whether the send went
            // through.
            json.put("setwheel", keyVal);
            String jsonstr = json.toString();
            Log.i(TAG, "sendjson:" + jsonstr);
            byte[] jsondata = jsonstr.getBytes();
            mMcuServiceManager.sendJson(
                    DOMAIN,
                    jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isLearningWheelKey() {
        // Takes its own fresh snapshot through getSettingsInfo, separate from any taken by
        // getWheelStudyFlag.
        return getSettingsInfo().isWheelKeyLearning();
    }

    public boolean reqRTCTime2() {
        JSONObject json = new JSONObject();
        try {
            // Requests the clock through JSON by sending {"RTC_TIME":1}, using the same key that
            // getRTCTime reads; reqRTCTime below sends a raw two-byte frame instead.
            json.put(RTC_TIME, 1);
            String jsonstr = json.toString();
            Log.i(TAG, "sendjson:" + jsonstr);
            byte[] jsondata = jsonstr.getBytes();
            return mMcuServiceManager.sendJson(DOMAIN, jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shared by reqRTCTime2 and getRTCTime.
     */
    private static final String RTC_TIME = "RTC_TIME";

    public byte[] getRTCTime() {
        // Reads the RTC_TIME entry as bytes that hold the text form of an array, then parses that
        // text below.
        byte[] info = mMcuServiceManager.getJsonArray(
                DOMAIN,
                1, RTC_TIME);
        if (info == null) {
            Log.i(TAG, "getRTCTime null");
            return null;
        }

        // drop the last byte, strip the brackets and parse the comma-separated values
        String str = new String(info, 0, info.length - 1);
        // Example: if the bytes read "[0,30,12]" followed by one more byte, dropping that last
        // byte and stripping the brackets leaves "0,30,12".
        str = str.replace("[", "").replace("]", "");
        Log.i(TAG, "getRTCTime->str:" + str);
        // Each piece must be a plain decimal integer; parseInt does not trim, so "0, 30" would
        // fail on " 30".
        String[] chars = str.split(",");
        int len = chars.length;
        byte[] time = new byte[len];
        int i;
        for (i = 0; i < len; i++) {
            // The cast keeps only the low 8 bits, so "200" comes back as -56 and any value above
            // 127 comes back negative.
            time[i] = (byte)Integer.parseInt(chars[i]);
        }
        return time;
    }

    // input: 6 bytes, sent after the 0xA8 0x02 header
    public boolean setRTCTime(byte[] data) {
        // Rejects null or any length other than 6 before building a frame, returning false without
        // sending.
        if (data == null || data.length != 6)
            return false;
        // Frame layout: two header bytes, then the six caller bytes. For example, {1,2,3,4,5,6}
        // becomes {0xA8,0x02,1,2,3,4,5,6}, sent raw through sendData.
        byte[] b = new byte[8];
        b[0] = (byte) 0xA8;
        b[1] = (byte) 0x02;
        for (int i = 0; i < 6; i++) {
            b[2 + i] = data[i];
        }
        return mMcuServiceManager.sendData(
                DOMAIN,
                b);
    }

    public boolean reqRTCTime() {
        // A two-byte raw frame that shares the 0xA8 first byte with setRTCTime but carries 0x01
        // second; it is sent as-is with no JSON wrapping.
        byte[] b = new byte[2];
        b[0] = (byte) 0xA8;
        b[1] = (byte) 0x01;
        return mMcuServiceManager.sendData(
                DOMAIN,
                b);
    }
    
    private String generateMcuVersionString(int[] data) {
        // Needs at least seven entries because indexes 0, 1 and 3 through 6 are read; null or
        // shorter input gets the fixed placeholder string.
        if (data == null || data.length < 7) {
            return "0000-00-00-0000";
        }
        
        StringBuilder sb = new StringBuilder();
        // Entries 3 and 4 form a 16-bit number, low byte first: 1 and 1 give 1 + 256 = 257. The
        // entries come from signed bytes, so a negative entry lowers this sum.
        sb.append(data[3] + (data[4] << 8));
        sb.append("-");
        // %02d pads to two digits but does not cap: 3 prints as "03" and 123 as "123".
        sb.append(String.format("%02d", data[5]));
        sb.append("-");
        sb.append(String.format("%02d", data[6]));
        sb.append("-");
        // Full example: {12,5,0,1,1,3,9} yields "257-03-09-1205".
        sb.append(String.format("%02d%02d", data[0], data[1]));
        
        return sb.toString();
    }

    /**
     * Returns null when no array is available.
     */
    public String getMcuVersion2() {
        // Reads the same "mcuver" key as getMcuVersion, but this method treats the bytes as
        // numbers, while getMcuVersion parses them as comma-separated text.
        byte[] info = mMcuServiceManager.getJsonArray(
                DOMAIN,
                1, "mcuver");
        if (info == null) {
            Log.i(TAG, "getMcuVersion2 null");
            return null;
        }
        
        // Holds at most 30 reply bytes, and the bytes of a longer reply past them are dropped.
        // Entries past info.length stay 0, so a short reply gives zeros in the missing fields
        // instead of the fallback string.
        int[] version = new int[30];
        int index;
        for (index =0 ; index < info.length && index < version.length; index++) {
            // Plain assignment sign-extends each byte, so 0xC8 lands in the int array as -56.
            version[index] = info[index];
            Log.i(TAG, "getMcuVersion2 info["+index+"]="+info[index]);
        }
        
        // The array always has 30 entries, so the result is always built from fields, even when
        // the reply was short.
        String mcustr = generateMcuVersionString(version);
        Log.i(TAG, "getMcuVersion2->mcustr:" + mcustr);
        return mcustr;
    }
    
    /**
     * Turns "65,66,67" into "ABC" by parsing each comma-separated decimal as a character code. As
     * in getRTCTime, pieces with spaces fail because parseInt does not trim.
     */
    private String asciiToString(String value) {
        StringBuffer sbu = new StringBuffer(); 
        String []chars = value.split(",");
        int i = 0;
        for (i=0; i<chars.length; i++) { 
            sbu.append((char) Integer.parseInt(chars[i])); 
        } 
        return sbu.toString();
    }
    
    public String getMcuVersion() {
        // Text route for the "mcuver" bytes: drop the last byte, strip the brackets, then decode
        // each number as one character.
        byte[] info = mMcuServiceManager.getJsonArray(
                DOMAIN,
                1, "mcuver");

        if (info == null) {
            Log.i(TAG, "getMcuVersion null");
            return null;
        }

        // Example: the bytes "[86,49]" followed by a trailing byte become "86,49" after the
        // bracket strip, then "V1" after asciiToString.
        String str = new String(info, 0, info.length - 1);
        Log.i(TAG, "getMcuVersion->str:" + str);

        str = str.replace("[", "").replace("]", "");
        Log.i(TAG, "getMcuVersion->str:" + str);

        // Each number maps to exactly one char, so a reply listing n numbers yields an n-character
        // version string.
        String mcustr = asciiToString(str);

        Log.i(TAG, "getMcuVersion->mcustr:" + mcustr);

        return mcustr;
    }

}
