package www.esound.feimaoguanjia.module.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.database.AlarmSql;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.userwidget.RowAdapter;
import www.esound.feimaoguanjia.entity.AlarmMessage;

/**
 * The alarms pushed for the user's devices (opened from a tapped alarm notification), newest day
 * first, the unread ones marked. Opening the list marks them read.
 */
public class AlarmMessageActivity2 extends BaseActivity {

    private final List<AlarmMessage> alarms = new ArrayList<>();

    @Override
    public void create() {
        setContentView(R.layout.activity_alarm_message);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.alarm_message_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tapped alarm is shown in the list; the next tapped notification is parsed anew.
        AppExecutors.alarmMessage = null;
        // An empty mac means the alarms of all the user's devices.
        List<String> dates = DeviceDao.queryAlarmMsgDates("", "", 0);
        for (String date : dates) {
            AlarmMessage[] day = DeviceDao.queryAlarmMsgs("", "", date, 0);
            if (day != null) {
                alarms.addAll(Arrays.asList(day));
            }
            DatabaseHelper.getInstance().execSql(AlarmSql.buildMarkReadByDateSql("", "", date, 0));
        }
        findViewById(R.id.tv_alarm_message_empty).setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.lv_alarm_message)).setAdapter(new AlarmAdapter());
    }

    @Override
    protected void releaseResources() {
    }

    private static String deviceName(String mac) {
        List<DeviceItem> devices = new ArrayList<>();
        devices.addAll(AppExecutors.cameraList);
        devices.addAll(AppExecutors.baseStationList);
        devices.addAll(AppExecutors.alarmList);
        devices.addAll(AppExecutors.nvrList);
        for (DeviceItem d : devices) {
            if (mac != null && mac.equalsIgnoreCase(d.getMacAddress())) {
                return d.getDisplayName();
            }
        }
        return mac;
    }

    private class AlarmAdapter extends RowAdapter<AlarmMessage> {

        AlarmAdapter() {
            super(R.layout.item_alarm_message);
        }

        @Override
        protected List<AlarmMessage> getItems() {
            return alarms;
        }

        @Override
        public long getItemId(int position) {
            return alarms.get(position).getSeqno();
        }

        @Override
        protected void bindRow(View row, AlarmMessage alarm) {
            ((TextView) row.findViewById(R.id.tv_alarm_title)).setText(TextUtils.isEmpty(alarm.getTitle())
                    ? getString(R.string.alarm_notification_title) : alarm.getTitle());
            ((TextView) row.findViewById(R.id.tv_alarm_text)).setText(alarm.getMessage());
            ((TextView) row.findViewById(R.id.tv_alarm_device)).setText(deviceName(alarm.getMac()));
            ((TextView) row.findViewById(R.id.tv_alarm_date)).setText(alarm.getDate());
            row.findViewById(R.id.tv_alarm_unread).setVisibility(alarm.isRead() ? View.GONE : View.VISIBLE);
        }
    }
}
