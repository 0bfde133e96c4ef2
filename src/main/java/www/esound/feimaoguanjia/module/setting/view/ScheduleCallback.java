package www.esound.feimaoguanjia.module.setting.view;

/**
 * Events of ScheduleTimeEditor. The implementer must also be a Context: the editor inflates its
 * rows and builds its dialog with it.
 */
public interface ScheduleCallback {

    /** A slot's time was changed or a slot was removed. */
    void onScheduleChanged();

    /** The day now has the most slots it can hold (24). */
    void onMaxReached();

    void onItemRemoved();

    /** "Copy to other days" was tapped. */
    void onRepeatClick();
}
