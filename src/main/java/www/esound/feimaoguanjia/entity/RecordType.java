package www.esound.feimaoguanjia.entity;

/**
 * The kind of an SD-card recording as the device's record chart gives it (chart slot value - 1).
 */
public enum RecordType {
    SCHEDULE, MANUAL, MOTION, SOUND, OTHER;

    /**
     * The type with this ordinal; any other value gives OTHER.
     */
    public static RecordType fromValue(int value) {
        if (value < 0 || value >= values().length)
            return OTHER;
        return values()[value];
    }
}
