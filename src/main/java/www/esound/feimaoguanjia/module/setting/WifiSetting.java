package www.esound.feimaoguanjia.module.setting;

/**
 * One Wi-Fi network the camera can see.
 */
public class WifiSetting {
    public String ssid;
    /** 0 = open, 1 = needs a password. */
    public int encryptType;
    /** Signal strength 0..100. */
    public int signal;
}
