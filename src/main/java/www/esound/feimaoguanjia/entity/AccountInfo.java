package www.esound.feimaoguanjia.entity;

/**
 * The cloud zone an account lives in: CN (the China server) or COM (the global server).
 * toString gives the zone text ("cn" / "com") that is stored and compared with region zones.
 */
public enum AccountInfo {
    CN("cn"), COM("com");

    private final String zone;

    AccountInfo(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return zone;
    }

    /**
     * The zone whose text this is (any case); null for null, empty or unknown text.
     */
    public static AccountInfo parse(String text) {
        for (AccountInfo info : values()) {
            if (info.zone.equalsIgnoreCase(text))
                return info;
        }
        return null;
    }
}
