package www.esound.feimaoguanjia.entity;

/**
 * The permission level a login gave the user on a device.
 */
public enum ConnectStatus {
    UNKNOW(-1), VISITOR(0), OPERATOR(1), ADMIN(2);

    private final int code;

    ConnectStatus(int code) {
        this.code = code;
    }

    /**
     * The level with this SDK code; an unknown code gives UNKNOW.
     */
    public static ConnectStatus fromCode(int code) {
        for (ConnectStatus status : values()) {
            if (status.code == code)
                return status;
        }
        return UNKNOW;
    }
}
