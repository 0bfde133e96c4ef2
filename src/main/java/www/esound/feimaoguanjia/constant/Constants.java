package www.esound.feimaoguanjia.constant;

/**
 * Keys of intent extras and application attributes, and app-wide flags.
 */
public class Constants {
    /** The stored device id before one has been generated. */
    public static final String UNSET_DEVICE_ID = "unset";

    public static final String EXTRA_FROM_LAUNCH = "from_launch";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_UID = "uid";
    /** The int plan type given to the cloud-plan and my-plan screens. */
    public static final String PLAN_TYPE_KEY = "plan_type";
    public static final String EXTRA_ENTRY_TYPE = PLAN_TYPE_KEY;
    public static final String EXTRA_SERVICE_TYPE = PLAN_TYPE_KEY;

    /** Application attribute: the camera on the live screen. */
    public static final String ATTR_CURRENT_CAMERA = "current_camera";
    /** Application attribute: the device whose media the camera roll opens on. */
    public static final String KEY_CURRENT_DEVICE = "current_device";
    /** Application attribute: the main screen. */
    public static final String ATTRIBUTE_ACTIVITY = "main_activity";

    /** Set when the user exits or signs out. */
    public static boolean EXIT_FLAG = false;
    public static boolean LOGOUT_FLAG = false;

    /** Timeout of a CGI call, in milliseconds. */
    public static final int CGI_TIMEOUT = 10000;

    public enum SimCardStatus {
        Unknow, NOT_Exist, ICCID_Stop, ICCID_Pause, ICCID_OK, NOT_Identity
    }
}
