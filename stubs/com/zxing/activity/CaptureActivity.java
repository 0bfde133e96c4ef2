package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR-code scan screen (it needs a camera, which this machine lacks). It returns
 * the text it is handed in the extra {@link #EXTRA_SCAN_RESULT} as the scanned text (RESULT_OK,
 * extra {@link #EXTRA_RESULT}); handed none, it cancels, as a user backing out of the scan would.
 */
public class CaptureActivity extends Activity {
	public static final String EXTRA_SCAN_RESULT = "scan_result";
	public static final String EXTRA_RESULT = "result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
