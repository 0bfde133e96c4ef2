/*
 * Callbacks for base-station events: every method gets a mac string, and the alarm-event and
 * upgrade-result callbacks also receive the sender as bytes.
 */
package www.esound.feimaoguanjia.session.station;

import www.esound.feimaoguanjia.entity.station.AlarmEvent;
import www.esound.feimaoguanjia.entity.station.AlarmInfo;

/**
 * Receives the events of the user's base stations.
 */
public interface NvrEventListener {
    void onAlarmEvent(AlarmEvent event, byte[] sender, String mac);

    void onIpcUpgradeResult(int result, int id, byte[] sender, String mac);

    void onAlarmInfo(AlarmInfo alarmInfo, String mac);

    void onNvrEventData(byte[] data, String mac);
}
