package www.esound.feimaoguanjia.module.setting.alert;

/**
 * Which alarm a shared alarm screen (interval, schedule, sensitivity) edits: passed as the
 * Serializable extra "alertType".
 */
public enum AlertType {
    IO, SOUND
}
