package www.esound.feimaoguanjia.entity;

/**
 * Whether a camera is the user's own (NOT_SHARE), shared out by the user (SHARE) or shared with the
 * user by someone else (SHARED). The value is stored in the shareType column.
 */
public enum ShareMode {
    NOT_SHARE(0), SHARE(1), SHARED(2);

    private final int value;

    ShareMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
