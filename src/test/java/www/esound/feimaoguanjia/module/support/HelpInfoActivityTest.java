/*
 * Checks three help-screen actions: tapping the phone number requests CALL_PHONE and places an
 * ACTION_CALL only once the permission is granted, tapping the website starts ACTION_VIEW on its
 * text, and a long press on the QR code followed by the dialog's save writes a PNG under
 * DCIM/Camera. Each test builds a fresh activity with open(). click() idles the main looper after
 * a tap, so posted work has run before the assertions.
 */
package www.esound.feimaoguanjia.module.support;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import www.esound.feimaoguanjia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private HelpInfoActivity open() {
        return Robolectric.buildActivity(HelpInfoActivity.class).setup().get();
    }

    private static void click(HelpInfoActivity help, int id) {
        help.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsOnlyWithThePhonePermission() {
        HelpInfoActivity help = open();
        // The label is read before tapping because the expected tel: URI is built from its trimmed
        // text.
        String number = ((TextView) help.findViewById(R.id.tv_help_customer_info_number)).getText().toString();
        click(help, R.id.tv_help_customer_info_number);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        // What starts is the permission prompt, not a call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(help).getNextStartedActivity().getAction());
        // Delivers a denial for request code 1. The screen must answer it with the toast and start
        // no call.
        help.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions were not granted.", ShadowToast.getTextOfLatestToast());

        // Once the app holds the permission, the second tap skips the prompt and the next started
        // intent is the call itself.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(help, R.id.tv_help_customer_info_number);
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + number.trim()), call.getData());
    }

    @Test
    public void opensTheWebsite() {
        HelpInfoActivity help = open();
        String site = ((TextView) help.findViewById(R.id.tv_help_company_website)).getText().toString().trim();
        click(help, R.id.tv_help_company_website);
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(site), view.getData());
    }

    @Test
    public void longPressSavesTheQrCode() {
        HelpInfoActivity help = open();
        // The test expects exactly one file in this directory, so any file already there would
        // fail it.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        help.findViewById(R.id.iv_help_qrcode).performLongClick();
        // The save runs from the dialog's option. Idling afterwards lets the write finish before
        // the directory is listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qrcode_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = dir.listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }
}
