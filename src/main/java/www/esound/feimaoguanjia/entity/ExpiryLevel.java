package www.esound.feimaoguanjia.entity;

/**
 * How close a cloud service is to its end, in days left: FOUR and ZERO days, EXPIRE (-1, the same
 * value DatedRecord gives once expired), and DEFAULT for none of these. The value is stored in the
 * preferences.
 */
public enum ExpiryLevel {
    DEFAULT(5), FOUR(4), ZERO(0), EXPIRE(-1);

    private final int value;

    ExpiryLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
