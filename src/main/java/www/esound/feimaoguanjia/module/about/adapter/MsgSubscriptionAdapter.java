/*
 * Lists cameras and base stations, each with a toggle that turns push notifications on or off on
 * the server. A toggle click reads the device stored in the toggle's tag and calls openPush or
 * closePush. Those report the start to the PushSubscriptionCallback, send a request through
 * RequestManager, write the final on or off state into the device object, and redraw the list.
 * getView sets each toggle from the device object, so the redraw makes the toggle match the server
 * result, including snapping it back after a failure. The callback also hears when a toggle has no
 * usable device.
 */
package www.esound.feimaoguanjia.module.about.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.request.SetPushCloseRequest;
import www.esound.feimaoguanjia.request.SetPushOpenRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.module.about.callback.PushSubscriptionCallback;

/**
 * 摄像头列表推送管理界面
 *  adapter
 */
public class MsgSubscriptionAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<DeviceItem> items = null;
    /**
     * May be null; each use below checks for that first.
     */
    private PushSubscriptionCallback callback;

    /**
     * 内部类
     */
    private static class ItemHolder {
        TextView nameView;
        ToggleButton toggleView;
    }

    /**
     * A new instance is made on each bind, so its toggle field matches the row being shown.
     */
    private class ToggleClickListener implements View.OnClickListener {
        private ToggleButton toggle;
        private boolean checked;

        ToggleClickListener(ToggleButton toggle) {
            this.toggle = toggle;
        }

        @Override
        public void onClick(View view) {
            try {
                // ToggleButton flips its state before onClick runs, so this is the state the user
                // asked for: true means subscribe, false means unsubscribe.
                checked = toggle.isChecked();
                // A missing or blank tag means the row was never bound to a device; the click is
                // dropped and the toggle keeps its flipped look until the next redraw.
                if (view == null || view.getTag() == null
                        || view.getTag().toString() == null || "".equals(view.getTag().toString())) {
                    return;
                }

                // The cast throws if the tag holds some other object, which lands in the catch
                // below and is reported as a missing tag.
                DeviceItem item = (DeviceItem) view.getTag();

                if (item != null) {
                    if (checked) {
                        openPush(item);
                    } else {
                        closePush(item);
                    }
                } else {
                    if (MsgSubscriptionAdapter.this.callback != null) {
                        MsgSubscriptionAdapter.this.callback.onTagMissing();
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the tag or starting the request ends here, and the
                // host is told through onTagMissing.
                Logger.error("MsgCameraAdapter", "tag 解析出错，buttonView == " + view + "  ,   buttonView.getTag() == " + view.getTag());
                if (MsgSubscriptionAdapter.this.callback != null) {
                    MsgSubscriptionAdapter.this.callback.onTagMissing();
                }
                e.printStackTrace();
            }
        }

    }

    public MsgSubscriptionAdapter(Context c, ArrayList<DeviceItem> items,PushSubscriptionCallback callback) {
        this.context = c;
        this.items = items;
        this.callback=callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        View view;

        // Read before inflation; a null entry still returns a row, but its name and toggle keep
        // whatever they showed last.
        DeviceItem item = items.get(position);

        // Rows are recycled: a new view stores its ItemHolder in its own tag, and a reused view
        // gets it back from there.
        if (convertView == null) {

            holder = new ItemHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.general_msg_subscription_item, null);

            holder.nameView = (TextView) view.findViewById(R.id.tv_cameraname);
            holder.toggleView = (ToggleButton) view.findViewById(R.id.tb_ada_push);

            // Tags start empty, so a click on a row that was never bound is ignored by
            // ToggleClickListener.
            holder.nameView.setTag(null);
            holder.toggleView.setTag(null);

            view.setTag(holder);
        } else {

            view = convertView;
            holder = (ItemHolder) view.getTag();

        }

        if (item != null) {

            holder.nameView.setText(item.getName());
            // Both views carry the device; the toggle's tag is the one ToggleClickListener reads.
            holder.nameView.setTag(item);
            holder.toggleView.setTag(item);
            holder.toggleView.setOnClickListener(new ToggleClickListener(holder.toggleView));

            // The toggle mirrors the device object: cameras use isEnabled and base stations use
            // isPushEnabled; other types leave the toggle as it was.
            if (item.getType() == DeviceType.CAMERA) {
                holder.toggleView.setChecked(((CameraDevice) item).isEnabled());
            } else if (item.getType() == DeviceType.BASE_STATION) {
                holder.toggleView.setChecked(((BaseStation) item).isPushEnabled());
            }

        }

        return view;
    }

    /**
     * 关闭推送
     */
    private void closePush(final DeviceItem item) {

        if (item == null) {
            return;
        }

        // Without a uid no request can be addressed, so the list is only redrawn; since the device
        // object was not changed, this puts the toggle back to its stored state.
        if (TextUtils.isEmpty(item.getUid())) {
            notifyDataSetChanged();
            return;
        }

        // Reported before the request is queued, so the host can show progress until
        // onRequestFinished.
        if (callback != null) {
            callback.onDisableStart();
        }

        SetPushCloseRequest request = new SetPushCloseRequest(item.getUid());
        // The device object is changed only once the server answers, in one of the two methods
        // below.
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response2, Object data) {
                // On success the device is marked off, matching the toggle.
                if (item.getType() == DeviceType.BASE_STATION) {
                    ((BaseStation) item).setPushEnabled(false);
                } else if (item.getType() == DeviceType.CAMERA) {
                    ((CameraDevice) item).setEnabled(false);
                }

                if (callback != null) {
                    callback.onRequestFinished();
                }

                notifyDataSetChanged();

            }

            @Override
            public void onResponseFailed(Response2 response2, int failCode, String errorMsg) {
                // On failure the device is marked on again, so the redraw turns the toggle back
                // on; for example, a camera the user switched off stays enabled when the server
                // rejects the request.
                if (item.getType() == DeviceType.BASE_STATION) {
                    ((BaseStation) item).setPushEnabled(true);
                } else if (item.getType() == DeviceType.CAMERA) {
                    ((CameraDevice) item).setEnabled(true);
                }

                if (callback != null) {
                    callback.onRequestFinished();
                    // handleError sits inside the callback check, so failure codes are logged only
                    // when a callback is set.
                    handleError(failCode,"closePushMsg");
                }

                // The redraw makes every toggle read its device state again.
                notifyDataSetChanged();

            }

        }, request).build());
    }

    /**
     * 打开推送
     *
     */
    private void openPush(final DeviceItem item) {

        if (item == null) {
            return;
        }

        // Same uid rule as closePush: the redraw undoes the toggle's flip.
        if (TextUtils.isEmpty(item.getUid())) {
            notifyDataSetChanged();
            return;
        }

        if (callback != null) {
            callback.onEnableStart();
        }

        SetPushOpenRequest request = new SetPushOpenRequest(item.getUid());

        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response2, Object data) {

                // Success stores on for whichever of the two device types this is.
                if (item.getType() == DeviceType.BASE_STATION) {
                    ((BaseStation) item).setPushEnabled(true);
                } else if (item.getType() == DeviceType.CAMERA) {
                    ((CameraDevice) item).setEnabled(true);
                }

                if (callback != null) {
                    callback.onRequestFinished();
                }

                notifyDataSetChanged();

            }

            @Override
            public void onResponseFailed(Response2 response2, int failCode, String errorMsg) {

                // Failure stores off, so the redraw returns the toggle to off; the tag getPushMsg
                // makes handleError log a subscribe failure.
                if (item.getType() == DeviceType.BASE_STATION) {
                    ((BaseStation) item).setPushEnabled(false);
                } else if (item.getType() == DeviceType.CAMERA) {
                    ((CameraDevice) item).setEnabled(false);
                }

                if (callback != null) {
                    callback.onRequestFinished();
                    handleError(failCode,"getPushMsg");
                }

                notifyDataSetChanged();
            }

        }, request).build());

    }

    /**
     * Logs a server failure code for the action named by tag. Codes 40101, 40103, 40102, 40201 and
     * 40202 each get their own debug line. Any other code logs the code and tag, then an error
     * chosen by tag: getPushMsg gives the subscribe message and anything else the unsubscribe one.
     * For example, code 500 with closePushMsg logs the generic line and the unsubscribe error.
     */
    private void handleError(int failCode,String tag){

        // Logged first, for every code.
        Logger.debug("MsgCameraAdapter", "云服务返回的数据内容为null");
        if (failCode == 40101) {
            Logger.debug("MsgCameraAdapter", "设备已被其他用户订阅 ,code=" + failCode);
        } else if (failCode == 40103) {
            Logger.debug("MsgCameraAdapter", "设备已被自己订阅 ,code=" + failCode);
        } else if (failCode == 40102) {
            Logger.debug("MsgCameraAdapter", "设备未订阅,code=" + failCode);
        } else if (failCode == 40201) {
            Logger.debug("MsgCameraAdapter", "用户已生成tag,code=" + failCode);
        } else if (failCode == 40202) {
            Logger.debug("MsgCameraAdapter", "用户tag不存在,code=" + failCode);
        } else {
            Logger.debug("MsgCameraAdapter", "其他的云服务返回码：" + failCode + " ,  action = " + tag);
            if ("getPushMsg".equals(tag)) {
                Logger.error("MsgCameraAdapter", "订阅失败");
            } else {
                Logger.error("MsgCameraAdapter", "取消订阅失败");
            }
        }
    }
}
