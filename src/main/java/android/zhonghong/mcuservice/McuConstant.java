/*
 * Three groups of int constants: source codes, system sub-state codes, and sixteen single-bit
 * masks.
 */
package android.zhonghong.mcuservice;

public class McuConstant {

    /*系统模块*/
    public final static int SYS_SOURCE_RADIO = 0;
    /**
     * Source codes run from 0 to 17 without gaps, skip 18 and 19, continue from 20 to 23, and
     * power off is 0xFF (255). There is no constant for any other value.
     */
    public final static int SYS_SOURCE_DVD = 1;
    public final static int SYS_SOURCE_USB = 2;
    public final static int SYS_SOURCE_SD = 3;
    public final static int SYS_SOURCE_CDC = 4;
    public final static int SYS_SOURCE_TV = 5;
    public final static int SYS_SOURCE_AUX = 6;
    public final static int SYS_SOURCE_AUX2 = 7;
    public final static int SYS_SOURCE_IPOD = 8;
    public final static int SYS_SOURCE_DVBT = 9;
    public final static int SYS_SOURCE_MP3 = 10;
    public final static int SYS_SOURCE_MEDIAPLAY = 11;
    public final static int SYS_SOURCE_CMMB = 12;
    public final static int SYS_SOURCE_BTMUSIC = 13;
    public final static int SYS_SOURCE_VMDISC = 14;
    public final static int SYS_SOURCE_ARM_MP4 = 15;
    public final static int SYS_SOURCE_OTHER_APP = 16;//第三方应用或南北桥主页
    public final static int SYS_SOURCE_VP_OFF = 17;
    public final static int SYS_SOURCE_DA_CARPLAY = 20;
    public final static int SYS_SOURCE_DA_CARLIFE = 21;
    public final static int SYS_SOURCE_DA_AUTOLINK = 22;
    public final static int SYS_SOURCE_OTHER_HOME = 23;//南北桥主页
    /**
     * 0xFF is the largest value an unsigned byte can hold, well apart from the other source codes.
     */
    public final static int SYS_SOURCE_POWER_OFF = 0xFF;

    /*系统子状态*/
    public final static int SYS_STATE_NORMAL = 0;
    /**
     * Sub-state codes run without gaps from 0 (NORMAL) to 28 (RDS).
     */
    public final static int SYS_STATE_SETUP = 1;
    public final static int SYS_STATE_BT = 2;
    public final static int SYS_STATE_BT_TALKING = 3;
    public final static int SYS_STATE_GPS = 4;                            /*导航状态*/
    public final static int SYS_STATE_CCD = 5;
    public final static int SYS_STATE_BACKSIGHT = 6;
    public final static int SYS_STATE_PHOTO = 7;                        /*电子相册在前台*/
    public final static int SYS_STATE_EBOOK = 8;                        /*电子书在前台*/
    public final static int SYS_STATE_TFT_OFF = 9;                        /*TFT模式，灭屏*/
    public final static int SYS_STATE_LAUNCH = 10;                        /*主页状态*/
    public final static int SYS_STATE_THREE_APP = 11;                    /*3G娱乐状态*/
    public final static int SYS_STATE_CAR_BT = 12;                        /*车载蓝牙电话*/
    public final static int SYS_STATE_CARPLAY_TALKING = 13;            /*carplay电话*/
    public final static int SYS_STATE_CARPLAY_GPS = 14;                /*carplay导航*/
    public final static int SYS_STATE_TTS = 15;
    public final static int SYS_STATE_DVR = 16;
    public final static int SYS_STATE_CAR_ALARM = 17;
    public final static int SYS_STATE_CAR_MEDIA = 18;
    public final static int SYS_STATE_APP10 = 19;                        /*10截屏*/
    public final static int SYS_STATE_3G_TALKING = 20;                    /*3G通话*/
    public final static int SYS_STATE_VOICE_APP = 21;
    public final static int SYS_STATE_FOLDER = 22;
    public final static int SYS_STATE_CAN = 23;                            /*can设置状态*/
    public final static int SYS_STATE_ONE_KEY_NAVI = 24;
    public final static int SYS_STATE_3G = 25;                            /*3G状态*/
    public final static int SYS_STATE_WIFI = 26;                        /*WIFI状态*/
    public final static int SYS_STATE_SMS = 27;                            /*信息助手状态*/
    public final static int SYS_STATE_RDS = 28;
    /**
     * MAX is one past the last state, so it equals the number of states (29) and works as an array
     * size or an exclusive loop bound.
     */
    public final static int SYS_STATE_MAX = 29;

    /**
     * Each BITn constant has only bit n set, so it equals 1 << n; for example, BIT4 is 0x0010,
     * which is 16.
     */
    public final static int SYS_STATE_BIT0 = 0x0001;
    public final static int SYS_STATE_BIT1 = 0x0002;
    public final static int SYS_STATE_BIT2 = 0x0004;
    public final static int SYS_STATE_BIT3 = 0x0008;
    public final static int SYS_STATE_BIT4 = 0x0010;
    public final static int SYS_STATE_BIT5 = 0x0020;
    public final static int SYS_STATE_BIT6 = 0x0040;
    public final static int SYS_STATE_BIT7 = 0x0080;
    public final static int SYS_STATE_BIT8 = 0x0100;
    public final static int SYS_STATE_BIT9 = 0x0200;
    /**
     * From here on, the values are written as shifts rather than hex but follow the same pattern:
     * BIT10 is 1024, and BIT15 is 32768, the top bit of a 16-bit value.
     */
    public final static int SYS_STATE_BIT10 = (1 << 10);
    public final static int SYS_STATE_BIT11 = (1 << 11);
    public final static int SYS_STATE_BIT12 = (1 << 12);
    public final static int SYS_STATE_BIT13 = (1 << 13);
    public final static int SYS_STATE_BIT14 = (1 << 14);
    public final static int SYS_STATE_BIT15 = (1 << 15);

}
