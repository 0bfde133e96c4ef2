/*
 * Enum whose only constant is SLEEP; it carries no data.
 */
package www.esound.feimaoguanjia.entity;

public enum CameraStatus {
    SLEEP
}
