package www.esound.feimaoguanjia.entity.device;

/**
 * The kind of a device. The value is stored with alarm messages (devType column, 0 by default) and
 * passed between screens.
 */
public enum DeviceType {
    CAMERA(0), BASE_STATION(1), BPI(2), NVR(3);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
