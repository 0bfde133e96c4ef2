package www.esound.feimaoguanjia.entity;

/**
 * A country offered at sign-up: its code (e.g. "CN"), shown name and cloud zone (e.g. "cn").
 */
public class RegionInfo {
    private final String code;
    private final String name;
    private final String zone;

    public RegionInfo(String code, String name, String zone) {
        this.code = code;
        this.name = name;
        this.zone = zone;
    }

    public String getCountryCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getZone() {
        return zone;
    }
}
