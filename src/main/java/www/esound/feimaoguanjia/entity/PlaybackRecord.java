package www.esound.feimaoguanjia.entity;

import com.ivyio.sdk.PlaybackRecordListInfoArgsType0;

/**
 * One SD-card recording in the playback list, with its download state.
 */
public class PlaybackRecord extends PlaybackRecordListInfoArgsType0 {
    public int progress;
    public boolean downloading;
    public boolean downloaded;
}
