package www.esound.feimaoguanjia.common.config;

/**
 * Cloud server settings. The system property "esound.server" points both zones at another
 * server (the tests and the start driver use a local stand-in).
 */
public class AppConfig {
    /** Server of accounts in the China zone. */
    public static final String CN_SERVER = System.getProperty("esound.server", "https://api-cn.cloud-portal.example");
    /** Server of accounts in every other zone. */
    public static final String GLOBAL_SERVER = System.getProperty("esound.server", "https://api.cloud-portal.example");

    public static final String REGION_GLOBAL = "global";

    /** The server of the signed-in account's zone. */
    public static String serverUrl = GLOBAL_SERVER;
    public static String userId;
    public static String region = REGION_GLOBAL;
    /** Cloud port the NVR is given. */
    public static int port = 443;

    /** Push host domain in use, and the international one it is compared with. */
    public static String internationalDomain = "pushcloud.example";
    public static String cloudPlatformDomainName = internationalDomain;
    public static int httpPort = 80;
    public static int httpsPort = 443;
}
