package www.esound.feimaoguanjia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    /**
     * Checks if the Activity has been granted all given permissions,
     * and requests them if any is missing.
     *
     * @param activity    the Activity to check.
     * @param permissions the permissions names to check.
     * @param requestCode Id for request permissions flow.
     * @return True if all permissions have been granted.
     */
    public static boolean checkOrRequestPermissions(
            Activity activity,
            String[] permissions,
            int requestCode) {

        boolean allHasPermissions = true;

        // Stops at the first missing permission; an empty array counts as all granted and requests
        // nothing.
        for (String permission : permissions) {

            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {

                allHasPermissions = false;

                break;

            }

        }

        if(!allHasPermissions) {

            // The whole array is requested, including permissions that are already granted.
            requestPermissionsWithRationale(activity, permissions, requestCode);

        }

        // False means a request was started; the answer arrives later in
        // onRequestPermissionsResult with requestCode.
        return allHasPermissions;

    }

    /**
     * Always requests every given permission; no rationale UI is shown here.
     */
    private static void requestPermissionsWithRationale(Activity activity,
                                                        final String[] permissions,
                                                        final int requestCode) {

        boolean requestNow = false;

        for(String permission : permissions) {

            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                requestNow = true;

                break;

            }


        }

        if(requestNow) {

            ActivityCompat.requestPermissions(activity, permissions, requestCode);

        }

        else {

            ActivityCompat.requestPermissions(activity, permissions, requestCode);

        }


    }

    /**
     * Checks if the Context has been granted all given permissions.
     */
    public static boolean hasPermissions(
            Context context,
            String[] permissions) {

        // Only checks and never requests; an empty array returns true.
        boolean allHasPermissions = true;

        for (String permission : permissions) {

            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {

                allHasPermissions = false;

                break;

            }

        }

        return allHasPermissions;

    }



}
