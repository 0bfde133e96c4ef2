package www.esound.feimaoguanjia.module.main.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.userwidget.pulltorefresh.PullToRefreshListView;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.DeviceNameInfo;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.live.LiveVideoActivity;
import www.esound.feimaoguanjia.module.setting.CameraSettingActivity;

/**
 * Rows of the device list: one per camera, base station (with its paired BPI sensors) and NVR,
 * each with its name and state, then a last row that opens the QR scanner. A tap opens a camera's
 * live video, or the settings of a station or NVR; a long press offers the device's actions.
 * Actions that change the account go to the list fragment as handler messages.
 */
public class DeviceListAdapter extends BaseAdapter {

    /** Set when the devices' states must be read again; the next updateTimer tick reads them. */
    public static boolean refreshPending;

    private final Activity context;
    private final Handler handler;
    private ArrayList<DeviceItem> items;
    /** Devices whose state has been read at least once; the others show "Connecting". */
    private final Set<DeviceItem> checked = Collections.synchronizedSet(new HashSet<DeviceItem>());
    /** Device ids with an alarm not yet looked at. */
    private final Set<String> warnings = new HashSet<>();
    private boolean active;
    private Future<?> stateTask;

    public DeviceListAdapter(Activity ctx, ArrayList<DeviceItem> items, Handler h, PullToRefreshListView lv) {
        this.context = ctx;
        this.items = items;
        this.handler = h;
    }

    public void setData(ArrayList<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The storage answer holds no per-device value to keep; the rows are drawn again. */
    public void refreshStorage() {
        notifyDataSetChanged();
    }

    public void resume() {
        active = true;
        notifyDataSetChanged();
    }

    /** No state check starts while the list is hidden. */
    public void pause() {
        active = false;
    }

    /** Ends a state check in progress; the states are read again when the list comes back. */
    public void stop() {
        if (stateTask != null && !stateTask.isDone()) {
            stateTask.cancel(true);
            refreshPending = true;
        }
    }

    /** Called every second: starts a pending state check and redraws the rows. */
    public void updateTimer() {
        if (refreshPending && active && (stateTask == null || stateTask.isDone())) {
            refreshPending = false;
            stateTask = checkStates(new ArrayList<DeviceItem>(items), 0);
        }
        notifyDataSetChanged();
    }

    /** A station event arrived (on an SDK thread): its row is drawn again. */
    public void updateStation(BaseStation s, Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /** An alarm came from the device with this id; its row says so until it is opened. */
    public void markWarning(String uid) {
        if (uid != null && !uid.isEmpty()) {
            warnings.add(uid);
        }
        notifyDataSetChanged();
    }

    /**
     * Logs each device in through its SDK handle (kept for live video and events) and records
     * whether it is online. With doneMessage set, that message goes to the fragment at the end.
     */
    private Future<?> checkStates(final List<DeviceItem> devices, final int doneMessage) {
        return AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                for (DeviceItem item : devices) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (item instanceof CameraDevice) {
                        CameraDevice camera = (CameraDevice) item;
                        camera.connect();
                        camera.setOnline(camera.checkHandle(false));
                    } else if (item instanceof BaseStation) {
                        ((BaseStation) item).connect();
                    } else if (item instanceof NvrDevice) {
                        NvrDevice nvr = (NvrDevice) item;
                        nvr.setConnected(nvr.login() == 0);
                    }
                    checked.add(item);
                }
                if (doneMessage != 0) {
                    handler.sendEmptyMessage(doneMessage);
                } else {
                    AppExecutors.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The scan row follows the devices; with no device the list shows its empty view instead.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public DeviceItem getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_device_name);
        TextView status = (TextView) convertView.findViewById(R.id.tv_device_status);
        LinearLayout sensors = (LinearLayout) convertView.findViewById(R.id.ll_device_bpis);
        sensors.removeAllViews();
        final DeviceItem item = getItem(position);
        if (item == null) {
            name.setText(R.string.device_list_scan_add);
            status.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1003);
                }
            });
            convertView.setOnLongClickListener(null);
            return convertView;
        }
        name.setText(item.getDisplayName());
        status.setVisibility(View.VISIBLE);
        status.setText(statusText(item));
        if (item instanceof BaseStation) {
            addSensors(sensors, (BaseStation) item);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActions(item);
                return true;
            }
        });
        return convertView;
    }

    private String statusText(DeviceItem item) {
        String text;
        if (!checked.contains(item)) {
            text = context.getString(R.string.device_list_connecting);
        } else if (item instanceof CameraDevice) {
            text = context.getString(((CameraDevice) item).isOnline() ? R.string.device_list_online : R.string.device_list_offline);
        } else if (item instanceof BaseStation) {
            text = ((BaseStation) item).isOnline()
                    ? context.getString(R.string.device_list_station_online, sensorCount((BaseStation) item))
                    : context.getString(R.string.device_list_offline);
        } else {
            NvrDevice nvr = (NvrDevice) item;
            text = nvr.isConnected()
                    ? context.getString(R.string.device_list_nvr_online, nvr.getChannelCount())
                    : context.getString(R.string.device_list_offline);
        }
        if (item instanceof CameraDevice) {
            ShareMode mode = ((CameraDevice) item).getShareMode();
            if (mode == ShareMode.SHARED) {
                text += context.getString(R.string.device_list_shared_with_me);
            } else if (mode == ShareMode.SHARE) {
                text += context.getString(R.string.device_list_shared_by_me);
            }
        }
        if (warnings.contains(item.getDeviceId())) {
            text += context.getString(R.string.device_list_alarm);
        }
        return text;
    }

    /** A BPI slot holds a sensor unless it is empty, not stored (-1) or removed (connect type -1). */
    private static boolean isPaired(AlarmRecord bpi) {
        return bpi != null && bpi.getDeviceStatus() != -1 && bpi.getConnectType() != -1;
    }

    private static int sensorCount(BaseStation station) {
        int count = 0;
        for (AlarmRecord bpi : station.getBpiList()) {
            if (isPaired(bpi)) {
                count++;
            }
        }
        return count;
    }

    /** One line per paired sensor; a long press offers to remove it from the station. */
    private void addSensors(LinearLayout sensors, final BaseStation station) {
        AlarmRecord[] slots = station.getBpiList();
        for (int i = 0; i < slots.length; i++) {
            if (!isPaired(slots[i])) {
                continue;
            }
            final int slot = i;
            TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.device_list_bpi_item, sensors, false);
            line.setText(context.getString(R.string.device_list_sensor, i + 1, slots[i].getDisplayName()));
            line.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context)
                            .setItems(new String[]{context.getString(R.string.device_list_remove_sensor)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.obtainMessage(1010, slot, 0, station).sendToTarget();
                                }
                            }).show();
                    return true;
                }
            });
            sensors.addView(line);
        }
    }

    /** A camera opens its live video; a station or NVR opens its settings. */
    private void open(DeviceItem item) {
        if (item instanceof CameraDevice) {
            warnings.remove(item.getDeviceId());
            AppExecutors.currentDevice = (CameraDevice) item;
            ZendevoApplication.getInstance().setAttribute("global_current_camera", item);
            context.startActivity(new Intent(context, LiveVideoActivity.class));
        } else {
            openSettings(item);
        }
    }

    private void openSettings(DeviceItem item) {
        Intent intent = new Intent(context, CameraSettingActivity.class);
        if (item instanceof CameraDevice) {
            ZendevoApplication.getInstance().setAttribute("global_current_camera", item);
        } else if (item instanceof BaseStation) {
            ZendevoApplication.getInstance().setAttribute("global_current_station", item);
            intent.putExtra("device_type", DeviceType.BASE_STATION.getValue());
        } else {
            ZendevoApplication.getInstance().setAttribute("global_current_nvr", item);
            intent.putExtra("device_type", DeviceType.NVR.getValue());
        }
        context.startActivity(intent);
    }

    /** Settings, rename (not for NVRs), delete or remove, and reconnect while offline. */
    private void showActions(final DeviceItem item) {
        final List<Integer> actions = new ArrayList<>();
        actions.add(R.string.device_list_settings);
        if (!(item instanceof NvrDevice)) {
            actions.add(R.string.device_list_rename);
        }
        boolean sharedWithMe = item instanceof CameraDevice && ((CameraDevice) item).getShareMode() == ShareMode.SHARED;
        actions.add(sharedWithMe || item instanceof NvrDevice ? R.string.device_list_remove : R.string.device_list_delete);
        if (checked.contains(item) && !isOnline(item)) {
            actions.add(R.string.device_list_reconnect);
        }
        String[] labels = new String[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(actions.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(item.getDisplayName())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int action = actions.get(which);
                        if (action == R.string.device_list_settings) {
                            openSettings(item);
                        } else if (action == R.string.device_list_rename) {
                            showRename(item);
                        } else if (action == R.string.device_list_reconnect) {
                            handler.sendEmptyMessage(1008);
                            checkStates(Collections.singletonList(item), 1009);
                        } else {
                            int what = item instanceof CameraDevice ? 1007 : item instanceof BaseStation ? 1012 : 1013;
                            handler.obtainMessage(what, item).sendToTarget();
                        }
                    }
                }).show();
    }

    private static boolean isOnline(DeviceItem item) {
        if (item instanceof CameraDevice) {
            return ((CameraDevice) item).isOnline();
        }
        if (item instanceof BaseStation) {
            return ((BaseStation) item).isOnline();
        }
        return ((NvrDevice) item).isConnected();
    }

    private void showRename(final DeviceItem item) {
        final EditText input = new EditText(context);
        input.setText(item.getName());
        new AlertDialog.Builder(context)
                .setTitle(R.string.device_list_rename)
                .setView(input)
                .setPositiveButton(R.string.device_list_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (item instanceof CameraDevice) {
                            DeviceNameInfo info = new DeviceNameInfo();
                            info.uid = ((CameraDevice) item).getDeviceName();
                            info.name = name;
                            handler.obtainMessage(1700, info).sendToTarget();
                        } else {
                            Message msg = handler.obtainMessage(1706);
                            Bundle data = new Bundle();
                            data.putSerializable("baseStation", item);
                            data.putString("name", name);
                            msg.setData(data);
                            msg.sendToTarget();
                        }
                    }
                })
                .setNegativeButton(R.string.device_list_cancel, null)
                .show();
    }
}
