/*
 * Keeps the stored account home country in step with the value from the app market content
 * provider, then tells the caller it may go on. Offline, the constructor clears any stored home
 * country and zone cache and reports straight away. Online, a runnable posted to the main thread
 * arms a 900 ms timeout and starts a background query. The timeout and the query completion share
 * the finished flag, so the callback fires once, from whichever ends first.
 */
package com.huawei.c.d.downloadzone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.client.base.common.log.core.impl.Logger;
import com.huawei.client.base.framework.app.AppContext;
import com.huawei.client.market.config.ZoneSettings;
import com.huawei.client.util.network.NetworkUtil;

/**
 * Queries the account home country from the app market's content provider.
 */
public class AccountZoneManager {

    /**
     * This is set only on the online path and is read by the timeout handler; it is cleared after
     * reporting so a late timeout cannot report again.
     */
    private Callback callback;

    /**
     * Both completion paths run on the main thread, so whichever sets this first makes the other
     * return early.
     */
    private boolean finished = false;

    private TimeoutHandler timeoutHandler;

    public AccountZoneManager(Context context, Callback callback) {
        // When offline, a stored home country is emptied, and the zone cache is cleared only
        // together with it.
        if (!NetworkUtil.isConnected(context)) {
            if (!TextUtils.isEmpty(ZoneSettings.getInstance().getHomeCountry())) {
                ZoneSettings.getInstance().setHomeCountry("");
                ZoneSettings.getInstance().setZoneCache("");
            }
            // The callback runs from the posted runnable on the main thread rather than inside the
            // constructor.
            new Handler(Looper.getMainLooper()).post(new ZoneCheckRunnable(callback, false));
            return;
        }
        this.callback = callback;
        new Handler(Looper.getMainLooper()).post(new ZoneCheckRunnable(callback, true));
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.error("QueryAccountZoneManager", "cursor Execption");
            }
        }
    }

    private void cancelTimeout() {
        if (timeoutHandler != null) {
            // This drops the pending timeout message and forgets the handler, so a repeat call
            // does nothing.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * It is created inside the posted runnable, so it binds to the main looper and reports through
     * the outer callback field.
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (finished) {
                return;
            }

            if (callback != null) {
                finished = true;
                cancelTimeout();
                callback.onFinished();
                callback = null;
            }
        }
    }

    private class QueryZoneTask extends AsyncTask<Void, Void, Void> {

        private Callback callback;

        public QueryZoneTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/1");
            Cursor cursor = null;
            try {
                // Only the first row's homecountry column is read; any exception is logged, and
                // the cursor is still closed in finally.
                cursor = AppContext.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("homecountry");
                    String currentZone = cursor.getString(index);
                    String oldZone = ZoneSettings.getInstance().getHomeCountry();
                    // Nothing is written when both values are empty. Otherwise a change replaces
                    // the stored country and empties the zone cache; for example, stored "FR"
                    // against provider "" counts as a change.
                    if (!TextUtils.isEmpty(currentZone) || !TextUtils.isEmpty(oldZone)) {
                        if (!TextUtils.equals(currentZone, oldZone)) {
                            ZoneSettings.getInstance().setZoneCache("");
                            ZoneSettings.getInstance().setHomeCountry(currentZone);
                        }
                    }
                }

            } catch (Exception e) {
                Logger.error("QueryAccountZoneManager", "close cursor error: " + e.toString());
            } finally {
                closeCursor(cursor);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After a timeout this returns early, but settings already written in doInBackground
            // remain, because the timeout does not stop the query.
            if (finished) {
                return;
            }

            cancelTimeout();
            if (callback != null) {
                finished = true;
                callback.onFinished();
                callback = null;
            }
        }

    }

    private class ZoneCheckRunnable implements Runnable {
        private Callback callback;
        private boolean inZone;

        public ZoneCheckRunnable(Callback callback, boolean inZone) {
            this.callback = callback;
            this.inZone = inZone;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }

            if (inZone) {
                // the callback fires after 900 ms at the latest, even if the query has not finished
                timeoutHandler = new TimeoutHandler();
                timeoutHandler.sendEmptyMessageDelayed(1, 900);
                new QueryZoneTask(callback).execute(new Void[0]);
            } else {
                callback.onFinished();
            }
        }
    }

    public interface Callback {
        void onFinished();
    }
}
