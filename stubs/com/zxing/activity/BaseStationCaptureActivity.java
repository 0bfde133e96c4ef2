package com.zxing.activity;

/**
 * Stand-in for the base-station QR-code scan screen; behaves as {@link CaptureActivity}.
 */
public class BaseStationCaptureActivity extends CaptureActivity {
}
