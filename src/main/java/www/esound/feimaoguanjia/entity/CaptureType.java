package www.esound.feimaoguanjia.entity;

/**
 * What the QR scan screen reads; the ordinal travels in the "capture_type" extra.
 */
public enum CaptureType {
    CAPTURE_NVR_UID
}
