/*
 * Each start drains Analytics' pending reports and queues one batch-report request per report,
 * each with the session token. Nothing waits for the answers.
 */
package www.esound.feimaoguanjia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.log.Analytics;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.request.ReportUserBehaviorBatchRequest;

/**
 * Uploads the usage reports that {@link Analytics} has collected, each time it is started.
 */
public class UserBehaviorReportService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read once, so every report from this start carries the same token.
        String token = UserSession.getInstance().getToken();
        for (String report : Analytics.takePending()) {
            RequestManager.getInstance().add(RequestManager.newRequest(null,
                    new ReportUserBehaviorBatchRequest(token, report)).build());
        }
        // The system does not restart the service if it is killed; a later start uploads reports
        // collected after that.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
