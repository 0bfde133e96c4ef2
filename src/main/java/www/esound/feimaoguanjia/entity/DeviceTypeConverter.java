package www.esound.feimaoguanjia.entity;

/**
 * Stores a camera's serial number in the numeric deviceType column and reads it back.
 */
public class DeviceTypeConverter {

    /**
     * The number the text holds; 0 when it holds none.
     */
    public static int toCode(String serialNumber) {
        try {
            return Integer.parseInt(serialNumber);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String fromCode(int code) {
        return String.valueOf(code);
    }
}
