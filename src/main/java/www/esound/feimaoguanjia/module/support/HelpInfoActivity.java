/*
 * Runs a help screen with a title, a customer phone number, a website link and a QR code image.
 * create sets the layout, binds views with ButterKnife and calls setupViews, which hides the right
 * nav button and opens a save dialog on a long press of the QR code. Saving writes the QR drawable
 * as a PNG under DCIM/Camera on external storage. A tap on back finishes the screen, a tap on the
 * number dials it with ACTION_CALL once CALL_PHONE is granted (request code 1), and a tap on the
 * website opens it with ACTION_VIEW. phoneNumber carries the number across the permission request
 * so the result callback can retry the call.
 */
package www.esound.feimaoguanjia.module.support;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.common.userwidget.dialog.CommonDialog;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.PermissionUtils;

public class HelpInfoActivity extends BaseActivity {

    @BindView(R.id.navigate_title)
    TextView navigate_title;
    @BindView(R.id.btn_navigate_right)
    View btn_navigate_right;
    @BindView(R.id.tv_help_customer_info_number)
    TextView tv_help_customer_info_number;
    @BindView(R.id.tv_help_company_website)
    TextView tv_help_company_website;
    @BindView(R.id.iv_help_qrcode)
    ImageView mHelpQrcode;

    /**
     * Display scale factor used to turn the dialog's 300 dp width into pixels; at a density of 2.0
     * the dialog is 600 px wide.
     */
    private float density;
    /**
     * Number from the latest dial attempt, kept so onRequestPermissionsResult can retry with it.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void create() {
        // The layout must be set before ButterKnife.bind looks views up in it, and setupViews then
        // uses the bound fields.
        setContentView(R.layout.help_info);
        ButterKnife.bind(this);
        setupViews();
    }

    public void setupViews() {
        navigate_title.setText(R.string.slide_help_info);
        btn_navigate_right.setVisibility(View.GONE);

        // 长按二维码弹出保存对话框
        density = getDensity(this);
        // Each long press builds a new dialog, whose buttons either save and dismiss or only
        // dismiss.
        mHelpQrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CommonDialog dialog = new CommonDialog.Builder(HelpInfoActivity.this)
                        .setContentView(R.layout.dialog_qrcode_download)
                        .setSize((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .create();

                dialog.setOnViewClickListener(R.id.tv_qrcode_save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveQrcode();
                        dialog.dismiss();
                    }
                });
                dialog.setOnViewClickListener(R.id.tv_qrcode_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // True marks the long press as handled.
                return true;
            }
        });
    }

    private void saveQrcode() {
        // The cast succeeds only if this resource is a bitmap drawable.
        Drawable drawable = getResources().getDrawable(R.drawable.s_help_qrcode);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        FileOutputStream fileOutputStream = null;
        // Target folder is the external storage root, then DCIM, then Camera, ending with a
        // separator so the file name can be appended.
        String root = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        // A millisecond timestamp name keeps successive saves apart, unless two happen in the same
        // millisecond.
        String fileName = System.currentTimeMillis() + ".png";
        String filepath = root + fileName;
        try {
            File file = new File(root);
            // If the folder is missing and cannot be created, nothing is written and no toast
            // appears.
            if (file.exists() || file.mkdirs()) {
                fileOutputStream = new FileOutputStream(filepath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // Closed before the media scan so the file is complete; the second close in
                // finally has no effect on an already closed stream.
                fileOutputStream.close();
                AppUtils.notifyMediaScanner(new File(filepath));
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while creating the stream, writing or scanning ends here with a
            // failure toast.
            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Covers a throw between opening the stream and the explicit close above.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    @Override
    protected void releaseResources() {

    }

    @OnClick({R.id.btn_navigate_left, R.id.tv_help_customer_info_number, R.id.tv_help_company_website})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.tv_help_customer_info_number:  //拨打电话
                // Dials whatever text the number view currently shows.
                callPhone(tv_help_customer_info_number.getText().toString());
                break;
            case R.id.tv_help_company_website: // 打开网站
                // The view's trimmed text is used directly as the URI to view.
                Uri uri = Uri.parse(tv_help_company_website.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    private void callPhone(String phone) {
        // Stored before the permission check so a later grant retries with this same number.
        phoneNumber = phone;
        // 检查是否获得了权限
        if (!PermissionUtils.checkOrRequestPermissions(HelpInfoActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1)) {
        } else {
            // Reached when checkOrRequestPermissions returns true; an empty number places no call.
            if (!TextUtils.isEmpty(phoneNumber)) {
                // The trimmed number goes after the tel: scheme, so " 123 " becomes tel:123.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
                // 检查是否有权限
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // A second direct check; if CALL_PHONE is not granted, the method returns
                    // without calling.
                    return;
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 判断请求码，和之前请求的一致
        if (requestCode == 1) {
            // 肯定收到了请求码为1的请求，判断结果数组
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries with the stored number now that the one requested permission was
                // granted.
                callPhone(phoneNumber);
            } else {
                // Also covers an empty grantResults array, which fails the length check.
                ToastUtil.showToast("Permissions were not granted.");
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
