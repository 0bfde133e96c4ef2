package www.esound.feimaoguanjia.entity;

/**
 * How the SDK connects over P2P. The ordinal is what the database stores and the SDK receives.
 */
public enum P2pConnectType {
    AUTO, UDP, TCP;

    /**
     * The constant with this ordinal; an unknown value gives the first one.
     */
    public static P2pConnectType fromValue(int value) {
        if (value < 0 || value >= values().length)
            return values()[0];
        return values()[value];
    }
}
