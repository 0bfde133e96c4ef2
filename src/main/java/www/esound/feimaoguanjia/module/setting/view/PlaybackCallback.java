/*
 * Callbacks for playback start, stop, pause, resume and size changes, some carrying a tag.
 */
package www.esound.feimaoguanjia.module.setting.view;

public interface PlaybackCallback{
    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onSizeChanged(int l, int t, int oldl, int oldt);
    
    void onSizeChangedWithTag(int l, int t, int oldl, int oldt, int tag);
}
