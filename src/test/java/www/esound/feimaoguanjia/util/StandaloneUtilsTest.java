/*
 * Tests the util helpers that depend on no other app class, each against Robolectric or the JDK.
 * The cases cover permission requests, RSA decryption of a hex-encoded public key, JPEG save and
 * load, all-or-nothing preference batches and exact API whitelist matching.
 */
package www.esound.feimaoguanjia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** The helpers that need no other class of the app. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneUtilsTest {

    @Test
    public void permissionsAreRequestedOnlyWhileMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.CAMERA};
        // With CAMERA missing, the call returns false and requests it under the given code 7.
        // After the shadow grants it, the call returns true.
        assertFalse(PermissionUtils.checkOrRequestPermissions(activity, perms, 7));
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, req.requestCode);
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.checkOrRequestPermissions(activity, perms, 8));
        assertTrue(PermissionUtils.hasPermissions(activity, perms));
    }

    @Test
    public void rsaDecryptHexOpensWhatThePrivateKeySealed() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Encrypts with the private key, so the helper must decrypt with the public key it
        // receives as hex.
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        byte[] sealed = cipher.doFinal("aes-key".getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        // Each byte of the X.509 encoding becomes two lowercase hex digits, so byte -1 becomes
        // "ff" and byte 10 becomes "0a".
        for (byte b : pair.getPublic().getEncoded()) hex.append(String.format("%02x", b));
        assertArrayEquals("aes-key".getBytes("UTF-8"), RsaUtils.rsaDecryptHex(sealed, hex.toString()));
    }

    @Test
    public void bitmapSavedAsJpegLoadsBack() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.jpg");
        // An 8×6 red bitmap is saved and decoded back, and only the width is compared, since JPEG
        // compression alters pixels.
        assertTrue(BitmapUtils.saveBitmapAsJpeg(bitmap, file.getPath()));
        Bitmap loaded = BitmapUtils.decodeBitmapFile(file.getPath());
        assertNotNull(loaded);
        assertEquals(8, loaded.getWidth());
        // A folder that does not exist gives false instead of an exception.
        assertFalse(BitmapUtils.saveBitmapAsJpeg(bitmap, "/no/such/dir/x.jpg"));
    }

    @Test
    public void batchPreferencesAreAllOrNothing() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceUtils.savePreferences(context, new String[] {"a", "b"}, new Object[] {"x", true}));
        assertTrue(PreferenceUtils.getBooleanPreference(context, "b", false));
        // An int[] is not a storable preference type, so the batch returns false. Key "c", which
        // comes before the bad value, must not have been stored either.
        assertFalse(PreferenceUtils.savePreferences(context, new String[] {"c", "d"}, new Object[] {true, new int[0]}));
        assertFalse(PreferenceUtils.getBooleanPreference(context, "c", false));
    }

    @Test
    public void whitelistMatchesExactNamesOnly() {
        // Matching is exact and case-sensitive, and null is rejected instead of throwing.
        assertTrue(ApiWhitelist.isWhitelistedApi("authorize"));
        assertTrue(ApiWhitelist.isWhitelistedApi("user_ipc_setting_v2_0.list"));
        assertFalse(ApiWhitelist.isWhitelistedApi("Authorize"));
        assertFalse(ApiWhitelist.isWhitelistedApi(null));
    }
}
