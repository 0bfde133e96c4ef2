/*
 * Bare public fields with zero, null or false defaults and no checks of any kind.
 */
package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's product info and capability record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class ProductAllInfo implements java.io.Serializable {
    public int language;
    public int sensorType;
    public int wifiType;
    public int platType;
    public int model;
    public int sdFlag;
    public int outdoorFlag;
    public int ptFlag;
    public int zoomFlag;
    public int rs485Flag;
    public int ioAlarmFlag;
    public int onvifFlag;
    public int p2pFlag;
    public int wpsFlag;
    public int audioFlag;
    public int talkFlag;
    public int isEnableAudioDetect;
    public int isEnableTemperatureDetect;
    public int isEnableHumidityDetect;
    public int isEnablePIRDetect;
    public int isEnable4GNet;
    public int isEnableLedOnOff;
    public int isEnableNightLight;
    public int isEnableTimeStamp;
    public int isEnableDevName;
    public int[] reserve;
    public int[] reserveFlag;
    public String appVer;
    public String modelName;
    public boolean bDuplexVoice;
    public boolean bNetworkAdapter;
    public boolean bStreamMode;
    public boolean bMotionArea;
    public boolean bOneKeyCall;
    public boolean bNightVisionSchedule;
}
